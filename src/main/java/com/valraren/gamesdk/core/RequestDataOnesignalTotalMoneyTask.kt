/*
 * Sends a total money amount and a last_paid value through OneSignalCustom off the main thread
 * with AsyncTask, logging failures instead of letting them escape.
 */
package com.valraren.gamesdk.core

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import com.valraren.gamesdk.utils.OneSignalCustom

class RequestDataOnesignalTotalMoneyTask(private val context: Context?,private val totalMoney: Long,private val last_paid: Long) : AsyncTask<Void, Void, String>() {

    override fun doInBackground(vararg params: Void): String {
        try {
            // A null context throws at !!, and that exception is caught and logged below, so the
            // task still completes and onPostExecute runs.
            OneSignalCustom.requestDataOnesignalTotalMoney(context!!,totalMoney,last_paid)
        } catch (e: Exception) {
            Log.e(SplayGameSDK.TAG,"requestAccessToken - Exception = " + e.message)
        }
        return ""
    }

    override fun onPostExecute(adsId: String) {
        Log.i(SplayGameSDK.TAG,"onPostExecute")
    }
}
