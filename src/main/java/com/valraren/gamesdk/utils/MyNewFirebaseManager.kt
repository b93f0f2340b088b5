/*
 * Firebase messaging service that logs each newly issued push token and passes it to AppsFlyer for
 * uninstall tracking.
 */
package com.valraren.gamesdk.utils

import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.FirebaseMessagingService

class MyNewFirebaseManager : FirebaseMessagingService() {
    override fun onNewToken(s: String) {
        super.onNewToken(s)
        Log.i(TAG, "onNewToken = $s")
        AppsFlyerLib.getInstance().updateServerUninstallToken(this, s)
    }

    companion object {
        private val TAG = "MyNewFirebaseManager"
    }
}
