/*
 * Writes to android.util.Log only when the logging flag read from SplayPrefHelper is on.
 */
package com.valraren.gamesdk.helper

import android.content.Context
import android.util.Log

class SplayLogHelper(context: Context?) {
    /**
     * Read once at construction, so later changes to the preference do not reach an existing
     * instance. When the flag is on, a null message throws.
     */
    private var isEnableLogging: Boolean = SplayPrefHelper.getInstance(context)!!.isEnableLogging

    fun verbose(tag: String?, message: String?) {
        if (isEnableLogging) {
            Log.v(tag, message!!)
        }
    }

    fun debug(tag: String?, message: String?) {
        if (isEnableLogging) {
            Log.d(tag, message!!)
        }
    }

    fun info(tag: String?, message: String?) {
        if (isEnableLogging) {
            Log.i(tag, message!!)
        }
    }

    fun error(tag: String?, message: String?) {
        if (isEnableLogging) {
            Log.e(tag, message!!)
        }
    }
}
