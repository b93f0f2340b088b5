/*
 * Builds Android log tags with a fixed prefix and passes messages to Log behind a global enable
 * flag and a minimum level. Debug and verbose messages check both the flag and LOG_LEVEL, info
 * checks only the flag, and warnings and errors are always written.
 */
package com.valraren.gamesdk.helper

import android.util.Log

object LogUtils {
    private const val LOG_PREFIX = "splay_"
    private val LOG_PREFIX_LENGTH = LOG_PREFIX.length
    private const val MAX_LOG_TAG_LENGTH = 23

    /**
     * Keeps tags within 23 characters. A name of up to 17 characters is used whole, and a longer
     * one is cut to 16, so a 20-character name gives a 22-character tag.
     */
    fun makeLogTag(str: String): String {
        return if (str.length > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1)
        } else LOG_PREFIX + str
    }

    fun makeLogTag(cls: Class<*>): String {
        return makeLogTag(cls.simpleName)
    }

    var LOG_LEVEL = Log.DEBUG
    /**
     * Starts true because it compares two fixed, unequal strings; it can be reassigned at runtime.
     */
    var LOGGING_ENABLED = !"debug".equals("release", ignoreCase = true)

    fun LOGD(tag: String?, message: String?) {
        if (LOGGING_ENABLED) {
            if (LOG_LEVEL <= Log.DEBUG) {
                Log.d(tag, message!!)
            }
        }
    }

    fun LOGD(tag: String?, message: String?, cause: Throwable?) {
        if (LOGGING_ENABLED) {
            if (LOG_LEVEL <= Log.DEBUG) {
                Log.d(tag, message, cause)
            }
        }
    }

    /**
     * At the default level, Log.DEBUG, verbose messages are dropped until LOG_LEVEL is lowered.
     */
    fun LOGV(tag: String?, message: String?) {
        if (LOGGING_ENABLED) {
            if (LOG_LEVEL <= Log.VERBOSE) {
                Log.v(tag, message!!)
            }
        }

    }

    fun LOGV(tag: String?, message: String?, cause: Throwable?) {
        if (LOGGING_ENABLED) {
            if (LOG_LEVEL <= Log.VERBOSE) {
                Log.v(tag, message, cause)
            }
        }
    }

    fun LOGI(tag: String?, message: String?) {
        if (LOGGING_ENABLED) {
            Log.i(tag, message!!)
        }
    }

    fun LOGI(tag: String?, message: String?, cause: Throwable?) {
        if (LOGGING_ENABLED) {
            Log.i(tag, message, cause)
        }
    }

    fun LOGW(tag: String?, message: String?) {
        Log.w(tag, message!!)
    }

    fun LOGW(tag: String?, message: String?, cause: Throwable?) {
        Log.w(tag, message, cause)
    }

    fun LOGE(tag: String?, message: String?) {
        Log.e(tag, message!!)
    }

    fun LOGE(tag: String?, message: String?, cause: Throwable?) {
        Log.e(tag, message, cause)
    }
}
