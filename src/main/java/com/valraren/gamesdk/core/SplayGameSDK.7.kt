package com.valraren.gamesdk.core

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.android.volley.Response
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.helper.SplayLogHelper
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.helper.VolleyHelper
import com.valraren.gamesdk.models.SplayUserInfo
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import kotlin.text.Charsets

class SplayGameSDK  {
    private var fbLogger: AppEventsLogger? = null
    private var dialog: ProgressDialog? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var preferenceHelper: SplayPrefHelper? = null
    private var logger: SplayLogHelper? = null
    private var mAppsFlyerLib: AppsFlyerLib? = null

    private fun openDialog() {
        try {
            dialog = ProgressDialog(appContext)
            dialog!!.setMessage(appContext!!.getString(R.string.loading))
            dialog!!.setCancelable(false)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (ex: Exception) {
        }

    }

    fun closeDialog() {
        try {
            // Skips dismiss while the activity is finishing. Any exception, including one from a
            // null appContext, is swallowed.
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

    fun sendEventScreen(screenName: String) {
        // Screen events go to Firebase only when useGTM is set. init must have run first, since
        // the instance and its helpers are dereferenced with !!.
        if (defaultInstance!!.preferenceHelper!!.useGTM) {
            Log.i(TAG, "sendEventScreen")
            defaultInstance!!.mFirebaseAnalytics!!.logEvent(
                "vtc_event_screen",
                Utils.getBundelAppsFlyer(appContext!!, "vtc_event_screen", screenName)
            )
        }
    }

    fun ping_info(sourceIP: String, destinationIP: String, time: Int, data: String) {
        Log.i(TAG, "ping_info")
        // Only pings of 100 or more are sent, and only with useGTM. For example, time 120 sends
        // "sourceIP:a-destinationIP:b-time:120-data:d", while time 99 sends nothing.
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
    private fun onCheckInfoSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger!!.info(TAG, response.toString())
            Log.i(TAG, "onCheckInfoSuccess")
            try {
                // optBoolean gives false and optInt gives 0 for a missing key, so a response
                // without error_code still passes when status is true.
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
                    // hasPassword picks the fragment: password re-entry when true, the info screen
                    // otherwise. A null hasPassword or a null deserialize result throws here and
                    // lands in the catch, which reports the generic error event.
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

    private fun onAuthenTokenSdkError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            try {
                Log.i(TAG, "onAuthenTokenSdkError = " + error.message)
            } catch (ex: NullPointerException) {
                Log.i(TAG, "onLoginKOLError-NullPointerException = " + ex.message)

            }
        }
    }

    private fun onCheckCharactertError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            try {
                Log.i(TAG, "onCheckCharactertError = " + error.message)
            } catch (ex: NullPointerException) {
                Log.i(TAG, "onCheckCharactertError-NullPointerException = " + ex.message)

            }
        }
    }

    private fun onFailedTinTuc(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            Log.e(
                TAG,
                "onFailedTinTuc = $error"
            )
        }
    }

    internal fun onSendDataKOLError(dialog: AlertDialog): Response.ErrorListener {
        return Response.ErrorListener { error ->

            try {
                // networkResponse is null for failures with no HTTP reply, such as timeouts. The
                // resulting NullPointerException is caught below.
                val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                Log.i(TAG, "responseBody = $responseBody")
                val jsonObject = JSONObject(responseBody)
                Log.i(TAG, "jsonObject = $jsonObject")
                // getString throws JSONException when message is absent, so the toast shows only
                // for a JSON body that carries a message.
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

    private fun onSubmitSupportError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            try {

                Log.i(TAG, "onSubmitSupportError = " + error.message)
            } catch (ex: NullPointerException) {
                Log.i(TAG, "onLoginKOLError-NullPointerException = " + ex.message)

            }
        }
    }

    private fun onSubmitSupportSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->

            try {
                // All three keys are required. getInt and getString throw on a missing key, so
                // then none of the values is logged.
                val code =response.getInt("code")
                val message =response.getString("message")
                val data =response.getString("data")
                Log.i(TAG,"code = "+code)
                Log.i(TAG,"message = "+message)
                Log.i(TAG,"data = "+data)

                Log.i(TAG, "onResponse")
            } catch (e: JSONException) {
                Log.e(TAG, "JSONException " + e.message)
            }

        }
    }
    private fun onSuccessRequestIngameButton(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            Log.i(TAG, "onSuccessRequestIngameButton = $response")

            try {

                // Parse errors are logged and dropped, so they never propagate out of the response
                // listener.
                SplayHelper.parseJsonGetConfig(appContext!!, response)
            } catch (e: Exception) {
                Log.e(TAG, "onSuccessRequestIngameButton - Exception = " + e.message)

            }

        }

    }

    private fun trackIngameButton(context: Context) {
    }

    private fun onTrackingInfoError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            try {

                Log.i(TAG, "onTrackingInfoError = " + error.message)
            } catch (ex: NullPointerException) {
                Log.i(TAG, "onTrackingInfoError-NullPointerException = " + ex.message)

            }
        }
    }

    fun onCheckInfoError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            var message: String
            // Uses the cause's message, passed through Utils.standardizeLog, when there is one.
            // Otherwise it falls back to the fixed label connection_error.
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

    fun onGetPurchaseError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            var message: String
            // Same rule as onCheckInfoError: the standardized cause message when present,
            // otherwise connection_error.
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

    fun onSavePurchaseError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            Log.i(TAG, "response - onSavePurchaseError ")
            var message: String
            // Same rule as onCheckInfoError: the standardized cause message when present,
            // otherwise connection_error.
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

    fun setUseSDKButton(isUseFloatButton: Boolean) {
    }

    companion object Companion {
        private val TAG = SplayGameSDK::class.java.simpleName
        @Volatile
        private var defaultInstance: SplayGameSDK? = null

        var appContext: Activity? = null
            protected set

        val instance: SplayGameSDK
            /**
             * Locks the same companion monitor as init, so reading instance waits for a running
             * init to finish.
             */
            @Synchronized get() {
                if (defaultInstance == null) {
                    Log.d(TAG, "SDK Instance is null")
                }
                // Throws NullPointerException when init has not run yet; the log line above is the
                // only warning before that.
                return defaultInstance!!
            }

        /**
         * use for Activity Version
         */
        @JvmStatic

        @Synchronized
        fun init(context: Activity, apiKey: String?, sandboxApiKey: String?): SplayGameSDK {
            Log.i(TAG, "init")
            // The instance is created only once. Later init calls reuse it but rewire every
            // helper, key and preference below.
            if (defaultInstance == null) {
                defaultInstance = SplayGameSDK()
            }
            // appContext is replaced on every call, even when the instance already exists. It must
            // be set before openDialog and the helpers below, which read it rather than the
            // context argument.
            appContext = context
            defaultInstance!!.setPreferenceHelper(SplayPrefHelper.getInstance(context))
            defaultInstance!!.initCrashlytic(context)
            // Only builds the dialog; it is not shown here. Any failure is swallowed and may leave
            // dialog null, which closeDialog tolerates.
            defaultInstance!!.openDialog()
            defaultInstance!!.setNwHelper(
                SplayNetworkHelper.getInstance()!!
                    .init(appContext, apiKey, sandboxApiKey)
            )
            AnalyticsHelper.prepareAnalytics(appContext)

            defaultInstance!!.fbLogger = AppEventsLogger.newLogger(appContext!!)
            defaultInstance!!.mFirebaseAnalytics =
                FirebaseAnalytics.getInstance(appContext!!)
            defaultInstance!!.setLogger(SplayLogHelper(appContext))
            defaultInstance!!.mAppsFlyerLib = AppsFlyerLib.getInstance()
            VolleyHelper.getInstance(context)
            defaultInstance!!.setApiKey(apiKey)
            defaultInstance!!.setSandboxApiKey(sandboxApiKey)
            defaultInstance!!.setApiKeyPreference(apiKey)
            defaultInstance!!.setSandboxApiKeyPreference(sandboxApiKey)
            setLanguage()
            trackAppFlyerInstall(context)
            defaultInstance!!.getPreferenceHelper()!!.setPackageName(context.getPackageName())
            Log.i(TAG, "packageName = " + context.getPackageName())
            CompanionInitTask().execute()
            defaultInstance!!.config()
            defaultInstance!!.trackFBInstall(context)
            trackFirstOpen()
            return defaultInstance!!
        }
    }


}
