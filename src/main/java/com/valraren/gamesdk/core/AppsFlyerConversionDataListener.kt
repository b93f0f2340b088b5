/*
 * Receives AppsFlyer attribution callbacks and only writes them to the log. Conversion data and
 * app-open attribution are logged at debug level, one line per key/value pair, and a null map logs
 * nothing. Conversion failures are logged at debug level and attribution failures at error level.
 */
package com.valraren.gamesdk.core

import android.util.Log
import com.appsflyer.AppsFlyerConversionListener

class AppsFlyerConversionDataListener : AppsFlyerConversionListener {



    override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        conversionData?.forEach {
            Log.d(SplayGameSDK.TAG, "onInstallConversionDataLoaded: ${it.key} = ${it.value}")
        }
    }

    override fun onConversionDataFail(errorMessage: String?) {
        Log.d(SplayGameSDK.TAG, "onInstallConversionFailure:  $errorMessage")
    }

    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
        attributionData?.forEach {
            Log.d(SplayGameSDK.TAG, "onAppOpen_attribute: ${it.key} = ${it.value}")
        }
    }

    override fun onAttributionFailure(errorMessage: String?) {
        Log.e(SplayGameSDK.TAG, "error onAttributionFailure :  $errorMessage")
    }
}
