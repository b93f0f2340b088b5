/*
 * Serves as the single entry point a host game calls. init takes the host Activity and the API
 * keys, wires the preference, network, logging and analytics helpers, reads manifest meta-data and
 * starts the remote-configuration request. Game milestones and custom events go to AppsFlyer,
 * Facebook app events and Firebase, and also to sendDataToVTCServer and ThinkingData when the
 * stored useGTM flag is false; stored markers keep once-only events from repeating. Login runs
 * showLoginForm, then savedUserServer, then checkDevice, whose listener broadcasts a local
 * login-success intent, shows a dialog or opens AuthenActivity for a result; logout, purchases,
 * banners, KOL codes and account deletion follow the same Volley request and listener pattern. The
 * companion holds the shared instance, host Activity and banner state, and SplayPrefHelper holds
 * the session, so init must run first and several listeners expect configuration to have been set
 * by onGetConfigSuccess or onGetConfigError.
 */
package com.valraren.gamesdk.core

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig

import com.android.volley.Response
import com.appsflyer.AppsFlyerLib
import com.facebook.CallbackManager
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.helper.SplayLogHelper
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.utils.Constants
import com.valraren.gamesdk.utils.SharedPrefHelper
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.gamesdk.widgets.FloatButton
import com.valraren.splay.R
import java.io.UnsupportedEncodingException
import org.json.JSONException
import org.json.JSONObject
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.VolleyError
import com.appsflyer.AppsFlyerConversionListener
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.onesignal.OneSignal
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.callback.OnInviteFacebookListener
import com.valraren.gamesdk.callback.OnPostFacebookListener
import com.valraren.gamesdk.callback.OnUploadImageListener
import com.valraren.gamesdk.callback.OnrateappListener
import com.valraren.gamesdk.helper.VolleyHelper
import com.valraren.gamesdk.models.Banner
import com.valraren.gamesdk.models.PurchaseModel
import com.valraren.gamesdk.models.SplaySession
import com.valraren.gamesdk.models.SplayUserInfo
import com.valraren.gamesdk.utils.LocaleManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import kotlin.text.Charsets

/**
 * Splay Game Distribution SDK
 *
 * Single SDK object; the tracking methods read their helpers through defaultInstance, so it and
 * its helpers must be set before any event is sent, or the !! checks throw.
 */
@Suppress("NAME_SHADOWING", "UNUSED_VARIABLE", "unused")
@SuppressLint("StaticFieldLeak")
class SplayGameSDK {

    companion object {
        /**
         * A stored service id equal to this 0 means "no service". While it is stored,
         * showIngameButtonActivity, showImageActivityWhenLogin and showImageActivityWhenCall do
         * nothing. setServiceIDPreference writes the id from the remote configuration.
         */
        private val SERVICEID_DEFAULT = 0L

        /**
         * Besides logging, TAG is the first argument of checkUserInfo, getWebPurchase and
         * savePurchase, so changing its text changes what those helper calls receive.
         */
        internal const val TAG = "SplayGameSDK"

        /**
         * Volatile so a newly assigned instance is seen by threads running the network callbacks.
         * Every tracking method goes through this instance. It must be set, with its helpers and
         * loggers non-null, before any call, or the !! throws.
         */
        @Volatile
        internal var defaultInstance: SplayGameSDK? = null

        /**
         * Callbacks read this with !!, so it must be set before any KOL or tracking request is
         * made. Held as an Activity, not a plain Context, because the review flow and the login
         * dialog need one.
         */
        var appContext: Activity? = null
            protected set

        private var local = 4

        private var isConnectInternet = true

        /**
         * showImageActivityWhenLogin sets this to "popup" and showImageActivityWhenCall sets it to
         * "trigger-banner", each just before requestDataBanner. onSuccessTinTuc reads it when the
         * response arrives to pick the banner list and the dialog fragment. Because it is one
         * shared field, a second request started before the first answer changes the type the
         * first answer is read with.
         */
        private var type_banner = "popup"

        /**
         * These names are analytics event names and also, in sentEventToServer, the
         * SharedPrefHelper keys for the once-only guard. trackEvent forwards only the
         * load-server-list, load-role, create-role, extract-OBB and first-update names.
         * sendDataFirstOpenThinkingData sends the first-open name to ThinkingData.
         */
        private const val VTC_PING = "vtc_ping"
        private const val VTC_COMPLETE_LOAD_SERVER_LIST = "vtc_complete_load_server_list"
        private const val VTC_COMPLETE_LOAD_SDK = "vtc_complete_load_sdk"
        private const val VTC_COMPLETE_TUTORIAL = "vtc_complete_tutorial"
        private const val VTC_COMPLETE_FIRST_OPEN = "vtc_complete_first_open"
        private const val VTC_EVENT_SCREEN = "vtc_event_screen"

        private const val VTC_COMPLETE_OVER_TUTORIAL = "vtc_complete_over_tutorial"
        private const val VTC_COMPLETE_FIRST_LEVEL = "vtc_complete_first_level"
        private const val VTC_COMPLETE_CREATE_ROLE = "vtc_complete_create_role"
        private const val VTC_COMPLETE_LOAD_ROLE = "vtc_complete_load_role"

        private const val VTC_COMPLETE_EXTRACT_OBB = "vtc_complete_extract_obb"
        private const val VTC_COMPLETE_FIRST_UPDATE = "vtc_complete_first_update"

        /**
         * inviteFacebook and postFacebook each replace this with a fresh CallbackManager, so
         * handleActivityResult routes results to whichever of the two ran last. Before either runs
         * it is null: the !! in handleActivityResult then throws inside its try and the result is
         * dropped.
         */
        var mFbCallBackManager: CallbackManager? = null

        /**
         * Set true just before each banner request. onSuccessTinTuc acts only while it is true and
         * clears it first, so one request opens at most one dialog and a repeated response is
         * ignored.
         */
        private var isShowDiaLog = false


        /**
         * Locks the same companion monitor as init, so reading the instance waits for a running
         * init to finish.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): SplayGameSDK {
                if (defaultInstance == null) {
                    Log.d(TAG, "SDK Instance is null")
                }
                // Before init this !! throws NullPointerException; the log line above is the only
                // warning.
                return defaultInstance!!
            }

        /**
         * use for Activity Version
         */
        @JvmStatic

        @Synchronized
        fun init(context: Activity, apiKey: String?, sandboxApiKey: String?): SplayGameSDK {
            Log.i(TAG, "init")
            // When init runs again, as showLoginForm does when no configuration exists, it reuses
            // this object. Helpers, keys and loggers are reassigned and the configuration is
            // requested again, while fields such as configuration and floatButton keep their
            // values.
            if (defaultInstance == null) {
                defaultInstance = SplayGameSDK()
            }
            // Replaced on every init; every later callback, dialog and startActivity uses this
            // latest Activity.
            appContext = context
            // Must come before the key setters and the meta-data readers below, which all write
            // through preferenceHelper with !!.
            defaultInstance!!.preferenceHelper = SplayPrefHelper.getInstance(context)
            defaultInstance!!.initCrashlytic(context)
            // Builds the progress dialog without showing it; closeDialog later dismisses it only
            // if it is showing.
            defaultInstance!!.openDialog()
            // The network helper is the SplayNetworkHelper singleton, initialized with this
            // Activity and both keys; every request method below goes through it.
            defaultInstance!!.nwHelper =
                SplayNetworkHelper.getInstance()!!
                    .init(appContext, apiKey, sandboxApiKey)
            AnalyticsHelper.prepareAnalytics(appContext)

            // fbLogger, mFirebaseAnalytics, logger and mAppsFlyerLib are assigned only here. The
            // tracking methods and response listeners dereference them with !!, so none of those
            // may run before this point.
            defaultInstance!!.fbLogger = AppEventsLogger.newLogger(appContext!!)
            defaultInstance!!.mFirebaseAnalytics =
                FirebaseAnalytics.getInstance(appContext!!)
            defaultInstance!!.logger = SplayLogHelper(appContext)
            defaultInstance!!.mAppsFlyerLib = AppsFlyerLib.getInstance()
            VolleyHelper.getInstance(context)
            defaultInstance!!.apiKey = apiKey
            defaultInstance!!.sandboxApiKey = sandboxApiKey
            // The keys are written to preferences here and again after each configuration
            // response; a null key is stored as an empty string with a warning.
            defaultInstance!!.setApiKeyPreference(apiKey)
            defaultInstance!!.setSandboxApiKeyPreference(sandboxApiKey)
            // Applies the language LocaleManager has stored, if any, before any SDK screen is
            // built. The first successful configuration may replace it later.
            setLanguage()
            // Starts AppsFlyer from the manifest key before trackFirstOpen, which logs its first
            // event through AppsFlyerLib.
            trackAppFlyerInstall(context)
            defaultInstance!!.preferenceHelper!!.setPackageName(context.getPackageName())
            Log.i(TAG, "packageName = " + context.getPackageName())
            // Runs AdvertIdTask in the background; init does not wait for its result.
            AdvertIdTask().execute()
            // Only starts the configuration request. The answer comes back on a callback, so
            // configuration may still be null when init returns, which is why showLoginForm checks
            // it.
            defaultInstance!!.config()
            // Among other setup, reads the useGTM meta-data into preferences. trackFirstOpen on
            // the next line branches on that value, so these two lines must stay in this order.
            defaultInstance!!.trackFBInstall(context)
            trackFirstOpen()
            return defaultInstance!!
        }

        /**
         * Starts AppsFlyer only when the manifest meta-data holds a non-empty "appflyer.key".
         * Without meta-data nothing happens and no exception leaves the method. The conversion
         * listener's four callbacks have empty bodies, so no attribution data is read here. After
         * start, the AppsFlyer UID and the key are saved in preferences.
         */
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
            try {
                val ai = context!!.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                val bundle = ai.metaData

                if (bundle != null) {
                    // A missing key throws here and is reported by the NullPointerException handler below
                    val string = bundle.getString("appflyer.key")!!

                    if (string != null && !TextUtils.isEmpty(string)) {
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
            // Runs once per install: the event goes out only while the stored firstOpen value is
            // empty, and the marker written at the end stops every later init. AppsFlyer gets the
            // event in both modes. With useGTM, Firebase alone also gets it, with the
            // getBundelAppsFlyer bundle; otherwise Facebook, Firebase and sendDataToVTCServer each
            // get it.
            if (TextUtils.isEmpty(defaultInstance!!.preferenceHelper!!.firstOpen)) {
                Log.i(TAG, "get first open")
                AppsFlyerLib.getInstance().logEvent(appContext, "vtc_complete_first_open", null)

                Log.i(TAG, "trackFirstOpen_1")
                if (defaultInstance!!.preferenceHelper!!.useGTM) {
                    defaultInstance!!.mFirebaseAnalytics!!.logEvent("vtc_complete_first_open", Utils.getBundelAppsFlyer(appContext, "vtc_complete_first_open", ""))
                } else {
                    defaultInstance!!.fbLogger!!.logEvent("vtc_complete_first_open", null)
                    defaultInstance!!.mFirebaseAnalytics!!.logEvent("vtc_complete_first_open", null)

                    defaultInstance!!.nwHelper!!.sendDataToVTCServer("vtc_complete_first_open", onLoginSuccess(), onLoginError(), true, null)
                }
                // The marker is written as soon as the requests are queued, not when they succeed,
                // so a failed send is not tried again on a later launch.
                defaultInstance!!.preferenceHelper!!.setFirstOpen("first_open")
            }
        }

        /**
         * Same once-only pattern as trackFirstOpen, keyed on the loadSdk preference, with an extra
         * ThinkingData event in the non-GTM branch. checkDeviceSuccessListener schedules it 3 s
         * after it opens the login screen.
         */
        private fun trackLoadSdk() {
            Log.i(TAG, "trackLoadSdk")
            if (TextUtils.isEmpty(defaultInstance!!.preferenceHelper!!.loadSdk)) {
                Log.i(TAG, "sent event load sdk success")
                AppsFlyerLib.getInstance().logEvent(appContext, "vtc_complete_load_sdk", null)
                if (defaultInstance!!.preferenceHelper!!.useGTM) {
                    defaultInstance!!.mFirebaseAnalytics!!.logEvent("vtc_complete_load_sdk", Utils.getBundelAppsFlyer(appContext, "vtc_complete_load_sdk", ""))
                } else {
                    defaultInstance!!.fbLogger!!.logEvent("vtc_complete_load_sdk", null)
                    defaultInstance!!.mFirebaseAnalytics!!.logEvent("vtc_complete_load_sdk", null)

                    defaultInstance!!.nwHelper!!.sendDataToVTCServer("vtc_complete_load_sdk", onLoginSuccess(), onLoginError(), true, null)
                    defaultInstance!!.nwHelper!!.sendEventThinkingData("vtc_complete_load_sdk", JSONObject(), appContext)
                }
                defaultInstance!!.preferenceHelper!!.setLoadSdk("loadSdk")
            } else {
                Log.i(TAG, "sent event load sdk failed")
            }
        }

        /**
         * An empty stored language leaves the locale as it is. Otherwise the code becomes the JVM
         * default locale and is pushed into the Activity's base resources, so strings loaded
         * afterwards come from the matching resource set; a stored "vi" gives Locale("vi").
         */
        private fun setLanguage() {
            val lan = LocaleManager.getLanguage(appContext)
            Log.i(TAG, "setLanguage-lan = $lan")
            if (!TextUtils.isEmpty(lan)) {
                val locale = Locale(lan)
                Locale.setDefault(locale)
                val configuration = Configuration()
                configuration.locale = locale
                appContext!!.baseContext.resources.updateConfiguration(configuration, appContext!!.baseContext.resources.displayMetrics)
            }
        }

        /**
         * Shared success listener for fire-and-forget tracking requests. It reads code, message
         * and data before logging any of them, so a response missing one logs only the
         * JSONException. Nothing is stored or retried.
         */
        private fun onLoginSuccess(): Response.Listener<JSONObject> {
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

        /**
         * A failed tracking request is only logged; the event is not queued again.
         */
        private fun onLoginError(): Response.ErrorListener {
            return Response.ErrorListener { Log.i(TAG, "onErrorResponse") }
        }
        /**
         * The host Activity forwards its onActivityResult here; this is how Facebook login and
         * share results reach mFbCallBackManager and the callbacks registered on it.
         */
        @JvmStatic
        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

            // Request code RC_REQUEST_LOGIN never reaches Facebook. Only a cancelled result acts,
            // sending the local "com.splay.login.cancel" broadcast, and any other result code is
            // ignored.
            if (requestCode == Constants.RC_REQUEST_LOGIN) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    val intent = Intent("com.splay.login.cancel")
                    LocalBroadcastManager.getInstance(appContext!!).sendBroadcast(intent)
                }
            } else {
                try {
                    mFbCallBackManager!!.onActivityResult(requestCode, resultCode, data)
                } catch (e: Exception) {
                    // Results the Facebook callback manager cannot take are ignored
                }
            }
        }

        /**
         * Callbacks for the OneSignal data requests; both only log.
         */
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

        /**
         * A blocking network read: it opens a fixed URL and returns the first line of the reply,
         * so it must run off the main thread, as ExternalIP.doInBackground does. No network, or
         * any failure while connecting or reading, gives an empty string.
         */
        private val externalIpAddress: String
            get() {
                if (Utils.isNetworkAvailable(appContext)) {
                    try {
                        val url = URL("https://checkip.amazonaws.com")
                        var `in`: BufferedReader? = null
                        try {
                            `in` = BufferedReader(InputStreamReader(
                                    url.openStream()))
                            // The finally block closes the reader on both the return path and the
                            // exception path; a failure to close is only logged.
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
                return ""
            }

        /**
         * Each companion log* method prepares AnalyticsHelper with the given context on first use,
         * then passes its arguments to the AnalyticsHelper method of the same name. None of them
         * touches defaultInstance, so they can be called before init.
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
            // Fills AnalyticsHelper.logPurchaseEvent's slots as: Firebase's PURCHASE as the event
            // name, productID in the transaction-id slot, no payment type, the price as text, then
            // the currency. Double.toString turns 4.99 into "4.99" and 5 into "5.0".
            AnalyticsHelper.logPurchaseEvent(FirebaseAnalytics.Event.PURCHASE, productID, null,
                    price.toString(), currency)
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



    var autoLogin: Boolean = true

    var nwHelper: SplayNetworkHelper? = null
    var preferenceHelper: SplayPrefHelper? = null
    private var dialog: ProgressDialog? = null

    /**
     * Null until onGetConfigSuccess parses a good response or onGetConfigError builds a fallback.
     * showLoginForm, savedUserServer, checkShowPopupKOL, checkDeviceSuccessListener and the code
     * that opens the login screen all read it, several with !!.
     */
    var configuration: SplayConfig? = null

    /**
     * Created in init; the response listeners call it with !!, so they expect init to have run
     * first.
     */
    var logger: SplayLogHelper? = null
    var apiKey: String? = null
    var sandboxApiKey: String? = null

    /* Facebook */
    private var fbLogger: AppEventsLogger? = null

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Assigned in init. sentEventToServer uses it for af_update, while the other AppsFlyer calls
     * go through AppsFlyerLib.getInstance() directly.
     */
    private var mAppsFlyerLib: AppsFlyerLib? = null

    /**
     * Private, so init is the only place an instance is created.
     */
    private constructor() {

    }


    /**
     * Once per install: the "FIRST_COMPLETE_LEVEL" flag defaults to true and is set to false
     * before logging, so later calls do nothing even if this log never reached AnalyticsHelper. A
     * null context skips everything. Only AnalyticsHelper receives this event.
     */
    fun trackFirstCompleteLevel(context: Context?, userId: String?, success: Boolean) {
        if (context != null)
            if (SharedPrefHelper.readBoolean(context, "FIRST_COMPLETE_LEVEL", true)) {
                SharedPrefHelper.writeBoolean(context, "FIRST_COMPLETE_LEVEL", false)
                if (!AnalyticsHelper.isInitialized()) {
                    AnalyticsHelper.prepareAnalytics(context)
                }
                AnalyticsHelper.logCompleteFirstLevelEvent(
                    userId,
                    success
                )
            }
    }

    /**
     * Same once-only scheme, under "COMPLETE_TUTORIAL". The companion's logCompletedTutorialEvent
     * calls the same AnalyticsHelper method without this guard, so calling both can log the event
     * more than once.
     */
    fun trackCompleteTutorial(context: Context?, userId: String?, success: Boolean) {
        if (context != null)
            if (SharedPrefHelper.readBoolean(context, "COMPLETE_TUTORIAL", true)) {
                Log.i(TAG, "trackCompleteTutorial")
                SharedPrefHelper.writeBoolean(context, "COMPLETE_TUTORIAL", false)
                if (!AnalyticsHelper.isInitialized()) {
                    AnalyticsHelper.prepareAnalytics(context)
                }
                AnalyticsHelper.logCompletedTutorialEvent(userId, success)
            }
    }

    /**
     * Once-only, under "COMPLETE_OVER_TUTORIAL". The else branch runs both for a null context and
     * for a flag that is already cleared, so its log line also appears on every repeat call.
     */
    fun trackCompleteOverTutorial(context: Context?, userId: String?, success: Boolean) {
        if (context != null && SharedPrefHelper.readBoolean(context, "COMPLETE_OVER_TUTORIAL", true)) {
            Log.i(TAG, "trackCompleteOverTutorial")
            SharedPrefHelper.writeBoolean(context, "COMPLETE_OVER_TUTORIAL", false)
            if (!AnalyticsHelper.isInitialized()) {
                AnalyticsHelper.prepareAnalytics(context)
            }
            AnalyticsHelper.logCompletedOverTutorialEvent(userId, success)
        } else {
            Log.i(TAG, "context must null")
        }
    }

    /**
     * A null context does nothing. A name outside the five cases, including null and the
     * first-level and tutorial names, is only logged. The five go to sentEventToServer, which adds
     * its own once-per-install guard keyed by the name.
     */
    fun trackEvent(context: Context?, eventName: String?) {
        Log.i(TAG, "trackEvent")
        if (context != null) {
            if (!AnalyticsHelper.isInitialized()) {
                AnalyticsHelper.prepareAnalytics(context)
            }
            when(eventName){
                VTC_COMPLETE_LOAD_SERVER_LIST -> {
                    sentEventToServer(context, VTC_COMPLETE_LOAD_SERVER_LIST)
                }
                VTC_COMPLETE_LOAD_ROLE -> {
                    sentEventToServer(context, VTC_COMPLETE_LOAD_ROLE)
                }
                VTC_COMPLETE_CREATE_ROLE -> {
                    sentEventToServer(context, VTC_COMPLETE_CREATE_ROLE)
                }
                VTC_COMPLETE_EXTRACT_OBB -> {
                    sentEventToServer(context, VTC_COMPLETE_EXTRACT_OBB)
                }
                VTC_COMPLETE_FIRST_UPDATE -> {
                    sentEventToServer(context, VTC_COMPLETE_FIRST_UPDATE)
                }
                else -> {
                    Log.i(TAG, "Event name not exist")
                }
            }
        }

    }



    /**
     * Needs configuration to be set. The server is asked only when enableITOXI is 1 and
     * Utils.checkShowPopupKol allows it; either listener opens the KOL input dialog for response
     * code 1011. onSubmitSupportSuccess calls this again, so the check repeats after each support
     * submission.
     */
    fun  checkShowPopupKOL() {
        if(configuration!!.enableITOXI == 1){
            val showpopupKol = Utils.checkShowPopupKol(appContext!!)
            if (showpopupKol) {
                Log.i(TAG, "checkShowPopupKOL")
                defaultInstance!!.nwHelper!!.checkRequestDataKOL(
                        onLoginKOLSuccess(),
                        onLoginKOLError()
                )
                return
            }
        }
        // Reached when enableITOXI is not 1 or checkShowPopupKol returned false; the return above
        // skips it once a request has been sent.
        Log.i(TAG, "checkShowPopupKOL configuration!!.enableITOXI = " + configuration!!.enableITOXI)

    }





    /**
     * Starts with a character check; onCheckCharacterSuccess opens the KOL dialog fragment only
     * when the server reports exist == 1.
     */
    fun showListKOL() {
        requestCharacterExist()
    }


    private fun requestCharacterExist() {
        defaultInstance!!.nwHelper!!.checkHaveCharacter(
                onCheckCharacterSuccess(),
                onCheckCharactertError()
        )
    }


    /**
     * Gets its token from onAuthenTokenSdkSuccess, the second step after a KOL code is accepted.
     */
    private fun requestSubmitSupport(token: String) {
        defaultInstance!!.nwHelper!!.submitSupport(
                token,
                onSubmitSupportSuccess(),
                onSubmitSupportError()
        )
    }


    //region Code onSuccess
    private fun onLoginKOLSuccess(): Response.Listener<JSONObject> {
        // The code is read with getString, which also turns a numeric JSON value into text, so
        // both "code": 1011 and "code": "1011" parse to 1011. That code opens the input dialog
        // with a KolSuccessClickListener bound to this instance; any other code is only logged.
        return Response.Listener { response ->
            Log.i(TAG, "onResponse-response = $response")

            try {
                val code = response.getString("code")
                val codeInt = code.toInt()
                if (codeInt == 1011) {
                    DialogManager.showInPutKOLDialog(
                            appContext,
                            KolSuccessClickListener(this)
                    )
                } else {
                    Log.i(TAG, "Can not show popup kol")
                    Log.i(TAG, "code = $codeInt")
                    // Calls Utils.checkShowPopupKol again only to log its current value.
                    Log.i(TAG, "checkShowPopupKol(appContext!!) = ${Utils.checkShowPopupKol(appContext!!)}")
                }

                Log.i(TAG, "code = $codeInt")

            } catch (e: JSONException) {
                Log.i(TAG, "onLoginKOLError-JSONException = ${e.message}")

            } catch (e: UnsupportedEncodingException) {
                Log.i(TAG, "onLoginKOLError-UnsupportedEncodingException = ${e.message}")
            } catch (e: NullPointerException) {
                Log.i(TAG, "onLoginKOLError-NullPointerException = ${e.message}")

            }
        }
    }


    // The error body of the KOL request carries the same code as a successful response
    private fun onLoginKOLError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            try {
                // A failure with no network response, as with a timeout or no connection, leaves
                // networkResponse null. Reading its data then throws NullPointerException, which
                // the last catch logs, so no dialog appears.
                val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                Log.i(TAG, "responseBody = $responseBody")

                val jsonObject = JSONObject(responseBody)
                Log.i(TAG, "jsonObject = $jsonObject")
                val code = jsonObject.getString("code")
                val codeInt = code.toInt()
                // Same 1011 rule as the success listener, but with a KolErrorClickListener.
                if (codeInt == 1011) {
                    DialogManager.showInPutKOLDialog(
                            appContext,
                            KolErrorClickListener(this)
                    )
                } else {
                    Log.i(TAG, "Can not show popup kol")
                    Log.i(TAG, "code = $codeInt")
                    Log.i(TAG, "checkShowPopupKol(appContext!!) = ${Utils.checkShowPopupKol(appContext!!)}")
                }

                Log.i(TAG, "code = $codeInt")

            } catch (e: JSONException) {
                Log.i(TAG, "onLoginKOLError-JSONException = ${e.message}")

            } catch (e: UnsupportedEncodingException) {
                Log.i(TAG, "onLoginKOLError-UnsupportedEncodingException = ${e.message}")
            } catch (e: NullPointerException) {
                Log.i(TAG, "onLoginKOLError-NullPointerException = ${e.message}")

            }
        }
    }


    /**
     * An inner class, so it carries this instance. It hands the open dialog to both listeners: on
     * success the dialog is dismissed, and on error it stays open with an invalid-code toast.
     */
    internal inner class LoginKOLSuccessDialogClick : DialogManager.CustomDialogKOLOnClick {
        override fun sentDataKOL(
            code: String,
            playerName: String,
            usernameKOL: String,
            dialogKOL: AlertDialog
        ) {
            val nwHelper = defaultInstance!!.nwHelper!!
            nwHelper.requestDataWithCodeKOL(
                    onSendDataKOLSuccess(dialogKOL),
                    onSendDataKOLError(dialogKOL)
            )

        }

    }



    /**
     * code, message and data must all be present; if one is missing, the exception is caught
     * before the dismiss, so the dialog stays open and no token request starts. On success the
     * dialog closes, a toast confirms the code, and authenTokenSdk starts the chain that ends in
     * submitSupport.
     */
    internal fun onSendDataKOLSuccess(dialog: AlertDialog): Response.Listener<JSONObject> {

        return Response.Listener { response ->
            try {
                val code = response.getInt("code")
                val message = response.getString("message")
                val data = response.getString("data")
                Log.i(TAG, "code = $code")
                Log.i(TAG, "message = $message")
                Log.i(TAG, "data = $data")
                Log.i(TAG, "onResponse")

                dialog.dismiss()
                Toast.makeText(
                        appContext!!,
                        appContext!!.getString(R.string.code_kol_success),
                        Toast.LENGTH_SHORT
                ).show()
                // Authen token sdk
                defaultInstance!!.nwHelper!!.authenTokenSdk(onAuthenTokenSdkSuccess(), onAuthenTokenSdkError())

            } catch (e: Exception) {
                Log.e(TAG, "Exception " + e.message)
            }

            
        }
    }

    private fun onAuthenTokenSdkSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            try {
                val code = response.getInt("code")
                val message = response.getString("message")
                // The unused getString makes a missing "data" throw before the logs. The
                // getJSONObject below also needs "data" to be an object holding a "token" string;
                // any failure means support is not submitted.
                response.getString("data")
                Log.i(TAG, "code = $code")
                Log.i(TAG, "message = $message")
                Log.i(TAG, "onResponse")

                val datajson = response.getJSONObject("data")

                val token = datajson.getString("token")
                Log.i(TAG, "token received")

                // Submit  support
                requestSubmitSupport(token)

            } catch (e: JSONException) {
                Log.e(TAG, "JSONException " + e.message)
            }
        }
    }


    /**
     * checkShowPopupKOL runs after every successful submit response, whether or not its fields
     * parse, so the KOL popup check repeats in both branches.
     */
    private fun onSubmitSupportSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            Log.i(TAG, "onResponse-response= $response")

            try {
                val code = response.getInt("code")
                val message = response.getString("message")
                val data =response.getString("data")

                Log.i(TAG, "code = $code")
                Log.i(TAG, "message = $message")
                Log.i(TAG,"data = "+data)

                Log.i(TAG, "onResponse")
                checkShowPopupKOL()



            } catch (e: JSONException) {
                Log.e(TAG, "JSONException " + e.message)
                checkShowPopupKOL()

            }

        }
    }



    /**
     * The "data" field is decrypted with Utils.decryptHybrid and saved encrypted under
     * "KEY_TRACKING_DATA"; its appId and apiUrl then start ThinkingData. A failure at any step is
     * caught and logged, which leaves ThinkingData uninitialized and auto-track off.
     */
    private fun onTrackingInfoSuccess(): Response.Listener<JSONObject> {
        return Response.Listener<JSONObject> { response ->
            try {
                Log.i(TAG, "onTrackingInfoSuccess-response= $response")
                val data = response.getString("data")
                Log.i("onTrackingInfoSuccess", "data = $data")
                val data_tracking = Utils.decryptHybrid(data, appContext!!)
                Log.i("onTrackingInfoSuccess", "data_tracking = $data_tracking")

                // Save data tracking
                Utils.encrypt(data_tracking, "KEY_TRACKING_DATA", appContext)

                val appid = SplayHelper.parseThinkingDataFromDataServer(data_tracking, "appId")
                val server_url = SplayHelper.parseThinkingDataFromDataServer(data_tracking, "apiUrl")

                // Send data thinking data
                initThinkingData(appid, server_url, data_tracking)



            } catch (e: Exception) {
                Log.e(TAG, "onTrackingInfoSuccess-Exception $e")
            }

        }
    }

    /**
     * TDAnalytics is initialized first with the context, app id and URL, then again with the
     * TDConfig for the same values. The first-open event and the auto-track setup come after both
     * calls.
     */
    private fun initThinkingData(appId: String, apiUrl: String, data_tracking: String) {
        TDAnalytics.init(appContext!!, appId, apiUrl)
        val config = TDConfig.getInstance(appContext!!, appId, apiUrl)
        TDAnalytics.init(config)

        // Send data event first_open
        sendDataFirstOpenThinkingData()

        // Send data auto track
        sendEventAutoTrack(data_tracking)
    }

    // Sent data first open thinking data
    private fun sendDataFirstOpenThinkingData() {
        // Once per install, keyed on firstOpenThinkingData; the event carries an empty property
        // object. The marker is set right after the send call, without waiting for a reply.
        Log.i(TAG, "sendDataFirstOpenThinkingData")

        if(TextUtils.isEmpty(preferenceHelper!!.firstOpenThinkingData)){
            val properties = JSONObject()

            // Send data
            SplayNetworkHelper.getInstance()!!
                    .sendEventThinkingData(VTC_COMPLETE_FIRST_OPEN, properties, appContext)

            preferenceHelper!!.firstOpenThinkingData = "firstOpenThinkingData"
            Log.i(TAG, "send Data First Open ThinkingData success")

        }else {
            Log.i(TAG, "send Data First Open ThinkingData error")

        }



    }

    // Enables ThinkingData auto track for the events listed by the server
    private fun sendEventAutoTrack(data_tracking: String) {

        // Only names that are in the server list and are also keys of Constants.ta_map remain;
        // their values are combined into one mask. For example, matches with values 1 and 4 give 1
        // or 4 = 5. reduce throws on an empty list, so the isNotEmpty check is required; with no
        // match, auto-track is not enabled.
        Log.i(TAG, "sendEventAutoTrack-data_tracking= $data_tracking")

        val listEvent = SplayHelper.parseListEventFromDataServer(data_tracking)

        Log.i(TAG, "sendEventAutoTrack-listEvent= $listEvent")

        val filteredMap = Constants.ta_map.filterKeys { it in listEvent }

        // Lấy tất cả values từ map đã lọc
        val values = filteredMap.values.toList()

        if (values.isNotEmpty()) {
            // Dùng reduce để thực hiện OR bitwise
            val autoTrackMask = values.reduce { acc, value -> acc or value }

            Log.i(TAG, "sendEventAutoTrack-autoTrackMask= $autoTrackMask")

            TDAnalytics.enableAutoTrack(autoTrackMask)
        } else {
            Log.i(TAG, "sendEventAutoTrack: No matched auto-track events")
        }

    }



    /**
     * "exist" is read with optInt, so a missing or non-numeric field counts as 0 and no dialog
     * opens; only 1 opens the KOL dialog fragment.
     */
    private fun onCheckCharacterSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            try {
                Log.i(TAG, "onCheckCharacterSuccess - response= $response")

                response.optBoolean("result")
                val character = response.optInt("exist")
                if (character == 1) {
                   showDialogKOLFragment()
                }


            } catch (e: Exception) {
                Log.e(TAG, "JSONException " + e.message)
            }
        }
    }




    /**
     * Passes the day count and the host Activity to Utils.check_user_retention.
     */
    fun testEventRetention(valueday: Int){
        Utils.check_user_retention(appContext!!,valueday)

    }

     /**
      * Called from onGetConfigSuccess when Utils.checkEventThinkingData is true; its success
      * listener sets up ThinkingData.
      */
     fun trackingInfo() {
        Log.i(TAG, "trackingInfo")
            defaultInstance!!.nwHelper!!.trackingInfo(
                    appContext,
                    onTrackingInfoSuccess(),
                    onTrackingInfoError()
            )
    }

    //endregion

    // Event-tracking entry points: custom events, role login and level achieved,
    // which log to AppsFlyer, Facebook, Firebase, ThinkingData and the VTC server.

    fun sentEventToServerCustom(eventName: String, eventParam: HashMap<String, Any>?) {
        // A null map is replaced by an empty one, and a map passed in gains the account id, server
        // id, role id and role name keys. account_id falls back to "", but the other three use !!,
        // so a null stored value throws here. AppsFlyer and Facebook get the event in both modes.
        // With useGTM, Firebase receives only the getBundelAppsFlyer bundle, not these values.
        Log.i(TAG, "sentEventToServerCustom")
        var eventParam: HashMap<String, Any>? = eventParam
        if (eventParam == null) {
            eventParam = HashMap()
        }

        val account_id = SplayPrefHelper.getInstance(appContext)!!.userId
        val server_id = SplayPrefHelper.getInstance(appContext)!!.serverID
        val role_id = SplayPrefHelper.getInstance(appContext)!!.roleID
        val role_name = SplayPrefHelper.getInstance(appContext)!!.roleName
        eventParam!!["account_id"] = account_id ?: ""
        eventParam["server_id"] = server_id!!
        eventParam["role_id"] = role_id!!
        eventParam["role_name"] = role_name!!

        // Facebook, and Firebase when useGTM is off, get the map as a Bundle of strings built by
        // convertMapToBundle.
        val template = convertMapToBundle(eventParam)
        AppsFlyerLib.getInstance().logEvent(appContext, eventName, eventParam)

        defaultInstance!!.fbLogger!!.logEvent(eventName, template)
        if (defaultInstance!!.preferenceHelper!!.useGTM) {
            defaultInstance!!.mFirebaseAnalytics!!.logEvent(eventName, Utils.getBundelAppsFlyer(appContext, eventName, ""))
        } else {
            defaultInstance!!.mFirebaseAnalytics!!.logEvent(eventName, template)
            defaultInstance!!.nwHelper!!.sendDataToVTCServer(eventName, onLoginSuccess(), onLoginError(), false, null)
            val data = JSONObject()
            SplayNetworkHelper.getInstance()!!.sendEventThinkingData(eventName, data, appContext)
        }
    }

    /**
     * The three values are stored first, and every sink below reads them back from preferences, so
     * empty input reaches the sinks as "". Facebook gets template and Firebase gets
     * templateSendDataThinking, both with the same three strings. In non-GTM mode,
     * sendDataToVTCServer also receives the eventValues map and ThinkingData receives a JSON copy.
     */
    fun trackRoleLogin(serverID: String, roleID: String, roleName: String) {
        Log.i(TAG, "trackRoleLogin")
        setServerIDPreference(serverID)
        setRoleIDPreference(roleID)
        setRoleNamePreference(roleName)
        val eventValues = HashMap<String, Any?>()

        eventValues["server_id"] = defaultInstance!!.preferenceHelper!!.serverID
        eventValues["role_id"] = defaultInstance!!.preferenceHelper!!.roleID
        eventValues["role_name"] = defaultInstance!!.preferenceHelper!!.roleName

        val eventName = "vtc_role_login"

        AppsFlyerLib.getInstance().logEvent(appContext, eventName, eventValues)

        val template = Bundle()
        val templateSendDataThinking = Bundle()

        template.putString("server_id", defaultInstance!!.preferenceHelper!!.serverID)
        template.putString("role_id", defaultInstance!!.preferenceHelper!!.roleID)
        template.putString("role_name", defaultInstance!!.preferenceHelper!!.roleName)

        templateSendDataThinking.putString("server_id", defaultInstance!!.preferenceHelper!!.serverID)
        templateSendDataThinking.putString("role_id", defaultInstance!!.preferenceHelper!!.roleID)
        templateSendDataThinking.putString("role_name", defaultInstance!!.preferenceHelper!!.roleName)

        defaultInstance!!.fbLogger!!.logEvent(eventName, template)
        if (defaultInstance!!.preferenceHelper!!.useGTM) {
            defaultInstance!!.mFirebaseAnalytics!!.logEvent(eventName, Utils.getBundelAppsFlyer(appContext, eventName, ""))
        } else {
            defaultInstance!!.mFirebaseAnalytics!!.logEvent(eventName, templateSendDataThinking)
            defaultInstance!!.nwHelper!!.sendDataToVTCServer(eventName, onLoginSuccess(), onLoginError(), false, eventValues)
            val data = JSONObject()
            data.put("server_id", defaultInstance!!.preferenceHelper!!.serverID)
            data.put("role_id", defaultInstance!!.preferenceHelper!!.roleID)
            data.put("role_name", defaultInstance!!.preferenceHelper!!.roleName)
            SplayNetworkHelper.getInstance()!!.sendEventThinkingData(eventName, data, appContext)
        }

    }

    /**
     * This wrapper and the one below start their OneSignal request tasks in the background and
     * return at once.
     */
    private fun requestDataOnesignalLevelTask(context: Context, level: Int) {
        RequestDataOnesignalLevelTask(context, level).execute()
    }

    private fun requestDataOnesignalTotalMoneyTask(context: Context, totalMoney: Long, last_paid: Long) {
        RequestDataOnesignalTotalMoneyTask(context, totalMoney, last_paid).execute()
    }

    /**
     * last_paid is Utils.getLocalTime() divided by 1000 using Long division, which drops the
     * remainder: 12,345,678 becomes 12,345.
     */
    fun sendTotalMoneyPurchaseOfUser(totalMoney: Long) {
        Log.i(TAG, "sendTotalMoneyPurchaseOfUser")
        val last_paid = Utils.getLocalTime() / 1000
        requestDataOnesignalTotalMoneyTask(appContext!!, totalMoney, last_paid)
    }

    /**
     * A null level is sent as 0. The OneSignal level task starts first. Then AppsFlyer gets
     * vtc_level_achieved and af_level_achieved, Facebook gets vtc_level_achieved and
     * fb_mobile_level_achieved, and Firebase gets LEVEL_UP in both modes. The useGTM branch
     * decides only how vtc_level_achieved reaches Firebase and whether sendDataToVTCServer and
     * ThinkingData get it.
     */
    fun trackLevelAchieved(af_level: Int?) {
        Log.i(TAG, "trackLevelAchieved")
        val level = af_level ?: 0

        requestDataOnesignalLevelTask(appContext!!, level)

        val eventValues = HashMap<String, Any?>()
        eventValues["role_level"] = level
        eventValues["server_id"] = defaultInstance!!.preferenceHelper!!.serverID
        eventValues["role_id"] = defaultInstance!!.preferenceHelper!!.roleID
        eventValues["role_name"] = defaultInstance!!.preferenceHelper!!.roleName
        val eventName = "vtc_level_achieved"

        AppsFlyerLib.getInstance().logEvent(appContext, eventName, eventValues)

        val afLevelValues = HashMap<String, Any>()
        afLevelValues["af_level"] = level
        AppsFlyerLib.getInstance().logEvent(appContext, "af_level_achieved", afLevelValues)

        val template = Bundle()

        template.putInt("role_level", level)
        template.putString("server_id", defaultInstance!!.preferenceHelper!!.serverID)
        template.putString("role_id", defaultInstance!!.preferenceHelper!!.roleID)
        template.putString("role_name", defaultInstance!!.preferenceHelper!!.roleName)

        defaultInstance!!.fbLogger!!.logEvent(eventName, template)

        val fbBundleLevel = Bundle()
        fbBundleLevel.putInt("fb_level", level)
        defaultInstance!!.fbLogger!!.logEvent("fb_mobile_level_achieved", fbBundleLevel)

        val levelUpBundle = Bundle()
        levelUpBundle.putInt("level", level)
        levelUpBundle.putString("role_name", defaultInstance!!.preferenceHelper!!.roleName)
        defaultInstance!!.mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.LEVEL_UP, levelUpBundle)
        if (defaultInstance!!.preferenceHelper!!.useGTM) {
            defaultInstance!!.mFirebaseAnalytics!!.logEvent(eventName, Utils.getBundelAppsFlyer(appContext, eventName, ""))
        } else {

            defaultInstance!!.mFirebaseAnalytics!!.logEvent(eventName, template)
            defaultInstance!!.nwHelper!!.sendDataToVTCServer(eventName, onLoginSuccess(), onLoginError(), false, eventValues)
            val data = JSONObject()
            data.put("role_level", level)
            data.put("server_id", defaultInstance!!.preferenceHelper!!.serverID)
            data.put("role_id", defaultInstance!!.preferenceHelper!!.roleID)
            data.put("role_name", defaultInstance!!.preferenceHelper!!.roleName)
            SplayNetworkHelper.getInstance()!!.sendEventThinkingData(eventName, data, appContext)
        }

    }

    /**
     * Returns an empty string for a null context without calling Utils.
     */
    fun getDeviceID(context: Context?): String {
        if (context != null) {
            return Utils.getDeviceId(context)!!
        }
        return ""
    }


    /**
     * A null or empty content becomes "". For price 50 and content "gem": AppsFlyer gets
     * vtc_spent_virtual_currency with price, content and role fields, plus af_spent_credits
     * {af_price=50, af_content=gem}; Facebook gets the vtc event plus fb_mobile_spent_credits with
     * _valueToSum 50; Firebase gets spend_virtual_currency {price=50, content=gem}. The useGTM
     * branch then decides how the vtc event reaches Firebase and whether the server and
     * ThinkingData copies go out.
     */
    @Throws(JSONException::class)
    fun trackSpentVirtualCurrency(af_price: Int, af_content: String?) {
        Log.i(TAG, "trackSpentVirtualCurrency")
        val afContent = if (TextUtils.isEmpty(af_content)) {
            ""
        } else {
            af_content!!
        }
        val dataAppsflyer = HashMap<String, Any?>()
        dataAppsflyer["price"] = af_price
        dataAppsflyer["content"] = afContent
        dataAppsflyer["server_id"] = defaultInstance!!.preferenceHelper!!.getServerID()
        dataAppsflyer["role_id"] = defaultInstance!!.preferenceHelper!!.getRoleID()
        dataAppsflyer["role_name"] = defaultInstance!!.preferenceHelper!!.getRoleName()
        AppsFlyerLib.getInstance()
            .logEvent(appContext, "vtc_spent_virtual_currency", dataAppsflyer)

        val dataAppsflyer2 = HashMap<String, Any>()
        dataAppsflyer2["af_price"] = af_price
        dataAppsflyer2["af_content"] = afContent
        AppsFlyerLib.getInstance().logEvent(appContext, "af_spent_credits", dataAppsflyer2)

        val fbBundle = Bundle()
        fbBundle.putInt("price", af_price)
        fbBundle.putString("content", afContent)
        fbBundle.putString("server_id", defaultInstance!!.preferenceHelper!!.getServerID())
        fbBundle.putString("role_id", defaultInstance!!.preferenceHelper!!.getRoleID())
        fbBundle.putString("role_name", defaultInstance!!.preferenceHelper!!.getRoleName())
        defaultInstance!!.fbLogger!!.logEvent("vtc_spent_virtual_currency", fbBundle)

        val dataBundleFBSDK = Bundle()
        dataBundleFBSDK.putString("fb_content", afContent)
        dataBundleFBSDK.putInt("_valueToSum", af_price)
        defaultInstance!!.fbLogger!!.logEvent("fb_mobile_spent_credits", dataBundleFBSDK)

        val eventBundle = Bundle()
        eventBundle.putInt("price", af_price)
        eventBundle.putString("content", afContent)
        defaultInstance!!.mFirebaseAnalytics!!.logEvent("spend_virtual_currency", eventBundle)

        if (defaultInstance!!.preferenceHelper!!.getUseGTM()) {
            defaultInstance!!.mFirebaseAnalytics!!.logEvent(
                "vtc_spent_virtual_currency",
                Utils.getBundelAppsFlyer(appContext, "vtc_spent_virtual_currency", "")
            )

        } else {
            // In non-GTM mode, Firebase receives the same bundle as Facebook's vtc event.
            defaultInstance!!.mFirebaseAnalytics!!.logEvent("vtc_spent_virtual_currency", fbBundle)
            defaultInstance!!.nwHelper!!.sendDataToVTCServer(
                "vtc_spent_virtual_currency",
                onLoginSuccess(), onLoginError(), false, dataAppsflyer
            )

            val data = JSONObject()
            data.put("price", af_price)
            data.put("content", afContent)
            data.put("server_id", defaultInstance!!.preferenceHelper!!.getServerID())
            data.put("role_id", defaultInstance!!.preferenceHelper!!.getRoleID())
            data.put("role_name", defaultInstance!!.preferenceHelper!!.getRoleName())
            SplayNetworkHelper.getInstance()!!.sendEventThinkingData("vtc_spent_virtual_currency", data, appContext)
        }
    }

    /**
     * Every value is stored as a string via toString, so 5 becomes "5" and true becomes "true"; a
     * null map gives an empty Bundle.
     */
    private fun convertMapToBundle(dataHashMap: HashMap<String, Any>?): Bundle {
        val bundle = Bundle()
        if (dataHashMap != null) {
            for ((key, value) in dataHashMap) {
                bundle.putString(key, value.toString())
            }
        }
        return bundle
    }

    /**
     * The once-only guard is the event name stored under its own key: an empty stored value means
     * the event has not been sent yet. The name is written before any sink is called, so a failed
     * send is not retried. A null context skips everything.
     */
    private fun sentEventToServer(context: Context?, eventName: String) {
        Log.i(TAG, "sentEventToServer_eventName: $eventName")
        if (context != null && TextUtils.isEmpty(SharedPrefHelper.readString(context, eventName, ""))) {
            SharedPrefHelper.writeString(context, eventName, eventName)

            val dataAppsflyer = HashMap<String, Any?>()
            dataAppsflyer["account_id"] =
                SplayPrefHelper.getInstance(context)!!.getUserId()
            // Only the create-role, load-role and load-server-list events carry account_id to
            // AppsFlyer; the others go without values.
            if (eventName == "vtc_complete_create_role" || eventName == "vtc_complete_load_role" || eventName == "vtc_complete_load_server_list") {
                AppsFlyerLib.getInstance().logEvent(appContext, eventName, dataAppsflyer)

            } else {
                AppsFlyerLib.getInstance().logEvent(appContext, eventName, null)
            }
            defaultInstance!!.fbLogger!!.logEvent(eventName, null)

            // vtc_complete_first_update also sends AppsFlyer's af_update with Facebook's
            // application context, which needs the Facebook SDK that init initialized.
            if (eventName == "vtc_complete_first_update") {
                Log.i(TAG, "send event af_update")
                mAppsFlyerLib!!.logEvent(
                    FacebookSdk.getApplicationContext(),
                    "af_update", null
                )
            }

            if (defaultInstance!!.preferenceHelper!!.getUseGTM()) {
                defaultInstance!!.mFirebaseAnalytics!!.logEvent(
                    eventName,
                    Utils.getBundelAppsFlyer(appContext, eventName, "")
                )

            } else {

                defaultInstance!!.mFirebaseAnalytics!!.logEvent(eventName, null)

                defaultInstance!!.nwHelper!!.sendDataToVTCServer(
                    eventName,
                    onLoginSuccess(), onLoginError(), false, null
                )

                val data = JSONObject()
                defaultInstance!!.nwHelper!!.sendEventThinkingData(
                    eventName,
                    data,
                    appContext
                )
            }

        } else {
            Log.i(TAG, "$eventName have been called one time")
            Log.i(
                TAG,
                "value_event = " + SharedPrefHelper.readString(context, eventName, "")
            )
        }
    }


    /**
     * CMD app rate in store
     */
    fun rateApp(context: Context?, onrateappListener: OnrateappListener) {
        // A null context throws through !!. The review flow is launched on appContext, not on the
        // given context. onSuccess fires when the flow completes, without checking its result, so
        // it means the flow ended, not that a review was left. onError fires only when
        // requestReviewFlow fails.
        Log.i(TAG, "rateApp")
        val manager = ReviewManagerFactory.create(context!!)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = request.result
                val flow = manager.launchReviewFlow(appContext!!, reviewInfo)
                flow.addOnCompleteListener {
                    Log.i(TAG, "rateApp success")
                    onrateappListener.onSuccess("rateApp success")
                }
            } else {
                // There was some problem
                Log.i(TAG, "rateApp failed")
                onrateappListener.onError("rateApp failed")
            }
        }
    }


    /**
     * Writes through preferenceHelper with !!, so init must have run; onGetConfigSuccess calls it
     * with the configuration's isShowLog.
     */
    fun setEnableLog(enableLog: Boolean) {
        preferenceHelper!!.setEnableLogging(enableLog)
    }

    /**
     * A null key is stored as an empty string and logged as a warning; the sandbox setter below
     * handles its key the same way.
     */
    fun setApiKeyPreference(apiKey: String?) {
        if (apiKey != null) {
            preferenceHelper!!.setApiKey(apiKey)
        } else {
            preferenceHelper!!.setApiKey("")
            Log.w(TAG, "apiKey is null")
        }
    }

    fun setSandboxApiKeyPreference(sandboxApiKey: String?) {
        if (sandboxApiKey != null) {
            preferenceHelper!!.setSandboxApiKey(sandboxApiKey)
        } else {
            preferenceHelper!!.setSandboxApiKey("")
            Log.w(TAG, "SandboxApiKey is null")
        }
    }


    /**
     * The three role setters store empty input as "" with a warning; trackRoleLogin calls all
     * three before reading the values back.
     */
    fun setServerIDPreference(serverID: String) {
        if (!TextUtils.isEmpty(serverID)) {
            preferenceHelper!!.setServerID(serverID)
        } else {
            preferenceHelper!!.setServerID("")
            Log.w(TAG, "serverID do not exist")
        }
    }

    fun setRoleIDPreference(roleID: String) {
        if (!TextUtils.isEmpty(roleID)) {
            preferenceHelper!!.setRoleID(roleID)
        } else {
            preferenceHelper!!.setRoleID("")
            Log.w(TAG, "roleID do not exist")
        }
    }

    fun setRoleNamePreference(roleName: String) {
        if (!TextUtils.isEmpty(roleName)) {
            preferenceHelper!!.setRoleName(roleName)
        } else {
            preferenceHelper!!.setRoleName("")
            Log.w(TAG, "roleName is null")
        }
    }

    /**
     * The id comes from the configuration. A value of 0 equals SERVICEID_DEFAULT and turns off the
     * banner and in-game button entry points.
     */
    fun setServiceIDPreference(serviceId: Long) {
        preferenceHelper!!.setServiceId(serviceId)
    }

    /**
     * Set client ip
     * @param clientIp
     */
    fun setClientIp(clientIp: String) {
        // Only logs when init has not set preferenceHelper.
        Log.i(TAG, "setClientIp = $clientIp")
        if (preferenceHelper != null) {
            preferenceHelper!!.setClientIp(clientIp)

        } else {
            Log.e(TAG, "preferenceHelper null")
        }
    }

    /**
     * Asks the server for the app config of the stored service id. onSuccessRequestIngameButton
     * passes the reply to SplayHelper.parseJsonGetConfig; an error body with error_code -96 leads
     * to logout(false).
     */
    private fun setStatusIngameButton() {
        defaultInstance!!.nwHelper!!.requestConfigApp(
            preferenceHelper!!.getServiceId(),
            onSuccessRequestIngameButton(), onFailedRequestIngameButton()
        )
    }

    /**
     * Show login form
     * Calls init again if there is no configuration yet
     */
    fun showLoginForm() {

        Log.i(TAG, "#showLoginForm")
        // Without a network, only a toast appears: no broadcast reaches the game and no login
        // screen opens.
        if (Utils.isNetworkAvailable(appContext)) {

            // Without a configuration, init is run again with the stored keys, then the saved
            // user is checked on the main looper 3000 ms later.
            if (configuration == null) {
                Log.i(TAG, "call again method init")
                init(appContext as Activity, defaultInstance!!.apiKey, defaultInstance!!.sandboxApiKey)
                Handler(Looper.getMainLooper()).postDelayed({ savedUserServer() }, 3000)

            } else {
                savedUserServer()
            }
        } else {
            Log.i(TAG, "Network error")
            Toast.makeText(appContext, appContext!!.getString(R.string.network_error_message), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Creates a new callback manager, signs out any current Facebook session, then starts a login
     * for email and public_profile with an InviteFacebookLoginCallback. context must be a non-null
     * Activity, or the !! or the cast throws. The result comes back through handleActivityResult.
     */
    fun inviteFacebook(context: Context?, listener: OnInviteFacebookListener) {
        mFbCallBackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().logOut()
        LoginManager.getInstance().registerCallback(mFbCallBackManager, InviteFacebookLoginCallback(context!!, listener))
        LoginManager.getInstance().logInWithReadPermissions(
            (context as Activity?)!!, Arrays
                .asList("email", "public_profile")
        )
    }

    //region -- PUBLIC CLASS AND CALLBACK --

    fun buyInAppItem(
        productId: String,
        orderId: String
    ) {
        // Writes the product and order ids through logger.error. If accountType is not 1,
        // AuthenActivity receives "frag_payment" with both ids as extras; if it is 1, the guest
        // payment dialog opens instead.
        logger!!.error("IAP", "$productId--$orderId")
        //check account type
        if (preferenceHelper!!.accountType != 1) {
            //normal account
            val intent = Intent(appContext, AuthenActivity::class.java)
            val bundle = Bundle()
            bundle.putString("fragment_name", "frag_payment")
            bundle.putString("order_id", orderId)
            bundle.putString("product_id", productId)
            intent.putExtras(bundle)
            appContext!!.startActivity(intent)
        } else {
            //guest account
            DialogManager.showGuestLoginPaymentDialog(
                appContext!!,
                BuyInAppItemClickListener())
        }


    }

    /**
     * Offline, a toast appears and no request is made, so configuration stays as it was (null on
     * first launch). An exception while starting the request is printed and has the same result.
     */
    private fun config() {
        Log.i(TAG, "#getConfig")
        if (Utils.isNetworkAvailable(appContext)) {
            try {
                nwHelper!!.getRemoteConfiguration(onGetConfigSuccess(), onGetConfigError())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        } else {
            Log.i(TAG, "Network error")
            Toast.makeText(
                appContext,
                appContext!!.getString(R.string.network_error_message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // SUCCESS-------------------------------------------------------------------------------------
    private fun onGetConfigSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            Log.i(TAG, "onGetConfigSuccess = $response")
            logger!!.info(TAG, response.toString())
            // Closes the progress dialog before checking the result, so it goes away on success
            // and on failure.
            closeDialog()
            val status = response.optBoolean("status")
            val errorCode: Int = response.optInt("error_code")
            // optBoolean and optInt default to false and 0, so a response without "status" counts
            // as a failure, while one without "error_code" can still succeed.
            if (status && errorCode == 0) {
                if (!TextUtils.isEmpty(response.toString())) {
                    val json = response.toString()
                    // The raw response is kept encrypted under "config.sdk" so onGetConfigError
                    // can rebuild the configuration from it when a later request fails.
                    Utils.encrypt(json, "config.sdk", appContext)
                    AnalyticsHelper.sendEvent(
                        "api_get_config",
                        "success",
                        "success"
                    )
                    // parse json
                    configuration = SplayConfig.parseConfiguration(response, appContext!!)
                    Log.i(
                        TAG,
                        "configuration!!.minVersionAndroid = ${configuration!!.minVersionAndroid}"
                    )
                    Log.i(TAG, "BuildConfig.VERSION_CODE = ${Utils.getAppVersionCode(appContext!!)}")
                    // The stored keys, log flag, service id and client IP are refreshed from this
                    // instance and the new configuration before anything that depends on them
                    // runs.
                    setApiKeyPreference(apiKey)
                    setSandboxApiKeyPreference(sandboxApiKey)
                    setEnableLog(configuration!!.isShowLog)
                    setServiceIDPreference(configuration!!.serviceId)

                    setClientIp(configuration!!.clientIp)

                    if (Utils.checkEventThinkingData(appContext!!)) {
                        Log.i(TAG, "call trackingInfo")
                        trackingInfo()
                    } else {
                        Log.i(TAG, "thinking data not exist")
                    }

                    // Requests the in-game button config only after the service id above has been
                    // stored, because the request reads it from preferences.
                    setStatusIngameButton()

                    // The firstOpenScreenLogin marker means the configuration's default language
                    // is applied only on the first successful configuration; later ones leave the
                    // stored language alone.
                    val firstOpenScreenLogin = defaultInstance!!.preferenceHelper!!.firstOpenScreenLogin
                    if (TextUtils.isEmpty(firstOpenScreenLogin)) {//mở màn hình login lần đầu
                        defaultInstance!!.preferenceHelper!!.firstOpenScreenLogin =
                            "firstOpenScreenLogin"

                        // lang is split on "|" and the first part is taken, so "vi|en" gives "vi";
                        // a lang without "|" is used as a whole.
                        val splitLangCode = configuration!!.lang.split("|")
                        val default_lang = splitLangCode[0]
                        Log.i(TAG, "default_lang = $default_lang")
                        LocaleManager.setNewLocale(appContext!!, default_lang)
                        setLanguage()
                    }
                }
            } else {
                // A rejected response only sends an analytics event and does not touch
                // configuration. On first launch configuration therefore stays null, and
                // savedUserServer reports a login error.
                val message = response.optString("message")
                AnalyticsHelper.sendEvent(
                    "api_get_config",
                    "error",
                    Utils.standardizeLog(message)!!
                )
            }
        }
    }

    // ERROR
    private fun onGetConfigError(): Response.ErrorListener {
        // A network failure is reported to analytics, with the cause's message when there is one,
        // and then configuration is rebuilt from the cached "config.sdk" response. Only the keys
        // are stored again on this path; the log flag, service id and client IP keep the values
        // stored earlier.
        return Response.ErrorListener {
                error ->
            Log.i(TAG, "onGetConfigError")
            if (error.cause != null) {
                if (!TextUtils.isEmpty(error.cause!!.message)) {
                    AnalyticsHelper.sendEvent(
                        "api_get_config",
                        "connection_error",
                        Utils.standardizeLog("" + error.cause!!.message)!!
                    )
                } else {
                    AnalyticsHelper.sendEvent(
                        "api_get_config",
                        "connection_error",
                        "connection_error"
                    )
                }
            } else {
                AnalyticsHelper.sendEvent(
                    "api_get_config",
                    "connection_error",
                    "connection_error"
                )
            }

            //try to get config from old success call
            closeDialog()
            try {
                val config = Utils.decrypt("config.sdk", appContext)
                // A missing or empty cache gives a bare SplayConfig whose only login method is
                // "LOGIN_SCOIN". Any exception while decrypting or parsing is swallowed and leaves
                // configuration unchanged.
                if (TextUtils.isEmpty(config) || config == null) {
                    configuration = SplayConfig()
                    val arry = ArrayList<String>()
                    arry.add("LOGIN_SCOIN")
                    configuration!!.loginMethods = arry
                    // default
                    setApiKeyPreference(apiKey)
                    setSandboxApiKeyPreference(sandboxApiKey)
                } else {
                    // parse json
                    configuration = SplayConfig.parseConfiguration(JSONObject(config), appContext!!)

                    setApiKeyPreference(apiKey)
                    setSandboxApiKeyPreference(sandboxApiKey)
                }
            } catch (e: Exception) {

            }
        }
    }

    // endregion
    fun postFacebook(contentLink: String?, ctx: Context?, listener: OnPostFacebookListener?) {
        // ctx must be an Activity; a wrong type, or any other exception, is reported through
        // listener.onError. When ShareDialog cannot show link content, nothing is shown and the
        // listener is not called. The share result arrives through handleActivityResult into
        // PostFacebookCallback.
        try {
            mFbCallBackManager = CallbackManager.Factory.create()
            val shareDialog = ShareDialog(ctx as Activity)
            shareDialog.registerCallback(mFbCallBackManager!!,
                PostFacebookCallback(listener)
            )
            if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                val content = ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(contentLink))
                    .build()
                shareDialog.show(content)
            }
        } catch (e: Exception) {
            listener?.onError("Exception " + e.message)
        }
    }

    /**
     * Opens the in-game button screen only when the stored ingameButton flag is on and a non-zero
     * service id is stored. A tap on the floating button also lands here.
     */
    fun showIngameButtonActivity() {
        logger!!.debug(TAG, "showIngameButtonActivity")
        Log.i(TAG, "showIngameButtonActivity")
        if (defaultInstance!!.preferenceHelper!!.ingameButton && defaultInstance!!.preferenceHelper!!.serviceId != SERVICEID_DEFAULT) {
            showDialogFragment("frag_show_ingame_button")
        } else {
            Log.e(
                TAG,
                "showIngameButtonActivity - ingameButton = " + defaultInstance!!.preferenceHelper!!.ingameButton
            )
        }
    }

    /**
     * Sets the shared banner type and show flag before the request, so onSuccessTinTuc knows to
     * open the login banner dialog. With no service id stored it does nothing.
     */
    fun showImageActivityWhenLogin() {
        Log.i(TAG, "showImageActivityWhenLogin")
        if (defaultInstance!!.preferenceHelper!!.serviceId != SERVICEID_DEFAULT) {
            type_banner = "popup"
            isShowDiaLog = true
            Log.i(TAG, "showImageActivityWhenLogin - 2")
            requestDataBanner()
        }

    }

    /**
     * Same as the login variant, but it selects "trigger-banner" banners and the call-time dialog.
     */
    fun showImageActivityWhenCall() {
        Log.i(TAG, "showImageActivityWhenCall")
        if (defaultInstance!!.preferenceHelper!!.serviceId != SERVICEID_DEFAULT) {
            type_banner = "trigger-banner"
            isShowDiaLog = true
            Log.i(TAG, "showImageActivityWhenCall - 2")
            requestDataBanner()
        }

    }

    // WS -----------------------------
    fun deleteUser() {
        // Needs a stored userName, read with !!. onCheckInfoSuccess picks the next screen from the
        // user-info reply; offline, only a toast appears.
        if (Utils.isNetworkAvailable(appContext)) {
            Log.i(TAG, "deleteUser")
            nwHelper!!.checkUserInfo(
                TAG,
                preferenceHelper!!.userName!!, onCheckInfoSuccess(), onCheckInfoError()
            )
        } else {
            Toast.makeText(
                appContext,
                appContext!!.getString(R.string.network_error_message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun requestDataBanner() {
        Log.i(TAG, "requestDataBanner")
        defaultInstance!!.nwHelper!!.requestDataBanner(
            preferenceHelper!!.serviceId,
            onSuccessTinTuc(), onFailedTinTuc()
        )
    }

    // SUCCESS-------------------------------------------------------------------------------------
    private fun onSuccessTinTuc(): Response.Listener<JSONObject> {
        // Banners are filtered per user, per day. "<userId>_KEY_TIMER" holds the date the counters
        // were last reset, and "<userId>_<bannerId>" holds a counter; a banner stays eligible
        // while its counter reads 0. For user 42 and banner 7 the counter key is "42_7". listItem
        // only decides whether to open the dialog; the fragment receives only the type.
        return Response.Listener<JSONObject> { response ->
            Log.i(TAG, "onSuccessTinTuc = $response")
            if (isShowDiaLog) {
                isShowDiaLog = false
                Log.i(TAG, "type_banner - $type_banner")
                val listUrlThongBao = SplayHelper.parseJsonObjectListUrlShowImage(type_banner, response!!)
                if (listUrlThongBao.size > 0) {
                    Log.i(TAG, "listUrlThongBao = " + listUrlThongBao.size)
                    val listItem = ArrayList<Banner>()

                    // if new day => reset banner
                    if (!TextUtils.equals(
                            SharedPrefHelper.readString(
                                appContext, preferenceHelper!!.userId + "_KEY_TIMER", ""
                            ), Utils.getDate(Utils.getLocalTime())
                        )
                    ) {
                        // The date stored under "<userId>_KEY_TIMER" differs from today, so
                        // today's date is stored and 0 is written under each banner's counter key
                        // before filtering.
                        SharedPrefHelper.writeString(
                            appContext!!,
                            preferenceHelper!!.userId + "_KEY_TIMER",
                            Utils.getDate(Utils.getLocalTime())
                        )

                        for (in_app in listUrlThongBao) {
                            SharedPrefHelper.writeInteger(appContext!!, preferenceHelper!!.userId + "_" + in_app.id, 0)
                        }
                    }

                    for (in_app in listUrlThongBao) {
                        Log.i(TAG, "vao 1 " + preferenceHelper!!.userId + "_" + in_app.id)
                        if (SharedPrefHelper.readInteger(
                                appContext, preferenceHelper!!.userId + "_" + in_app.id, 0
                            ) == 0
                        ) {// check xem thong bao da hien len chua
                            listItem.add(in_app)
                            Log.i(TAG, "vao 2 ")
                        }
                    }
                    Log.i(TAG, "listItem = " + listItem.size)
                    if (listItem.size != 0) {
                        // "trigger-banner" opens frag_show_image_call and "popup" opens
                        // frag_show_image_login; any other type opens nothing.
                        if (type_banner == "trigger-banner") {
                            showDialogFragment("frag_show_image_call")
                        } else if (type_banner == "popup") {
                            showDialogFragment("frag_show_image_login")
                        }
                    } else {
                        Log.i(TAG, "---------------------")
                    }

                }

            }
        }
    }

    /**
     * Every SDK dialog is shown through AuthenActivity, started from appContext with "frag_dialog"
     * and the given dialog type.
     */
    private fun showDialogFragment(type: String) {
        val intent = Intent(appContext, AuthenActivity::class.java)
        val bundle = Bundle()
        bundle.putString("fragment_name", "frag_dialog")
        bundle.putString("type_dialog_frag", type)
        intent.putExtras(bundle)
        appContext!!.startActivity(intent)
    }

    /**
     * Opens AuthenActivity on the KOL dialog fragment; onCheckCharacterSuccess calls it.
     */
    private fun showDialogKOLFragment() {
        val intent = Intent(appContext, AuthenActivity::class.java)
        val bundle = Bundle()
        bundle.putString("fragment_name", "frag_dialog_kol")
        intent.putExtras(bundle)
        appContext!!.startActivity(intent)
    }

    /**
     * Opens AuthenActivity on the update-information fragment.
     */
    fun showDialogUpdateInformationFragment() {
        Log.i(TAG, "showDialogUpdateInformationFragment")
        val intent = Intent(appContext, AuthenActivity::class.java)
        val bundle = Bundle()
        bundle.putString("fragment_name", "frag_update_information")
        intent.putExtras(bundle)
        appContext!!.startActivity(intent)
    }



    /**
     * Start: Setting Authenticate
     */
    fun logout(isShowLogin: Boolean) {
        Log.i(TAG, "isShowLogin = $isShowLogin")
        Log.i(TAG, "preferenceHelper!!.userId = " + preferenceHelper!!.userId)

        // The user id is read before the request because logoutSuccess and logoutError clear
        // preferences. The Facebook and Google sign-outs happen locally first, whatever the server
        // later answers, and the Google sign-out is not awaited.
        val userId = preferenceHelper!!.userId

        LoginManager.getInstance().logOut()

        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .build()

        val mGoogleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(appContext!!, gso)
        // Google sign out
        mGoogleSignInClient.signOut()

        nwHelper!!.logout(userId, logoutSuccess(isShowLogin, appContext!!), logoutError())
    }

    /**
     * End: Setting Authenticate
     */

    /**
     * Start: Setup Crashlytics
     */

    /**
     * Init Crashlytic for report issue
     */
    fun initCrashlytic(context: Context?) {

        // Turns Crashlytics collection on each time init runs; a failure is only logged and init
        // carries on.
        try {
            FirebaseCrashlytics.getInstance().apply {
                setCrashlyticsCollectionEnabled(true)

            }
        } catch (e: Exception) {
            Log.e(TAG, "Crashlytic Init: ${e.message}")
        }
    }

    /**
     * End: Setup Crashlytics
     */


    /**
     * Start: Setup initialize Facebook
     */
    private fun trackFBInstall(context: Context?) {
        // Order matters: Facebook is initialized before activateApp and the meta-data reads, and
        // useGTM is read last. An exception at any step is logged and skips the remaining steps,
        // so the stored useGTM value may stay as an earlier run left it.
        try {
            FacebookSdk.sdkInitialize(context!!)
            AppEventsLogger.activateApp(appContext!!.application)
            trackFacebookApplicationId(context)
            trackGoogleAds(context)
            useGTM(context)
        } catch (e: Exception) {
            Log.e(TAG, e.message + "")
        }
    }

    /**
     * Store FacebookApplicationId
     * @param context
     */
    private fun trackFacebookApplicationId(context: Context?) {
        // The Facebook application id is stored only when the meta-data holds a non-empty value;
        // missing meta-data is logged, not thrown.
        try {
            val applicationInfo = context!!.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            if (metaData != null) {
                val applicationId = metaData.getString("com.facebook.sdk.ApplicationId")
                if (!TextUtils.isEmpty(applicationId)) {
                    Log.i(TAG, "$applicationId")
                    defaultInstance!!.preferenceHelper!!.setFacebookApplicationId(
                        applicationId
                    )
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Cant load meta-data, NameNotFound: " + e.message)
        } catch (e: NullPointerException) {
            Log.e(TAG, "Cant to load meta-data, NullPointer: " + e.message)
        }
    }

    /**
     * SetUp OneSignalAppId for push notify feature
     * @param context
     */
    private fun setUpOneSignalAppId(context: Context?) {
        // A missing "onesignal_app_id" makes the !! throw, which the NullPointerException handler
        // logs, so the id stays "" and OneSignal is not initialized. When an id is present,
        // OneSignal is initialized, given the id, and asked to prompt for push permission, in that
        // order.
        Log.i(TAG, "setUpOneSignalAppId")
        var onesignal_app_id = ""
        try {
            val applicationInfo = context!!.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            if (metaData != null) {
                onesignal_app_id = metaData.getString("onesignal_app_id")!!
                SplayPrefHelper.getInstance(context)!!.onesignal_key = onesignal_app_id
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Cant load meta-data, NameNotFound: " + e.message)
        } catch (e: NullPointerException) {
            Log.e(TAG, "Cant to load meta-data, NullPointer: " + e.message)
        }

        Log.i(TAG, "onesignal_app_id = $onesignal_app_id")
        if (!TextUtils.isEmpty(onesignal_app_id)) {
            OneSignal.initWithContext(context!!)
            OneSignal.setAppId(onesignal_app_id)
            OneSignal.promptForPushNotifications()
        } else {
            Log.e(TAG, "onesignal_app_id not exist")
        }
    }

    /**
     * send failed event to server if cannot load ingame button
     */
    private fun onFailedRequestIngameButton(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {

                try {
                    // Dismisses any DialogManager dialog and records the failure before reading
                    // the body. Only an error body that parses as JSON with error_code -96
                    // triggers logout(false), a server logout that does not reopen the login
                    // screen. A body that is not JSON falls into the catch, which dismisses again.
                    DialogManager.dismiss()

                    AnalyticsHelper.sendEvent("api_ingame_button", "error", "error", 0);

                    if (error!!.networkResponse != null && error.networkResponse.data != null) {

                        val jsonResult =
                            org.json.JSONObject(String(error.networkResponse.data))
                        if (jsonResult.optInt("error_code") == -96) {
                            getInstance().logout(false)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    DialogManager.dismiss()
                }
            }

        }
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so an app without "useGTM" meta-data
     * takes the non-GTM branches of the tracking methods.
     */
    private fun useGTM(context: Context?) {
        try {
            val applicationInfo = context!!.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            if (metaData != null) {
                val isUseGTM = metaData.getBoolean("useGTM")
                defaultInstance!!.preferenceHelper!!.setUseGTM(isUseGTM)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Cant load meta-data, NameNotFound: " + e.message)
        } catch (e: NullPointerException) {
            Log.e(TAG, "Cant to load meta-data, NullPointer: " + e.message)
        }
    }

    /**
     * get google ads from meta-data
     * @param context
     */
    private fun trackGoogleAds(context: Context?) {
        // A missing APPLICATION_ID key passes null to setGoogleAds.
        try {
            val applicationInfo = context!!.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            if (metaData != null) {
                val google_ads = metaData.getString("com.google.android.gms.ads.APPLICATION_ID")
                defaultInstance!!.preferenceHelper!!.setGoogleAds(google_ads)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Cant load meta-data, NameNotFound: " + e.message)
        } catch (e: NullPointerException) {
            Log.e(TAG, "Cant to load meta-data, NullPointer: " + e.message)
        }
    }

    /**
     * check the saved user with the server
     */
    private fun savedUserServer() {
        // With no configuration, the game gets a "com.splay.login.error" broadcast and a toast,
        // and nothing else happens. Otherwise checkDevice checks the saved device session with the
        // server. If anything in the try throws, a loading dialog is shown on the UI thread and
        // the catch starts checkDevice instead.
        Log.i(TAG, "#getSavedUserServer")
        try {
            if (this.configuration == null) {
                Log.i(TAG, "#getSavedUserServer - configuration is null")
                val intent = Intent("com.splay.login.error")
                val b = Bundle()
                b.putString("com.splay.gamesdk.error", "Client_Error: configuration is null")
                intent.putExtras(b)
                LocalBroadcastManager.getInstance(appContext!!).sendBroadcast(intent)

                Toast.makeText(appContext!!,
                    appContext!!.getString(R.string.network_error_message),
                    Toast.LENGTH_SHORT).show()
            } else {
                Log.i(TAG, "#getSavedUserServer - checkDevice")
                nwHelper!!.checkDevice(checkDeviceSuccessListener(), checkDeviceErrorListener())
            }
        } catch (e: java.lang.Exception) {
            if (!appContext!!.isFinishing) {
                dialog = ProgressDialog(appContext!!)
                dialog!!.setMessage(appContext!!.getString(R.string.loading))
                appContext!!.runOnUiThread {
                    dialog!!.show()
                }
            }
            nwHelper!!.checkDevice(checkDeviceSuccessListener(), checkDeviceErrorListener())
        }
    }

    /**
     * success event listener for checkDevice
     */
    private fun checkDeviceSuccessListener(): Response.Listener<JSONObject> {
        // The version gate comes first: when configuration.minVersionAndroid is above the app's
        // version code, for example 120 against 118, only the update dialog appears and no login
        // result is broadcast. After that, status true with error_code 0 restores the session, and
        // other codes clear preferences and branch on the code.
        return Response.Listener { response ->
            Log.i(TAG, "checkDeviceSuccessListener-response = $response")
            this@SplayGameSDK.logger!!.info(TAG, response.toString())
            closeDialog()
            try {
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                Log.i(TAG, "configuration!!.minVersionAndroid = " + this@SplayGameSDK.configuration!!.minVersionAndroid)
                Log.i(TAG, "BuildConfig.VERSION_CODE = " + Utils.getAppVersionCode(appContext!!))
                if (this@SplayGameSDK.configuration!!.minVersionAndroid > Utils.getAppVersionCode(appContext!!)) {
                    // the server requires a newer app version: show the update dialog
                    DialogManager.showPositiveDialog(appContext!!,
                        appContext!!.resources.getString(R.string.title_register_err),
                        appContext!!.resources.getString(R.string.message_error_update),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                } else {
                    if (status && errorCode == 0) {
                        // logged success
                        AnalyticsHelper.sendEvent("api_check_device", "success", "success", 0)
                        val user = SplaySession.deserialize(response)!!
                        if (user != null) {
                            // The session is stored before the web-purchase request, which reads
                            // the access token from preferences.
                            this@SplayGameSDK.preferenceHelper!!.setSession(user)

                            this@SplayGameSDK.nwHelper!!.getWebPurchase(
                                TAG, preferenceHelper!!.accessToken,
                                onGetPurchaseSuccess(), onGetPurchaseError()
                            )


                            // A non-zero account type gets the guest reminder dialog instead of
                            // the login-success broadcast; type 0 gets the broadcast and the
                            // welcome message.
                            if (user.accountType != 0) {
                                AnalyticsHelper.sendEvent("guest_account_dialog",
                                    "click",
                                    "show",
                                    0)

                                DialogManager.showGuestLoginRemindDialog(appContext,
                                    AccountDialogClickListener(user))
                            } else {

                                val intent = Intent("com.splay.login.success")
                                val bundle = Bundle()
                                // The email is blanked before the session is parceled, so the
                                // broadcast receiver does not get it.
                                user.email = ""
                                bundle.putParcelable("com.valraren.gamesdk.user", user)
                                intent.putExtras(bundle)
                                LocalBroadcastManager.getInstance(appContext!!)
                                    .sendBroadcast(intent)
                                Utils.showWelcomeMessage(appContext, user.userName)
                            }

                        }

                    } else {
                        // The locked-account case and error 234 both clear preferences and show a
                        // dialog. For 234 the dialog's button also runs logout(true), which
                        // reopens the login screen after the server logout.
                        if (errorCode == Constants.ERROR_CODE_LOCKED_ACCOUNT) {
                            // tai khoan bi khoa
                            AnalyticsHelper.sendEvent("api_check_device",
                                "error",
                                "error: $errorCode",
                                0)

                            this@SplayGameSDK.preferenceHelper!!.clear()

                            DialogManager.showLockedAccountDialog(
                                appContext, response.optString("message"),
                                LockedAccountDialogClickListener(this@SplayGameSDK)
                            )
                        } else if (errorCode == 234) {
                            // khong dang ki duoc tai khoan
                            AnalyticsHelper.sendEvent("api_check_device",
                                "error",
                                "error: $errorCode",
                                0)

                            this@SplayGameSDK.preferenceHelper!!.clear()

                            DialogManager.showPositiveDialog(appContext!!,
                                appContext!!.resources.getString(R.string.title_register_err),
                                response.optString("message"),
                                DialogInterface.OnClickListener { dialog, _ ->
                                    dialog.dismiss()
                                    this@SplayGameSDK.logout(true)
                                })

                        } else {
                            // Any other error code clears preferences and opens the login screen
                            // for a result, with the configured login methods; trackLoadSdk
                            // follows on the main looper 3000 ms later.
                            AnalyticsHelper.sendEvent("api_check_device",
                                "error",
                                "error: $errorCode",
                                0)

                            this@SplayGameSDK.preferenceHelper!!.clear()

                            val it = Intent(appContext,
                                AuthenActivity::class.java)
                            val bundle = Bundle()
                            // The configured login methods go to AuthenActivity as a string list
                            // extra. Request code RC_REQUEST_LOGIN identifies this request.
                            val loginMethods = this@SplayGameSDK.configuration!!.loginMethods as ArrayList<String?>
                            bundle.putStringArrayList("com.valraren.gamesdk.login.methods",
                                loginMethods)
                            it.putExtras(bundle)
                            // SINGLE_TOP together with CLEAR_TOP reuses an
                            // AuthenActivity already on top instead of stacking a new one.
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            appContext!!.startActivityForResult(it, Constants.RC_REQUEST_LOGIN);

                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({
                                trackLoadSdk()
                            }, 3 * 1000)
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                // Exceptions without a message are printed but not reported to analytics.
                if (!TextUtils.isEmpty(e.message)) {
                    AnalyticsHelper.sendEvent("api_check_device",
                        "error",
                        Utils.standardizeLog("" + e.message)!!,
                        0)
                }
                e.printStackTrace()
            }
        }
    }



    /**
     * Any network failure of checkDevice is treated as a logout: preferences are cleared and the
     * login screen opens with the configured methods. configuration is read with !!, and an
     * exception here is only logged.
     */
    private fun checkDeviceErrorListener(): Response.ErrorListener {
        return Response.ErrorListener {
            try {
                Log.i(TAG, "checkDeviceErrorListener")
                Log.i(TAG, "checkDeviceErrorListener - error.cause!!.message "+ it.cause?.message)
                Log.i(TAG, "checkDeviceErrorListener - error.cause!!.message "+ it.message)
                closeDialog()
                if(it.cause != null && !TextUtils.isEmpty(it.cause!!.message)){
                    AnalyticsHelper.sendEvent("api_check_device", "connection_error", Utils.standardizeLog(it.cause!!.message)!!)
                }else{
                    AnalyticsHelper.sendEvent("api_check_device", "connection_error", "connection_error")
                }

                // clear sp
                preferenceHelper!!.clear()
                // goto login screen
                val intent = Intent(appContext, AuthenActivity::class.java)
                val loginBundle = Bundle()
                loginBundle.putStringArrayList("com.valraren.gamesdk.login.methods", configuration!!.loginMethods as ArrayList<String?>)
                intent.putExtras(loginBundle)
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // Uses request code RC_REQUEST_LOGIN, the same one the logout path uses, so both
                // arrivals at the login screen return through one result code.
                appContext!!.startActivityForResult(intent, Constants.RC_REQUEST_LOGIN)
            }catch (e:Exception){
                Log.i(TAG, "Exception - checkDeviceErrorListener ="+e.message)
            }
        }
    }

    /**
     * On success, a user who lacks a phone number, or lacks all three emails, is asked to update
     * the account; otherwise login completes with a broadcast and a welcome message. && binds
     * tighter than ||, so an empty mobile alone triggers the dialog, while a set mobile plus only
     * a filled google_email completes the login.
     */
    fun onGetUserInfoSuccess(user: SplaySession): Response.Listener<JSONObject> {
        return object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject) {
                logger!!.info(TAG, response.toString())
                closeDialog()

                try {
                    val status = response.optBoolean("status")
                    val errorCode = response.optInt("error_code")

                    if (status && errorCode == 0) {
                        AnalyticsHelper.sendEvent("api_user_info", "success", "success")

                        // optJSONObject returns null when "data" is missing or is not an object.
                        // The next read then throws, and the catch records an analytics error
                        // without broadcasting.
                        val `object` = response.optJSONObject("data")
                        //get phone number
                        val mobileNumberVerified = `object`.optString("mobile")
                        // get email
                        val email = `object`.optString("email")
                        val fbLinkEmail = `object`.optString("facebook_email")
                        val googleLinkEmail = `object`.optString("google_email")

                        // ask for account info when the phone number or every email is missing
                        if (TextUtils.isEmpty(mobileNumberVerified) || TextUtils.isEmpty(email) && TextUtils.isEmpty(
                                fbLinkEmail
                            )
                            && TextUtils.isEmpty(googleLinkEmail)
                        ) {
                            // show update account info dialog
                            showDialog(user)
                        } else {
                            // report login success
                            val intent = Intent("com.splay.login.success")
                            val bundle = Bundle()
                            user.email = ""

                            bundle.putParcelable("com.valraren.gamesdk.user", user)
                            intent.putExtras(bundle)
                            // trigger event
                            LocalBroadcastManager.getInstance(appContext!!)
                                .sendBroadcast(intent)

                            // show dialog welcome
                            Utils.showWelcomeMessage(
                                appContext,
                                user.userName
                            )
                        }
                    } else {
                        // Session-expired responses skip the analytics event; none of the failure
                        // paths here broadcasts anything.
                        if (errorCode != Constants.ERROR_CODE_SESSION_EXPIRED) {
                            val message = response.optString("message")
                            AnalyticsHelper.sendEvent("api_user_info", "error", Utils.standardizeLog(message)!!)
                        }
                    }
                } catch (e: Exception) {
                    if(!TextUtils.isEmpty(e.message))AnalyticsHelper.sendEvent("api_user_info", "error", Utils.standardizeLog(e.message)!!)
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A network failure here still completes the login: the session passed in is broadcast as a
     * login success and the welcome message appears.
     */
    fun onGetUserInfoError(user: SplaySession): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                closeDialog()
                if(error.cause != null && !TextUtils.isEmpty(error.cause!!.message)){
                    AnalyticsHelper.sendEvent("api_user_info", "connection_error", Utils.standardizeLog(error.cause!!.message)!!)
                }else{
                    AnalyticsHelper.sendEvent("api_user_info", "connection_error", "connection_error")
                }
                val intent = Intent("com.splay.login.success")
                val bundle = Bundle()

                bundle.putParcelable("com.valraren.gamesdk.user", user)
                intent.putExtras(bundle)
                // trigger event
                LocalBroadcastManager.getInstance(appContext!!).sendBroadcast(intent)
                // show dialog welcome
                Utils.showWelcomeMessage(
                    appContext,
                    user.userName
                )
            }
        }
    }

    /**
     * Success needs "_code" to read as "1"; getString turns a numeric 1 into "1", so {"_code":1}
     * passes. On success, preferences and update info are cleared, ThinkingData is logged out when
     * configured, the login screen optionally reopens, and "com.splay.logout.success" is
     * broadcast. Any other code shows the server message with no broadcast; a missing field lands
     * in the catch, which broadcasts a logout error.
     */
    private fun logoutSuccess(isShowLogin: Boolean, context: Context): Response.Listener<JSONObject> {
        return Response.Listener<JSONObject> {
            logger!!.info(TAG, it.toString())
            Log.i(TAG, "logoutSuccess = "+isShowLogin)
            Log.i(TAG, "logoutSuccess - response.toString()= "+it)
            closeDialog()

            try {
                val code = it.getString("_code")
                if ("1" == code) {
                    AnalyticsHelper.sendEvent("api_log_out", "success", "success")

                    Log.e("Locale", "" + LocaleManager.getLanguage(context!!))
                    Toast.makeText(context, R.string.logout_success, Toast.LENGTH_LONG).show()

                    // clear saved preferences
                    preferenceHelper!!.clear()
                    preferenceHelper!!.clear_update_info()
                    if(Utils.checkEventThinkingData(appContext!!)) {
                        Log.i(TAG, "call trackingInfo")
                        //sign out thinking data
                        TDAnalytics.logout()
                    }else{
                        Log.i(TAG, "thinking data not exist")
                    }
                    // show auth view
                    if (isShowLogin) {
                        var intent = Intent(context, AuthenActivity::class.java)
                        val loginBundle = Bundle()
                        loginBundle.putStringArrayList("com.valraren.gamesdk.login.methods", configuration!!.loginMethods as ArrayList<String?>)
                        intent.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.putExtras(loginBundle)
                        // Casts context to Activity so the next line can call
                        // startActivityForResult on it; logout passes appContext, which is an
                        // Activity.
                        context as Activity
                        context!!.startActivityForResult(intent, Constants.RC_REQUEST_LOGIN)
                    }
                    // trigger event
                    val localIntent = Intent("com.splay.logout.success")
                    LocalBroadcastManager.getInstance(context!!).sendBroadcast(localIntent)
                } else {
                    AnalyticsHelper.sendEvent("api_log_out", "error", "error: "+code)

                    val message = it.getString("message")
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                AnalyticsHelper.sendEvent("api_log_out", "json_exception", "json_exception")
                // trigger event
                val localIntent = Intent("com.splay.logout.error")
                val bundle = Bundle()
                bundle.putString("com.splay.gamesdk.error", "Server_Error: "+e.message)
                localIntent.putExtras(bundle)
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(localIntent)
                Log.e(TAG, "logoutSuccess - Exception = " + e.message)
            }

        }
    }

    /**
     * The local session is cleared even when the server was not reached, and the game receives a
     * logout error with "Network_Error". The Facebook and Google sign-outs in logout have already
     * happened.
     */
    private fun logoutError(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                closeDialog()
                if(error.cause != null && !TextUtils.isEmpty(error.cause!!.message)){
                    AnalyticsHelper.sendEvent("api_log_out", "connection_error", Utils.standardizeLog(error.cause!!.message)!!)
                }else{
                    AnalyticsHelper.sendEvent("api_log_out", "connection_error", "connection_error")
                }

                preferenceHelper!!.clear()
                // trigger event
                val localIntent = Intent("com.splay.logout.error")
                val bundle = Bundle()
                bundle.putString("com.splay.gamesdk.error", "Network_Error")
                localIntent.putExtras(bundle)
                LocalBroadcastManager.getInstance(appContext!!).sendBroadcast(localIntent)
            }
        }
    }

    /**
     * Records that the dialog was shown, then opens the update-info dialog; its listener keeps the
     * session.
     */
    fun showDialog(user: SplaySession) {
        AnalyticsHelper.sendEvent("update_account_dialog", "click", "show")
        DialogManager.showUpdateInfoDialog(
            appContext,
            ShowDialogClickListener(user)
        )
    }

    /**
     * A code of 0 or more counts as success, including a missing code, which reads as 0. Each
     * purchase goes to AnalyticsHelper.logPurchaseEvent, then only the last element's transaction
     * id is saved: with three purchases, that is index 2. An empty list saves nothing.
     */
    fun onGetPurchaseSuccess(): Response.Listener<JSONObject> {
        return Response.Listener<JSONObject>{
            logger!!.debug(TAG, it.toString())
            Log.i(TAG, "response.toString() = "+it)
            try {
                val errorCode = it.optInt("code")
                Log.i(TAG, "errorCode - onGetPurchaseSuccess = "+errorCode)
                if (errorCode >= 0) {
                    AnalyticsHelper.sendEvent("api_get_w_purchases", "success", "success")

                    val arrayPurchaseModel = PurchaseModel.getList(it)

                    if(arrayPurchaseModel!!.size > 0){
                        for(purchaseModel in arrayPurchaseModel) {
                            AnalyticsHelper.logPurchaseEvent(purchaseModel.eventName, purchaseModel.transaction_id, purchaseModel.payment_type, purchaseModel.amount, purchaseModel.currency)
                        }
                        Log.i(TAG, "last-transaction_id = "+arrayPurchaseModel[arrayPurchaseModel.size-1].transaction_id)
                        nwHelper!!.savePurchase(TAG, preferenceHelper!!.accessToken, arrayPurchaseModel[arrayPurchaseModel.size-1].transaction_id, onSavePurchaseSuccess(), onSavePurchaseError())

                    }

                } else {
                    AnalyticsHelper.sendEvent("api_get_w_purchases", "error", "error: "+errorCode)
                }
            } catch (e: Exception) {
                if(!TextUtils.isEmpty(e.message)) AnalyticsHelper.sendEvent("api_get_w_purchases", "error", Utils.standardizeLog(e.message)!!)
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the same rule: a code of 0 or more, or no code, is success, and the outcome is only
     * reported to analytics.
     */
    fun onSavePurchaseSuccess(): Response.Listener<JSONObject>{
        return Response.Listener<JSONObject>{
            logger!!.debug(TAG, it.toString())
            Log.i(TAG, "response - onSavePurchaseSuccess = "+it)
            try{
                val errorCode = it.optInt("code")
                if(errorCode >= 0){
                    Log.i(TAG, "sent success")
                    AnalyticsHelper.sendEvent("api_save_w_purchases", "success", "success")
                }else{
                    AnalyticsHelper.sendEvent("api_save_w_purchases", "error", "error: "+errorCode)
                }
            }catch (e:Exception){
                if(!TextUtils.isEmpty(e.message))AnalyticsHelper.sendEvent("api_save_w_purchases", "error", Utils.standardizeLog(e.message)!!)
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns "" until init has set both helpers.
     */
    fun getAvatarLink(): String {
        return if(preferenceHelper != null && nwHelper != null) nwHelper!!.getAvatarLink(preferenceHelper!!.userId) else ""
    }

    /**
     * Without helpers, only a toast appears and the callback is not called. With them, the upload
     * uses the stored access token and reports back through the callback.
     */
    fun uploadImage(base64Image: String?, callback: OnUploadImageListener){
        if(preferenceHelper != null && nwHelper != null) {
            nwHelper!!.uploadImage(preferenceHelper!!.accessToken, base64Image, onUploadImageSuccess(callback), onUploadImageError(callback))
        }else{
            Toast.makeText(appContext, appContext!!.getString(R.string.invalid_session), Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun onUploadImageSuccess(callback: OnUploadImageListener): Response.Listener<JSONObject>{
        return Response.Listener<JSONObject>{
            logger!!.info(TAG, it.toString())
            closeDialog()
            // trigger event
            AnalyticsHelper.sendEvent("api_upload_image", "success", "success")
            // The callback receives the response's message, or "" when there is none.
            callback.onSuccess(it.optString("message"))
        }
    }

    /**
     * A network failure reaches the caller as onError with no details; the cause goes only to
     * analytics.
     */
    private fun onUploadImageError(callback: OnUploadImageListener): Response.ErrorListener {
        return Response.ErrorListener {
            closeDialog()
            if(it.cause != null && !TextUtils.isEmpty(it.cause!!.message)){
                AnalyticsHelper.sendEvent("api_upload_image", "connection_error", Utils.standardizeLog(it.cause!!.message)!!)
            }else{
                AnalyticsHelper.sendEvent("api_upload_image", "connection_error", "connection_error")
            }
            callback.onError()
        }
    }


    /**
     * Builds a loading dialog that cannot be cancelled, with a transparent window background. Any
     * failure, such as a missing window, is swallowed and leaves dialog as far as it was built.
     */
    private fun openDialog() {
        try {
            dialog = ProgressDialog(appContext)
            dialog!!.setMessage(appContext!!.getString(R.string.loading))
            dialog!!.setCancelable(false)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (ex: Exception) {
        }

    }

    /**
     * Does nothing when the Activity is finishing or the dialog was never built or is not showing.
     * Any exception is swallowed, so any listener can call it whether or not the dialog was shown.
     */
    fun closeDialog() {
        try {
            if (!appContext!!.isFinishing) {
                if (dialog != null) {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                }
            }
        } catch (ex: Exception) {
        }

    }

    /**
     * Sends only in GTM mode; the screen name is getBundelAppsFlyer's third argument.
     */
    fun sendEventScreen(screenName: String) {
        if (defaultInstance!!.preferenceHelper!!.useGTM) {
            Log.i(TAG, "sendEventScreen")
            defaultInstance!!.mFirebaseAnalytics!!.logEvent(
                "vtc_event_screen",
                Utils.getBundelAppsFlyer(appContext!!, "vtc_event_screen", screenName)
            )
        }
    }

    /**
     * Sends only in GTM mode and only when time is 100 or more. time 99 sends nothing; time 150
     * with inputs a, b and d sends vtc_ping with the value
     * "sourceIP:a-destinationIP:b-time:150-data:d".
     */
    fun ping_info(sourceIP: String, destinationIP: String, time: Int, data: String) {
        Log.i(TAG, "ping_info")
        if (defaultInstance!!.preferenceHelper!!.useGTM && time >= 100) {
            defaultInstance!!.mFirebaseAnalytics!!.logEvent(
                "vtc_ping",
                Utils.getBundelAppsFlyer(
                    appContext!!,
                    "vtc_ping",
                    "sourceIP:$sourceIP-destinationIP:$destinationIP-time:$time-data:$data"
                )
            )
        }
    }
    /**
     * On success, the user's mobile and email are stored. AuthenActivity then opens the
     * password-confirmation delete fragment when hasPassword is true, or the info delete fragment
     * otherwise. A null hasPassword or a user that cannot be parsed throws and is reported as a
     * plain analytics error.
     */
    private fun onCheckInfoSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            Log.i(TAG, "onCheckInfoSuccess")
            try {
                val status = response.optBoolean("status")
                val errorCode =response.optInt("error_code")
                if (status && errorCode ==0) {
                    AnalyticsHelper.sendEvent(
                        "api_user_info",
                        "success",
                        "success"
                    )
                    val user = SplayUserInfo.deserialize(response)!!
                    preferenceHelper!!.setMobile(user.mobile)
                    preferenceHelper!!.setEmail(user.email)
                    if (user.hasPassword!!) {
                        Log.i(TAG, "hasPassword = " + user.hasPassword!!)
                        val intent = Intent(appContext, AuthenActivity::class.java)
                        val extras = Bundle()
                        extras.putString("fragment_name", "frag_delete_user_input_password")
                        intent.putExtras(extras)
                        appContext!!.startActivity(intent)
                    } else {
                        Log.i(TAG, "hasPassword = " + user.hasPassword!!)
                        val intent = Intent(appContext, AuthenActivity::class.java)
                        val extras = Bundle()
                        extras.putString("fragment_name", "frag_delete_user_info")
                        intent.putExtras(extras)
                        appContext!!.startActivity(intent)
                    }
                } else {
                    AnalyticsHelper.sendEvent(
                        "api_user_info",
                        "error",
                        "Kh\u00f4ng t\u1ed3n t\u1ea1i user"
                    )
                    Toast.makeText(
                        appContext,
                        appContext!!.getString(R.string.account_not_exist),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (ex: Exception) {
                AnalyticsHelper.sendEvent(
                    "api_user_info",
                    "error",
                    "error"
                )
                ex.printStackTrace()

            }

        }
    }

    /**
     * A failure of the token step is only logged; support is not submitted.
     */
    private fun onAuthenTokenSdkError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            try {
                Log.i(TAG, "onAuthenTokenSdkError = " + error.message)
            } catch (ex: NullPointerException) {
                Log.i(TAG, "onLoginKOLError-NullPointerException = " + ex.message)

            }
        }
    }

    /**
     * Only logs; no KOL dialog opens.
     */
    private fun onCheckCharactertError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            try {
                Log.i(TAG, "onCheckCharactertError = " + error.message)
            } catch (ex: NullPointerException) {
                Log.i(TAG, "onCheckCharactertError-NullPointerException = " + ex.message)

            }
        }
    }

    /**
     * Only logs. isShowDiaLog stays true, so a later successful banner response can still open a
     * dialog.
     */
    private fun onFailedTinTuc(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            Log.e(
                TAG,
                "onFailedTinTuc = $error"
            )
        }
    }

    /**
     * When the error body is JSON with a "message", an invalid-code toast appears and the dialog
     * stays open for another try. Without a network response or a message, the failure is only
     * logged.
     */
    internal fun onSendDataKOLError(dialog: AlertDialog): Response.ErrorListener {
        return Response.ErrorListener { error ->

            try {
                val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                Log.i(TAG, "responseBody = $responseBody")
                val jsonObject = JSONObject(responseBody)
                Log.i(TAG, "jsonObject = $jsonObject")
                jsonObject.getString("message")
                Toast.makeText(appContext!!, appContext!!.getString(R.string.code_kol_invail), Toast.LENGTH_SHORT).show()
            } catch (ex: JSONException) {
                Log.i(TAG, "onLoginKOLError-JSONException = " + ex.message)

            } catch (ex: UnsupportedEncodingException) {
                Log.i(TAG, "onLoginKOLError-UnsupportedEncodingException = " + ex.message)

            } catch (ex: NullPointerException) {
                Log.i(TAG, "onLoginKOLError-NullPointerException = " + ex.message)

            } catch (ex: Exception) {
                Log.i(TAG, "onLoginKOLError-Exception = " + ex.message)

            }

        }
    }

    /**
     * Only logs; unlike the success path, it does not run checkShowPopupKOL again.
     */
    private fun onSubmitSupportError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            try {

                Log.i(TAG, "onSubmitSupportError = " + error.message)
            } catch (ex: NullPointerException) {
                Log.i(TAG, "onLoginKOLError-NullPointerException = " + ex.message)

            }
        }
    }

    /**
     * Passes the reply and the host Activity to SplayHelper.parseJsonGetConfig; parse errors are
     * logged, not rethrown.
     */
    private fun onSuccessRequestIngameButton(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            Log.i(TAG, "onSuccessRequestIngameButton = $response")

            try {

                SplayHelper.parseJsonGetConfig(appContext!!, response)
            } catch (e: Exception) {
                Log.e(TAG, "onSuccessRequestIngameButton - Exception = " + e.message)

            }

        }

    }

    private fun trackIngameButton(context: Context) {
    }

    /**
     * Only logs; ThinkingData stays uninitialized.
     */
    private fun onTrackingInfoError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            try {

                Log.i(TAG, "onTrackingInfoError = " + error.message)
            } catch (ex: NullPointerException) {
                Log.i(TAG, "onTrackingInfoError-NullPointerException = " + ex.message)

            }
        }
    }

    /**
     * Only reports to analytics under "api_delete_user"; no toast or screen follows a failed
     * user-info check.
     */
    fun onCheckInfoError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            var message: String
            if (error.cause != null && !TextUtils.isEmpty(error.cause!!.message)) {
                message = Utils.standardizeLog(error.cause!!.message)!!
                AnalyticsHelper.sendEvent(
                    "api_delete_user",
                    "connection_error",
                    message
                )
            } else {
                message = "connection_error"
                AnalyticsHelper.sendEvent(
                    "api_delete_user",
                    "connection_error",
                    message
                )
            }

        }
    }

    /**
     * Only reported to analytics; the purchases are neither logged nor saved.
     */
    fun onGetPurchaseError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            var message: String
            if (error.cause != null && !TextUtils.isEmpty(error.cause!!.message)) {
                message = Utils.standardizeLog(error.cause!!.message)!!
                AnalyticsHelper.sendEvent(
                    "api_get_w_purchases",
                    "connection_error",
                    message
                )
            } else {
                message = "connection_error"
                AnalyticsHelper.sendEvent(
                    "api_get_w_purchases",
                    "connection_error",
                    message
                )
            }
        }
    }

    /**
     * Only reported to analytics; the purchase id is not saved again.
     */
    fun onSavePurchaseError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            Log.i(TAG, "response - onSavePurchaseError ")
            var message: String
            if (error.cause != null && !TextUtils.isEmpty(error.cause!!.message)) {
                message = Utils.standardizeLog(error.cause!!.message)!!
                AnalyticsHelper.sendEvent(
                    "api_save_w_purchases",
                    "connection_error",
                    message
                )
            } else {
                message = "connection_error"
                AnalyticsHelper.sendEvent(
                    "api_save_w_purchases",
                    "connection_error",
                    message
                )
            }
        }
    }

    /**
     * Created on the first setUseSDKButton(true) call and reused after that.
     */
    private var floatButton: FloatButton? = null

    /** True shows the floating in-game button over the host activity (a tap opens the in-game menu); false hides it. */
    fun setUseSDKButton(isUseFloatButton: Boolean) {
        // The button is built once, with the Activity that is current at that call; later calls
        // only show or hide it, and hiding before it exists does nothing.
        if (isUseFloatButton && floatButton == null) floatButton = FloatButton(appContext!!).apply {
            setOnChatheadClickListener(object : FloatButton.ChatHeadListener {
                override fun onClick(view: FloatButton?) = showIngameButtonActivity()
            })
        }
        if (isUseFloatButton) floatButton!!.show() else floatButton?.hide()
    }


    /**
     * Runs externalIpAddress on a background thread and, as AsyncTask does, delivers the result to
     * the listener on the main thread.
     */
    private class ExternalIP(private val listener: ExternalIpInterface) : AsyncTask<Void, Void, String>() {

        override fun doInBackground(vararg params: Void): String {
            return externalIpAddress
        }

        override fun onPostExecute(result: String?) {
            listener.callback(result)
        }
    }

    /**
     * Receives the address, or "", from ExternalIP.
     */
    private interface ExternalIpInterface {
        fun callback(externalIp: String?)
    }

}
