/*
 * Plain immutable holder of a title, content, publish time and event end time.
 */
package com.valraren.gamesdk.models

class DetailTinTuc(
    val title: String,
    val content: String,
    val publishDateInt: Long,
    val isEvent: Boolean,
    val mEventEndDateInt: Long
)
