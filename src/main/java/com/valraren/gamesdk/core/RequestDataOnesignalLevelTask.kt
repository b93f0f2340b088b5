/*
 * Sends the given level through OneSignalCustom on an AsyncTask background thread, logging
 * failures instead of letting them escape.
 */
package com.valraren.gamesdk.core

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import com.valraren.gamesdk.utils.OneSignalCustom

class RequestDataOnesignalLevelTask(private val context: Context?, private val level: Int) : AsyncTask<Void, Void, String>() {

    override fun doInBackground(vararg params: Void): String {
        try {
            // A null context fails at !! with a NullPointerException, which the catch below logs
            // like any other failure.
            OneSignalCustom.requestDataOnesignalLevel(context!!,level)
        } catch (e: Exception) {
            Log.e(SplayGameSDK.TAG,"requestAccessToken - Exception = " + e.message)
        }
        // The result string is always empty; onPostExecute ignores it and only logs.
        return ""
    }

    override fun onPostExecute(adsId: String) {
        Log.i(SplayGameSDK.TAG,"onPostExecute")
    }
}
