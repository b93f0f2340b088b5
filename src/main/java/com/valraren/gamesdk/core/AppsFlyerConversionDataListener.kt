package com.valraren.gamesdk.core

import android.util.Log
import com.appsflyer.AppsFlyerConversionListener

/**
 * Only logs attribution results; nothing is stored or forwarded. Null maps are skipped.
 */
class AppsFlyerConversionDataListener : AppsFlyerConversionListener {



    override fun onConversionDataSuccess(p0: MutableMap<String, Any>?) {
        p0?.forEach {
            Log.d(SplayGameSDK.TAG, "onInstallConversionDataLoaded: ${it.key} = ${it.value}")
        }
    }

    override fun onConversionDataFail(p0: String?) {
        Log.d(SplayGameSDK.TAG, "onInstallConversionFailure:  $p0")
    }

    override fun onAppOpenAttribution(p0: MutableMap<String, String>?) {
        p0?.forEach {
            Log.d(SplayGameSDK.TAG, "onAppOpen_attribute: ${it.key} = ${it.value}")
        }
    }

    override fun onAttributionFailure(p0: String?) {
        Log.e(SplayGameSDK.TAG, "error onAttributionFailure :  $p0")
    }
}
