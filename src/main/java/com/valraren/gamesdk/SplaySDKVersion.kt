/*
 * Holds the SDK build version as a compile-time string constant.
 */
package com.valraren.gamesdk

object SplaySDKVersion {
    const val build = "4.1.7"
}
