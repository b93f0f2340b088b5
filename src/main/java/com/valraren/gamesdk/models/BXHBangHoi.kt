/*
 * Plain holder of a positioned row with a ceo, where only power is reassignable.
 */
package com.valraren.gamesdk.models

class BXHBangHoi(
    val position: Int,
    val serverName: String,
    val name: String,
    var power: Long,
    val level: Int,
    val ceo: String
)
