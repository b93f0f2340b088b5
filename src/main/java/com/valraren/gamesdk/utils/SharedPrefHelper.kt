package com.valraren.gamesdk.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Plain key/value store for the SDK's screen state (banner and news flags, contact links, timers)
 * and for the values Utils.encrypt keeps. A null context reads the default and writes nothing.
 */
object SharedPrefHelper {

    private const val PREFS_NAME = "com.valraren.gamesdk.shared_pref"

    private fun prefs(context: Context?): SharedPreferences? =
        context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun readString(context: Context?, key: String, defaultValue: String): String =
        prefs(context)?.getString(key, defaultValue) ?: defaultValue

    fun readBoolean(context: Context?, key: String, defaultValue: Boolean): Boolean =
        prefs(context)?.getBoolean(key, defaultValue) ?: defaultValue

    fun readInteger(context: Context?, key: String, defaultValue: Int): Int =
        prefs(context)?.getInt(key, defaultValue) ?: defaultValue

    fun writeString(context: Context?, key: String, value: String?) {
        prefs(context)?.edit()?.putString(key, value)?.apply()
    }

    fun writeBoolean(context: Context?, key: String, value: Boolean) {
        prefs(context)?.edit()?.putBoolean(key, value)?.apply()
    }

    fun writeInteger(context: Context?, key: String, value: Int) {
        prefs(context)?.edit()?.putInt(key, value)?.apply()
    }
}
