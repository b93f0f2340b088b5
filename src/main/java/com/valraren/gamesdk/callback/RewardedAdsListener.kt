/*
 * Callback with only a success hook, taking no arguments and no failure path.
 */
package com.valraren.gamesdk.callback

interface RewardedAdsListener {
    fun onSuccess()
}
