/*
 * Plain holder of a positioned row, where only power can be reassigned.
 */
package com.valraren.gamesdk.models

class BXH(
    val position: Int,
    val serverName: String,
    val roleName: String,
    var power: Long,
    val level: Int,
    val vip: Int
)
