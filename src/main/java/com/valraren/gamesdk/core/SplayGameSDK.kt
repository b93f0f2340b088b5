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
import com.valraren.splay.R
import java.io.UnsupportedEncodingException
import org.json.JSONException
import org.json.JSONObject

/**
 * Splay Game Distribution SDK
 *
 */
class SplayGameSDK {

    companion object {
        private val SERVICEID_DEFAULT = 0L

        internal const val TAG = "SplayGameSDK"

        /**
         * Volatile so a newly assigned instance is seen by threads running the network callbacks.
         */
        @Volatile
        internal var defaultInstance: SplayGameSDK? = null

        /**
         * Callbacks read this with !!, so it must be set before any KOL or tracking request is
         * made.
         */
        private var appContext: Activity? = null

        private var local = 4

        private var isConnectInternet = true

        private var type_banner = "popup"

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

        internal var mFbCallBackManager: CallbackManager? = null

        private var isShowDiaLog = false

    }



    var autoLogin: Boolean = true

    var nwHelper: SplayNetworkHelper? = null
    var preferenceHelper: SplayPrefHelper? = null
    private var dialog: ProgressDialog? = null

    var configuration: SplayConfig? = null

    var logger: SplayLogHelper? = null
    var apiKey: String? = null
    var sandboxApiKey: String? = null

    /* Facebook */
    private var fbLogger: AppEventsLogger? = null

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    private var mAppsFlyerLib: AppsFlyerLib? = null

    protected constructor() {

    }


    /**
     * Reports the first completed level once per install: the flag defaults to true and is cleared
     * before logging, so a failed log is not retried. A null context does nothing.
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
     * Same once-per-install rule as trackFirstCompleteLevel, keyed on COMPLETE_TUTORIAL.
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
     * Once per install, keyed on COMPLETE_OVER_TUTORIAL; the else branch logs both for a null
     * context and for a flag already cleared.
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
     * Only the five listed event names are forwarded to the server; a null or unknown name is
     * logged and dropped.
     */
    fun trackEvent(context: Context?, eventName: String?) {
        Log.i(TAG, "trackEvent")
        if (context != null) {
            // Analytics is prepared lazily on the first tracking call that has a context.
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
     * Runs only when configuration and appContext are set; the KOL data request goes out only when
     * enableITOXI is 1 and Utils.checkShowPopupKol allows it, otherwise the value is logged.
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
                // Returning here keeps the fallback log below for the case where no request was
                // sent.
                return
            }
        }
        Log.i(TAG, "checkShowPopupKOL configuration!!.enableITOXI = " + configuration!!.enableITOXI)

    }





    /**
     * The KOL list opens only after the server confirms the player has a character.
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


    private fun requestSubmitSupport(token: String) {
        defaultInstance!!.nwHelper!!.submitSupport(
                token,
                onSubmitSupportSuccess(),
                onSubmitSupportError()
        )
    }


    //region Code onSuccess
    private fun onLoginKOLSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            Log.i(TAG, "onResponse-response = $response")

            try {
                val code = response.getString("code")
                val codeInt = code.toInt()
                // Code 1011 opens the KOL input dialog; any other code only logs.
                if (codeInt == 1011) {
                    DialogManager.showInPutKOLDialog(
                            appContext,
                            LoginKOLSuccessDialogClick()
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


    // The error body of the KOL request carries the same code as a successful response
    private fun onLoginKOLError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            try {
                val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                Log.i(TAG, "responseBody = $responseBody")

                val jsonObject = JSONObject(responseBody)
                Log.i(TAG, "jsonObject = $jsonObject")
                val code = jsonObject.getString("code")
                val codeInt = code.toInt()
                // Code 1011 is the only case that opens the KOL input dialog, the same as in the
                // success listener.
                if (codeInt == 1011) {
                    DialogManager.showInPutKOLDialog(
                            appContext,
                            LoginKOLSuccessDialogClick()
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


    internal inner class LoginKOLSuccessDialogClick : DialogManager.CustomDialogKOLOnClick {
        override fun sentDataKOL(
            code: String,
            playerName: String,
            usernameKOL: String,
            dialogKOL: AlertDialog
        ) {
            val nwHelper = defaultInstance!!.nwHelper!!
            nwHelper.sendDataKOL(
                    code,
                    playerName,
                    usernameKOL,
                    onSendDataKOLSuccess(dialogKOL),
                    onSendDataKOLError(dialogKOL)
            )

        }

    }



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

                // The dialog is dismissed only after code, message and data all parse; a missing
                // field jumps to the catch and leaves it open.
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
                // Fails with JSONException when "data" is absent, before the nested object is read
                // below.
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


    private fun onSubmitSupportSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            Log.i(TAG, "onResponse-response= $response")

            try {
                val code = response.getInt("code")
                val message = response.getString("message")

                Log.i(TAG, "code = $code")
                Log.i(TAG, "message = $message")

                // The popup check runs on both a parsed reply and a JSONException, so the flow
                // always returns to it.
                checkShowPopupKOL()



            } catch (e: JSONException) {
                Log.e(TAG, "JSONException " + e.message)
                checkShowPopupKOL()

            }

        }
    }



    private fun onTrackingInfoSuccess(): Response.Listener<JSONObject> {
        return Response.Listener<JSONObject> { response ->
            try {
                Log.i(TAG, "onTrackingInfoSuccess-response= $response")
                val data = response.getString("data")
                Log.i("onTrackingInfoSuccess", "data = $data")
                // The payload arrives encrypted in "data"; the decrypted form is stored under
                // KEY_TRACKING_DATA and parsed for appId and apiUrl.
                val data_tracking = Utils.decryptHybrid(data, appContext!!)
                Log.i("onTrackingInfoSuccess", "data_tracking = $data_tracking")

                // Save data tracking
                Utils.encrypt(data_tracking, "KEY_TRACKING_DATA", appContext)

                val appid = SplayHelper.parseThinkingDataFromDataServer(data_tracking, "appId")
                val server_url = SplayHelper.parseThinkingDataFromDataServer(data_tracking, "apiUrl")

                // Send data thinking data
                initThinkingData(appid, server_url, data_tracking)



            } catch (e: Exception) {
                // Any failure in decrypting, storing, parsing or init is only logged, so
                // ThinkingData stays uninitialised for this response.
                Log.e(TAG, "onTrackingInfoSuccess-Exception $e")
            }

        }
    }

    private fun initThinkingData(appId: String, apiUrl: String, data_tracking: String) {
        // TDAnalytics is initialised before first_open and auto track are sent, as both rely on
        // it.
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
        Log.i(TAG, "sendDataFirstOpenThinkingData")

        // An empty preference means first_open was never sent; the stored text is only a marker,
        // so it goes out once per install.
        if(TextUtils.isEmpty(preferenceHelper!!.firstOpenThinkingData)){
            val properties = JSONObject()

            // Send data
            SplayNetworkHelper.getInstance()!!
                    .sendEventThinkingData(VTC_COMPLETE_FIRST_OPEN, properties, appContext)

            // The marker is written right after the send call, whatever the request's outcome.
            preferenceHelper!!.firstOpenThinkingData = "firstOpenThinkingData"
            Log.i(TAG, "send Data First Open ThinkingData success")

        }else {
            Log.i(TAG, "send Data First Open ThinkingData error")

        }



    }

    // Enables ThinkingData auto track for the events listed by the server
    private fun sendEventAutoTrack(data_tracking: String) {

        Log.i(TAG, "sendEventAutoTrack-data_tracking= $data_tracking")

        val listEvent = SplayHelper.parseListEventFromDataServer(data_tracking)

        Log.i(TAG, "sendEventAutoTrack-listEvent= $listEvent")

        // Only names listed by the server and present in Constants.ta_map contribute a mask. With
        // matched values 1 and 2, the reduce below yields 1 or 2 = 3.
        val filteredMap = Constants.ta_map.filterKeys { it in listEvent }

        // Lấy tất cả values từ map đã lọc
        val values = filteredMap.values.toList()

        // reduce throws on an empty list, so an empty match skips enableAutoTrack and leaves auto
        // track unchanged.
        if (values.isNotEmpty()) {
            // Dùng reduce để thực hiện OR bitwise
            val autoTrackMask = values.reduce { acc, value -> acc or value }

            Log.i(TAG, "sendEventAutoTrack-autoTrackMask= $autoTrackMask")

            TDAnalytics.enableAutoTrack(autoTrackMask)
        } else {
            Log.i(TAG, "sendEventAutoTrack: No matched auto-track events")
        }

    }



    private fun onCheckCharacterSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            try {
                Log.i(TAG, "onCheckCharacterSuccess - response= $response")

                response.optBoolean("result")
                // optInt yields 0 when "exist" is missing, so the KOL dialog opens only for an
                // explicit 1.
                val character = response.optInt("exist")
                if (character == 1) {
                   showDialogKOLFragment()
                }


            } catch (e: Exception) {
                Log.e(TAG, "JSONException " + e.message)
            }
        }
    }




    fun testEventRetention(valueday: Int){
        Utils.check_user_retention(appContext!!,valueday)

    }

     /**
      * Needs defaultInstance, its nwHelper and appContext set; the response initialises
      * ThinkingData.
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








}
