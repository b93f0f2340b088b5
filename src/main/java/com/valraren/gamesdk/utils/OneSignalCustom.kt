package com.valraren.gamesdk.utils

import android.content.Context
import android.util.Log

import com.onesignal.OneSignal
import com.valraren.gamesdk.helper.SplayPrefHelper

import org.json.JSONObject

/**
 * Tags the player's push subscription with game data, so that pushes can be aimed by level and by
 * spending. Called off the main thread by the RequestDataOnesignal*Task classes.
 */
object OneSignalCustom {
    private const val TAG = "OneSignalCustom"

    fun requestDataOnesignalLevel(context: Context, level: Int) {
        val tags = accountTags(context)
        tags.put("level", level)
        Log.i(TAG, "requestDataOnesignalLevel = $tags")
        OneSignal.sendTags(tags)
    }

    /** last_paid is the time of the last purchase, in seconds. */
    fun requestDataOnesignalTotalMoney(context: Context, totalMoney: Long, lastPaid: Long) {
        val tags = accountTags(context)
        tags.put("total_money", totalMoney)
        tags.put("last_paid", lastPaid)
        Log.i(TAG, "requestDataOnesignalTotalMoney = $tags")
        OneSignal.sendTags(tags)
    }

    private fun accountTags(context: Context): JSONObject {
        val prefHelper = SplayPrefHelper.getInstance(context)!!
        val tags = JSONObject()
        tags.put("account_id", prefHelper.getUserId())
        tags.put("server_id", prefHelper.getServerID())
        tags.put("role_id", prefHelper.getRoleID())
        return tags
    }
}
