package com.valraren.gamesdk.helper

import android.content.Context

import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * Holds the one Volley RequestQueue of the process, built on the application context on the
 * first getInstance call with a context.
 */
class VolleyHelper private constructor(context: Context) {

    private val requestQueue: RequestQueue = Volley.newRequestQueue(context)

    companion object {
        @Volatile
        private var instance: VolleyHelper? = null

        /** A null context returns the existing helper, or null when none was built yet. */
        fun getInstance(context: Context?): VolleyHelper? {
            if (instance == null && context != null) {
                synchronized(VolleyHelper::class.java) {
                    if (instance == null) {
                        instance = VolleyHelper(context)
                    }
                }
            }
            return instance
        }

        fun getRequestQueue(): RequestQueue? = instance?.requestQueue
    }
}
