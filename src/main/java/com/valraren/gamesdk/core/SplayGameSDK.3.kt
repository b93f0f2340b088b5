package com.valraren.gamesdk.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.appsflyer.AppsFlyerLib
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.login.LoginManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.valraren.gamesdk.callback.OnInviteFacebookListener
import com.valraren.gamesdk.callback.OnrateappListener
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.utils.SharedPrefHelper
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R
import org.json.JSONException
import org.json.JSONObject
import java.util.Arrays

/**
 * Single SDK object; the tracking methods read their helpers through defaultInstance, so it and
 * its helpers must be set before any event is sent, or the !! checks throw.
 */
class SplayGameSDK private constructor() {

    private var apiKey: String? = null
    private var sandboxApiKey: String? = null
    private var nwHelper: SplayNetworkHelper? = null
    private var preferenceHelper: SplayPrefHelper? = null
    private var configuration: SplayConfig? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var mAppsFlyerLib: AppsFlyerLib? = null
    private var fbLogger: AppEventsLogger? = null

    companion object {

        @Volatile
        var defaultInstance: SplayGameSDK? = null
        /**
         * Held as an Activity, not a plain Context, because the review flow and the login dialog
         * need one.
         */
        private var appContext: Activity? = null
        lateinit var TAG: String
        lateinit var mFbCallBackManager: CallbackManager

    }


    /**
     * A null context yields an empty string instead of throwing.
     */
    fun getDeviceID(context: Context?): String {
        if (context != null) {
            return Utils.getDeviceId(context)
        }
        return ""
    }


    @Throws(JSONException::class)
    fun trackSpentVirtualCurrency(af_price: Int, af_content: String?) {
        Log.i(TAG, "trackSpentVirtualCurrency")
        // Null or empty content is sent as "" so every event below carries the same content value.
        val afContent = if (TextUtils.isEmpty(af_content)) {
            ""
        } else {
            af_content!!
        }
        val dataAppsflyer = HashMap<String, Any>()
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
        // The price goes under "_valueToSum" so Facebook can sum spending across events.
        dataBundleFBSDK.putInt("_valueToSum", af_price)
        defaultInstance!!.fbLogger!!.logEvent("fb_mobile_spent_credits", dataBundleFBSDK)

        val eventBundle = Bundle()
        eventBundle.putInt("price", af_price)
        eventBundle.putString("content", afContent)
        defaultInstance!!.mFirebaseAnalytics!!.logEvent("spend_virtual_currency", eventBundle)

        // With GTM on, Firebase alone gets a bundle built by Utils; otherwise the event also goes
        // to the VTC server and ThinkingData.
        if (defaultInstance!!.preferenceHelper!!.getUseGTM()) {
            defaultInstance!!.mFirebaseAnalytics!!.logEvent(
                "vtc_spent_virtual_currency",
                Utils.getBundelAppsFlyer(appContext, "vtc_spent_virtual_currency", "")
            )

        } else {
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
     * Every value becomes a string through toString(); a null map gives an empty bundle.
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

    private fun sentEventToServer(context: Context?, eventName: String) {
        Log.i(TAG, "sentEventToServer_eventName: $eventName")
        // One-shot per event name: the name itself is stored as the marker, so any non-empty
        // stored value means it was already sent. A null context also takes the skip branch.
        if (context != null && TextUtils.isEmpty(SharedPrefHelper.readString(context, eventName, ""))) {
            SharedPrefHelper.writeString(context, eventName, eventName)

            val dataAppsflyer = HashMap<String, Any>()
            dataAppsflyer["account_id"] =
                SplayPrefHelper.getInstance(context)!!.getUserId()
            // Only these three events carry account_id to AppsFlyer; all others go without
            // parameters.
            if (eventName == "vtc_complete_create_role" || eventName == "vtc_complete_load_role" || eventName == "vtc_complete_load_server_list") {
                AppsFlyerLib.getInstance().logEvent(appContext, eventName, dataAppsflyer)

            } else {
                AppsFlyerLib.getInstance().logEvent(appContext, eventName, null)
            }
            defaultInstance!!.fbLogger!!.logEvent(eventName, null)

            // The first-update event is also reported to AppsFlyer as "af_update".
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
        Log.i(TAG, "rateApp")
        val manager = ReviewManagerFactory.create(context!!)
        val request = manager.requestReviewFlow()
        // The review dialog needs a ReviewInfo from this request before it can launch.
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = request.result
                val flow = manager.launchReviewFlow(appContext!!, reviewInfo)
                // Success is reported once the flow completes, whether or not the user left a
                // rating.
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
     * These setters need preferenceHelper set first; a null helper throws.
     */
    fun setEnableLog(enableLog: Boolean) {
        preferenceHelper!!.setEnableLogging(enableLog)
    }

    fun setApiKeyPreference(apiKey: String?) {
        // A null key is stored as "", which overwrites any earlier key.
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


    fun setServerIDPreference(serverID: String) {
        // An empty value is stored as "", so a previous server, role or name is not kept.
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

    fun setServiceIDPreference(serviceId: Long) {
        preferenceHelper!!.setServiceId(serviceId)
    }

    /**
     * Set client ip
     * @param clientIp
     */
    fun setClientIp(clientIp: String) {
        Log.i(TAG, "setClientIp = $clientIp")
        // Unlike the other setters, a missing preferenceHelper is only logged here.
        if (preferenceHelper != null) {
            preferenceHelper!!.setClientIp(clientIp)

        } else {
            Log.e(TAG, "preferenceHelper null")
        }
    }

    private fun setStatusIngameButton() {
        // The in-game button state depends on the service id stored in preferences, so
        // setServiceIDPreference must run first.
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
        if (Utils.isNetworkAvailable(appContext)) {

            // Without a configuration, init is run again with the stored keys, then the calling
            // thread is blocked for 3000 ms before the saved user is used.
            if (configuration == null) {
                Log.i(TAG, "call again method init")
                init(appContext as Activity, defaultInstance!!.apiKey, defaultInstance!!.sandboxApiKey)
                SystemClock.sleep(3000)

            }

            savedUserServer()
        } else {
            Log.i(TAG, "Network error")
            Toast.makeText(appContext, appContext!!.getString(R.string.network_error_message), Toast.LENGTH_SHORT)
                .show()
        }
    }

    fun inviteFacebook(context: Context?, listener: OnInviteFacebookListener) {
        // A new callback manager is created on each call; activity results must be passed to this
        // one for the callback to fire.
        mFbCallBackManager = CallbackManager.Factory.create()
        // Logging out first makes the login dialog appear even if a session already exists.
        LoginManager.getInstance().logOut()
        LoginManager.getInstance().registerCallback(mFbCallBackManager, InviteFacebookCallback(context, listener))
        // The context must be an Activity; any other Context fails this cast.
        LoginManager.getInstance().logInWithReadPermissions(
            (context as Activity?)!!, Arrays
                .asList("email", "public_profile")
        )
    }


}
