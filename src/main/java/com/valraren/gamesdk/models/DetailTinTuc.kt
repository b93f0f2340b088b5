package com.valraren.gamesdk.models

class DetailTinTuc(
    val Title: String,
    val Content: String,
    val publishDateInt: Long,
    val isEvent: Boolean,
    val mEventEndDateInt: Long
)
