package com.valraren.gamesdk.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Response
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.facebook.CallbackManager
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.helper.SplayLogHelper
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.utils.LocaleManager
import com.valraren.gamesdk.utils.Utils
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import java.util.Locale

class SplayGameSDK private constructor() {

    companion object {

        /**
         * Volatile so a thread reading the singleton sees a write made on another thread.
         */
        @Volatile
        private var defaultInstance: SplayGameSDK? = null
        /**
         * Every log call reads this, so it must be assigned before any method here runs, or the
         * read throws UninitializedPropertyAccessException.
         */
        lateinit var TAG: String
        private var mFbCallBackManager: CallbackManager? = null
        /**
         * AppsFlyer start, locale changes and the cancel broadcast all go through this Activity
         * with !!, so it must be set before any of them.
         */
        private var appContext: Activity? = null

        private fun trackAppFlyerInstall(context: Activity?) {
            val conversionDataListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
                }

                override fun onConversionDataFail(errorMessage: String?) {
                }

                override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
                }

                override fun onAttributionFailure(errorMessage: String?) {
                }
            }
            // The NullPointerException handler also catches a null context, appContext, singleton
            // or preference helper, so any of these skips AppsFlyer setup with only a log line.
            try {
                val ai = context!!.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                val bundle = ai.metaData

                if (bundle != null) {
                    // A missing key throws here and is reported by the NullPointerException handler below
                    val string = bundle.getString("appflyer.key")!!

                    if (string != null && !TextUtils.isEmpty(string)) {
                        // Metadata is read from the context argument, but AppsFlyer is initialised
                        // and started with appContext.
                        AppsFlyerLib.getInstance().init(string, conversionDataListener, appContext!!)

                        AppsFlyerLib.getInstance().setCollectIMEI(false)

                        AppsFlyerLib.getInstance().start(appContext!!)

                        val appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context)

                        Log.i(TAG, "appsFlyerId = $appsFlyerId")

                        defaultInstance!!.preferenceHelper!!.setAppsFlyerId(appsFlyerId)

                        defaultInstance!!.preferenceHelper!!.setAppFlyerKey(string)
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(TAG, "Cant load meta-data, NameNotFound: " + e.message)
            } catch (e: NullPointerException) {
                Log.e(TAG, "Cant to load meta-data, NullPointer: " + e.message)
            }
        }

        private fun trackAdbrixInstall(context: Activity) {

        }

        private fun trackFirstOpen() {
            Log.i(TAG, "trackFirstOpen")
            // An empty stored value means the event was never sent. The marker is written only
            // after every send call returns, so an exception before that leaves it unset and the
            // event is tried again on the next call.
            if (TextUtils.isEmpty(defaultInstance!!.preferenceHelper!!.firstOpen)) {
                Log.i(TAG, "get first open")
                AppsFlyerLib.getInstance().logEvent(appContext, "vtc_complete_first_open", null)

                Log.i(TAG, "trackFirstOpen_1")
                // With GTM only Firebase receives the event, with an AppsFlyer-style bundle.
                // Otherwise Facebook, Firebase and the VTC server each get it with no parameters.
                if (defaultInstance!!.preferenceHelper!!.useGTM) {
                    defaultInstance!!.mFirebaseAnalytics!!.logEvent("vtc_complete_first_open", Utils.getBundelAppsFlyer(appContext, "vtc_complete_first_open", ""))
                } else {
                    defaultInstance!!.fbLogger!!.logEvent("vtc_complete_first_open", null)
                    defaultInstance!!.mFirebaseAnalytics!!.logEvent("vtc_complete_first_open", null)

                    defaultInstance!!.nwHelper!!.sendDataToVTCServer("vtc_complete_first_open", onLoginSuccess(), onLoginError(), true, null)
                }
                defaultInstance!!.preferenceHelper!!.setFirstOpen("first_open")
            }
        }

        private fun trackLoadSdk() {
            Log.i(TAG, "trackLoadSdk")
            // Same once-only guard as trackFirstOpen, keyed on its own preference value.
            if (TextUtils.isEmpty(defaultInstance!!.preferenceHelper!!.loadSdk)) {
                Log.i(TAG, "sent event load sdk success")
                AppsFlyerLib.getInstance().logEvent(appContext, "vtc_complete_load_sdk", null)
                if (defaultInstance!!.preferenceHelper!!.useGTM) {
                    defaultInstance!!.mFirebaseAnalytics!!.logEvent("vtc_complete_load_sdk", Utils.getBundelAppsFlyer(appContext, "vtc_complete_load_sdk", ""))
                } else {
                    defaultInstance!!.fbLogger!!.logEvent("vtc_complete_load_sdk", null)
                    defaultInstance!!.mFirebaseAnalytics!!.logEvent("vtc_complete_load_sdk", null)

                    defaultInstance!!.nwHelper!!.sendDataToVTCServer("vtc_complete_load_sdk", onLoginSuccess(), onLoginError(), true, null)
                    // ThinkingData gets the event only in the non-GTM branch, with an empty
                    // property object.
                    defaultInstance!!.nwHelper!!.sendEventThinkingData("vtc_complete_load_sdk", JSONObject(), appContext)
                }
                defaultInstance!!.preferenceHelper!!.setLoadSdk("loadSdk")
            } else {
                Log.i(TAG, "sent event load sdk failed")
            }
        }

        private fun setLanguage() {
            val lan = LocaleManager.getLanguage(appContext)
            Log.i(TAG, "setLanguage-lan = $lan")
            // An empty language leaves the current default locale and resources unchanged.
            if (!TextUtils.isEmpty(lan)) {
                val locale = Locale(lan)
                Locale.setDefault(locale)
                val configuration = Configuration()
                configuration.locale = locale
                appContext!!.baseContext.resources.updateConfiguration(configuration, appContext!!.baseContext.resources.displayMetrics)
            }
        }

        private fun onLoginSuccess(): Response.Listener<JSONObject> {
            // These listeners only log. A missing "code", "message" or "data" key raises
            // JSONException, which is logged and dropped.
            return Response.Listener { jsonObject ->
                try {
                    val code = jsonObject.getInt("code")
                    val message = jsonObject.getString("message")
                    val data = jsonObject.getString("data")

                    Log.i(TAG, "code = $code")
                    Log.i(TAG, "message = $message")
                    Log.i(TAG, "data = $data")
                    Log.i(TAG, "onResponse")
                } catch (e: JSONException) {
                    Log.e(TAG, "JSONException " + e.message)
                }
            }
        }

        private fun onLoginError(): Response.ErrorListener {
            return Response.ErrorListener { Log.i(TAG, "onErrorResponse") }
        }
        @JvmStatic
        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

            // Request code 10024 never reaches Facebook. Only a cancelled result acts, sending the
            // local "com.splay.login.cancel" broadcast, and any other result code is ignored.
            if (requestCode == 10024) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    val intent = Intent("com.splay.login.cancel")
                    LocalBroadcastManager.getInstance(appContext!!).sendBroadcast(intent)
                }
            } else {
                try {
                    // A null callback manager throws here and is swallowed by the catch below.
                    mFbCallBackManager!!.onActivityResult(requestCode, resultCode, data)
                } catch (e: Exception) {
                    // Results the Facebook callback manager cannot take are ignored
                }
            }
        }

        private fun onSendDataOneSignalSuccess(): Response.Listener<JSONObject> {
            return Response.Listener { jsonObject ->
                try {
                    Log.i(TAG, "onSendDataOneSignalSuccess")

                } catch (e: JSONException) {
                    Log.e(TAG, "JSONException " + e.message)
                }
            }
        }

        private fun onSendDataOneSignalError(): Response.ErrorListener {
            return Response.ErrorListener { Log.i(TAG, "onSendDataOneSignalError") }
        }

        private val externalIpAddress: String
            get() {
                if (Utils.isNetworkAvailable(appContext)) {
                    try {
                        val url = URL("https://checkip.amazonaws.com")
                        var `in`: BufferedReader? = null
                        try {
                            `in` = BufferedReader(InputStreamReader(
                                    url.openStream()))
                            // Only the first line of the response is returned.
                            return `in`.readLine()
                        } finally {
                            if (`in` != null) {
                                try {
                                    `in`.close()
                                } catch (ex: IOException) {
                                    Log.e(TAG, "IOException " + ex.message)
                                }

                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Exception " + e.message)
                    }

                }
                // Returns an empty string when offline or after any failure, so callers cannot
                // tell the two cases apart.
                return ""
            }

        /**
         * Each log method below prepares AnalyticsHelper with the given context on first use, so
         * it can be called before any other SDK setup.
         */
        fun logStartUpdateResourceEvent(context: Context, uid: String, success: Boolean) {

            if (!AnalyticsHelper.isInitialized()) {
                AnalyticsHelper.prepareAnalytics(context)
            }
            AnalyticsHelper.logStartUpdateResourceEvent(uid, success)
        }

        fun logCompletedUpdateResourceEvent(context: Context, uid: String, success: Boolean) {

            if (!AnalyticsHelper.isInitialized()) {
                AnalyticsHelper.prepareAnalytics(context)
            }
            AnalyticsHelper.logCompletedUpdateResourceEvent(uid, success)
        }

        fun logStartTutorialEvent(context: Context, uid: String, success: Boolean) {
            if (!AnalyticsHelper.isInitialized()) {
                AnalyticsHelper.prepareAnalytics(context)
            }
            AnalyticsHelper.logStartTutorialEvent(uid, success)
        }

        fun logCompletedTutorialEvent(context: Context, uid: String, success: Boolean) {
            if (!AnalyticsHelper.isInitialized()) {
                AnalyticsHelper.prepareAnalytics(context)
            }
            AnalyticsHelper.logCompletedTutorialEvent(uid, success)
        }

        fun logInitiatedCheckoutEvent(context: Context, productID: String,
                                      currency: String) {
            if (!AnalyticsHelper.isInitialized()) {
                AnalyticsHelper.prepareAnalytics(context)
            }
            AnalyticsHelper.logInitiatedCheckoutEvent(productID, currency)
        }

        fun logPurchaseEvent(context: Context, productID: String,
                             currency: String, price: Double) {
            if (!AnalyticsHelper.isInitialized()) {
                AnalyticsHelper.prepareAnalytics(context)
            }
        }

        fun logAchievedLevelEvent(context: Context, level: Long, uid: String) {
            if (!AnalyticsHelper.isInitialized()) {
                AnalyticsHelper.prepareAnalytics(context)
            }
            AnalyticsHelper.logAchievedLevelEvent(level, uid)
        }

        fun logSpentCreditsEvent(context: Context, sourceType: String,
                                 sourceValue: String, spentAmount: Double) {
            if (!AnalyticsHelper.isInitialized()) {
                AnalyticsHelper.prepareAnalytics(context)
            }
            AnalyticsHelper.logSpentCreditsEvent(sourceType, sourceValue,
                    spentAmount)
        }
    }

    private class ExternalIP(private val listener: ExternalIpInterface) : AsyncTask<Void, Void, String>() {

        /**
         * Runs on a worker thread. The result reaches the listener in onPostExecute on the main
         * thread.
         */
        override fun doInBackground(vararg params: Void): String {
            return externalIpAddress
        }

        override fun onPostExecute(result: String?) {
            listener.callback(result)
        }
    }

    private interface ExternalIpInterface {
        fun callback(externalIp: String?)
    }

    /**
     * All of these start null and are used with !! by the tracking methods, so they must be set
     * before trackFirstOpen, trackLoadSdk or trackAppFlyerInstall run.
     */
    private var preferenceHelper: SplayPrefHelper? = null
    private var nwHelper: SplayNetworkHelper? = null
    private var configuration: SplayConfig? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var fbLogger: AppEventsLogger? = null
    private var logger: SplayLogHelper? = null
}
