package com.valraren.gamesdk.core

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.android.volley.Response
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.callback.OnPostFacebookListener
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.models.Banner
import com.valraren.gamesdk.utils.LocaleManager
import com.valraren.gamesdk.utils.SharedPrefHelper
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R
import org.json.JSONObject
import java.util.ArrayList

// This file is part 4 of 8 of the SplayGameSDK class. It holds the SDK's
// facebook posting, in-game button and banner display, dialog launching,
// remote configuration fetching and its success and error callbacks.
// Members declared in other parts and used here:
//   val apiKey: String
//   val sandboxApiKey: String
//   val preferenceHelper: SplayPrefHelper?
//   var configuration: SplayConfig?
//   val logger: SplayLogHelper?
//   fun trackingInfo()
//   fun setEnableLog(enableLog: Boolean)
//   fun setApiKeyPreference(apiKey: String)
//   fun setSandboxApiKeyPreference(sandboxApiKey: String)
//   fun setServiceIDPreference(serviceId: Long)
//   fun setClientIp(clientIp: String)
//   private fun setStatusIngameButton()
//   fun closeDialog()
//   private fun onCheckInfoSuccess(): Response.Listener<JSONObject>
//   private fun onFailedTinTuc(): Response.ErrorListener
//   fun onCheckInfoError(): Response.ErrorListener
//   companion: val TAG: String
//   companion: val SERVICEID_DEFAULT: Long
//   companion: val appContext: Activity?
//   companion: private fun setLanguage()
@Suppress("NAME_SHADOWING", "UNUSED_VARIABLE", "unused")
@SuppressLint("StaticFieldLeak")
class SplayGameSDK private constructor(context: Context) {

    //region -- PRIVATE VARIABLE --
    private var nwHelper: SplayNetworkHelper? = null
    private var dialog: ProgressDialog? = null



    // endregion
    //region -- PUBLIC CLASS AND CALLBACK --

    fun buyInAppItem(
        productId: String,
        orderId: String
    ) {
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
                object : DialogManager.CustomDialogOnClick {
                    override fun onLogout() {
                        logout()
                    }
                })
        }


    }

    /**
     * Without network only a toast is shown. Neither callback runs, so the cached configuration is
     * not loaded on this path. Exceptions thrown while queueing the request are only printed.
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
            // closeDialog runs in both callbacks, so the progress dialog is dismissed whatever the
            // outcome.
            closeDialog()
            val status = response.optBoolean("status")
            val errorCode: Int = response.optInt("error_code")
            // Both checks must pass. A missing "status" reads as false and a missing "error_code"
            // reads as 0, so a response without "status" takes the error branch.
            if (status && errorCode == 0) {
                if (!TextUtils.isEmpty(response.toString())) {
                    val json = response.toString()
                    // The raw response is stored under "config.sdk". onGetConfigError can then
                    // rebuild the configuration from the last successful call when a request
                    // fails.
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
                    setApiKeyPreference(apiKey)
                    setSandboxApiKeyPreference(sandboxApiKey)
                    // These setters read the freshly parsed configuration, so they must stay after
                    // parseConfiguration.
                    setEnableLog(configuration!!.isShowLog)
                    setServiceIDPreference(configuration!!.serviceId)

                    setClientIp(configuration!!.clientIp)

                    if (Utils.checkEventThinkingData(appContext!!)) {
                        Log.i(TAG, "call trackingInfo")
                        trackingInfo()
                    } else {
                        Log.i(TAG, "thinking data not exist")
                    }

                    setStatusIngameButton()

                    val firstOpenScreenLogin = defaultInstance!!.preferenceHelper!!.firstOpenScreenLogin
                    // The locale is set only on the first success. The stored marker keeps later
                    // successes from overriding the language chosen since.
                    if (TextUtils.isEmpty(firstOpenScreenLogin)) {//mở màn hình login lần đầu
                        defaultInstance!!.preferenceHelper!!.firstOpenScreenLogin =
                            "firstOpenScreenLogin"

                        // lang holds codes separated by "|", and the first is the default; "vi|en"
                        // gives "vi". split always returns at least one element, so index 0 exists
                        // even without a separator.
                        val splitLangCode = configuration!!.lang.split("|")
                        val default_lang = splitLangCode[0]
                        Log.i(TAG, "default_lang = $default_lang")
                        LocaleManager.setNewLocale(appContext!!, default_lang)
                        setLanguage()
                    }
                }
            } else {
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
        return Response.ErrorListener {
                error ->
            Log.i(TAG, "onGetConfigError")
            // The cause message, when present, is sent as the analytics label after
            // standardizeLog; otherwise a fixed label is sent.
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
            // When no stored copy exists, a minimal configuration with only LOGIN_SCOIN as login
            // method is built. Both paths write the api key preferences. Any exception leaves
            // configuration as it was.
            try {
                val config = Utils.decrypt("config.sdk", appContext)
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
        try {
            // Each call replaces the shared CallbackManager. The hosting activity must forward
            // onActivityResult to mFbCallBackManager for the share result to reach the listener.
            mFbCallBackManager = CallbackManager.Factory.create()
            // ctx must be a non-null Activity. Otherwise the cast throws and the listener gets
            // onError with an "Exception " prefix.
            val shareDialog = ShareDialog(ctx as Activity)
            shareDialog.registerCallback(mFbCallBackManager!!,
                object : FacebookCallback<Sharer.Result> {
                    override fun onSuccess(result: Sharer.Result) {
                        listener?.onSuccess()
                    }

                    override fun onCancel() {
                        listener?.onCancel()
                    }

                    override fun onError(error: FacebookException) {
                        listener?.onError("" + error.message)
                    }
                }
            )
            // When link content can't be shown, no dialog opens and no listener method is called.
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

    fun showIngameButtonActivity() {
        logger!!.debug(TAG, "showIngameButtonActivity")
        Log.i(TAG, "showIngameButtonActivity")
        // The button opens only when it is enabled and a service id other than SERVICEID_DEFAULT
        // has been stored by setServiceIDPreference.
        if (defaultInstance!!.preferenceHelper!!.ingameButton && defaultInstance!!.preferenceHelper!!.serviceId != SERVICEID_DEFAULT) {
            showDialogFragment("frag_show_ingame_button")
        } else {
            Log.e(
                TAG,
                "showIngameButtonActivity - ingameButton = " + defaultInstance!!.preferenceHelper!!.ingameButton
            )
        }
    }

    fun showImageActivityWhenLogin() {
        Log.i(TAG, "showImageActivityWhenLogin")
        // Banners are requested only once a real service id has been stored.
        if (defaultInstance!!.preferenceHelper!!.serviceId != SERVICEID_DEFAULT) {
            type_banner = "popup"
            isShowDiaLog = true
            Log.i(TAG, "showImageActivityWhenLogin - 2")
            requestDataBanner()
        }

    }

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
        if (Utils.isNetworkAvailable(appContext)) {
            Log.i(TAG, "deleteUser")
            // userName!! throws when no user name is stored.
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
        return Response.Listener<JSONObject> { response ->
            Log.i(TAG, "onSuccessTinTuc = $response")
            // The flag is cleared before parsing, so only the first banner response after
            // showImageActivityWhenLogin or showImageActivityWhenCall can open a dialog. Later
            // responses are ignored until one of those sets it again.
            if (isShowDiaLog) {
                isShowDiaLog = false
                Log.i(TAG, "type_banner - $type_banner")
                // type_banner was set just before the request. It picks which list is parsed
                // ("popup" or "trigger-banner") and which fragment opens below.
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
                        // today's date is stored and 0 is written under each banner id before
                        // filtering.
                        SharedPrefHelper.writeString(
                            appContext!!,
                            preferenceHelper!!.userId + "_KEY_TIMER",
                            Utils.getDate(Utils.getLocalTime())
                        )

                        for (in_app in listUrlThongBao) {
                            SharedPrefHelper.writeInteger(appContext!!, "" + in_app.id, 0)
                        }
                    }

                    // A banner is kept only while its per-user counter reads 0. The counter key is
                    // "<userId>_<bannerId>", so userId 42 and banner 7 give "42_7". The default of
                    // 0 means a banner never recorded is shown too.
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
                    // Nothing opens when every banner has a non-zero counter, or when type_banner
                    // is neither "trigger-banner" nor "popup".
                    if (listItem.size != 0) {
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
     * All dialogs go through AuthenActivity. "fragment_name" selects the fragment and
     * "type_dialog_frag" selects its variant.
     */
    private fun showDialogFragment(type: String) {
        val intent = Intent(appContext, AuthenActivity::class.java)
        val bundle = Bundle()
        bundle.putString("fragment_name", "frag_dialog")
        bundle.putString("type_dialog_frag", type)
        intent.putExtras(bundle)
        appContext!!.startActivity(intent)
    }

    private fun showDialogKOLFragment() {
        val intent = Intent(appContext, AuthenActivity::class.java)
        val bundle = Bundle()
        bundle.putString("fragment_name", "frag_dialog_kol")
        intent.putExtras(bundle)
        appContext!!.startActivity(intent)
    }

    fun showDialogUpdateInformationFragment() {
        Log.i(TAG, "showDialogUpdateInformationFragment")
        val intent = Intent(appContext, AuthenActivity::class.java)
        val bundle = Bundle()
        bundle.putString("fragment_name", "frag_update_information")
        intent.putExtras(bundle)
        appContext!!.startActivity(intent)
    }

    companion object {
        // static variable
        @Volatile
        private var defaultInstance: SplayGameSDK? = null
        /**
         * Public so the host activity can forward activity results to it.
         */
        var mFbCallBackManager: CallbackManager? = null
        /**
         * These are shared across calls. A second show call before the first response arrives
         * overwrites type_banner, and that single response then uses the newer value.
         */
        private var type_banner: String? = null
        private var isShowDiaLog = false
    }
}
