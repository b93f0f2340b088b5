/*
 * Stand-in for the ThinkingData analytics SDK's configuration class (no registry serves that SDK).
 * Only the members the game SDK calls; it holds the project's app id and the collector's address.
 */
package cn.thinkingdata.analytics

import android.content.Context

class TDConfig private constructor(val context: Context, val appId: String, val serverUrl: String) {

    companion object {
        @JvmStatic
        fun getInstance(context: Context, appId: String, serverUrl: String): TDConfig {
            return TDConfig(context.applicationContext ?: context, appId, serverUrl)
        }
    }
}
