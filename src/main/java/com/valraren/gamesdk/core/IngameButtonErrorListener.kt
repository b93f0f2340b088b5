/*
 * Logs a failed Volley request for the in-game button. If error or its cause is null, the first
 * force-unwrap throws, the catch logs that instead, and the error message line is skipped.
 */
package com.valraren.gamesdk.core

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

internal class IngameButtonErrorListener : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError?) {
        try {
            Log.e(SplayGameSDK.TAG, "error = " + error!!.cause!!.message)
            Log.e(SplayGameSDK.TAG, "error = " + error.message)
        } catch (e: Exception) {
            Log.e(SplayGameSDK.TAG, "onFailedRequestIngameButton - Exception = " + e.message)
        }

    }
}
