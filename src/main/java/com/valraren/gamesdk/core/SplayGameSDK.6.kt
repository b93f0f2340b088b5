package com.valraren.gamesdk.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.thinkingdata.analytics.TDAnalytics
import com.android.volley.Response
import com.android.volley.VolleyError
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.callback.OnUploadImageListener
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.helper.SplayLogHelper
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.models.PurchaseModel
import com.valraren.gamesdk.models.SplaySession
import com.valraren.gamesdk.utils.LocaleManager
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R
import org.json.JSONObject

// This file shows part 6 of 8 of the SplayGameSDK class. It holds the response and error
// listeners for device checks, user info, logout, purchases and image upload, plus the
// avatar link lookup. Members used here but declared in other parts:
//   fun closeDialog()
//   fun onSavePurchaseError(): Response.ErrorListener
//   companion object Companion (holds appContext and TAG)
class SplayGameSDK private constructor() {

    private var nwHelper: SplayNetworkHelper? = null
    var logger: SplayLogHelper? = null
        private set
    private var configuration: SplayConfig? = null
    var preferenceHelper: SplayPrefHelper? = null
        private set

    /**
     * Any network failure on the device check ends the saved session and reopens the login screen.
     * The whole body sits in a try, so an exception here is only logged and the login screen may
     * not open.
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
                // putStringArrayList needs an ArrayList, so the configured methods are cast to
                // one. A list of another type throws, and the catch below handles it.
                loginBundle.putStringArrayList("com.valraren.gamesdk.login.methods", configuration!!.loginMethods as ArrayList<String?>)
                intent.putExtras(loginBundle)
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                // Uses request code 10024, the same one the logout path uses, so both arrivals at
                // the login screen return through one result code.
                appContext!!.startActivityForResult(intent, 10024)
            }catch (e:Exception){
                Log.i(TAG, "Exception - checkDeviceErrorListener ="+e.message)
            }
        }
    }

    /**
     * Builds the listener for the user-info call. The caller's session is what gets broadcast, not
     * data from this response.
     */
    fun onGetUserInfoSuccess(user: SplaySession): Response.Listener<JSONObject> {
        return object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject) {
                logger!!.info(TAG, response.toString())
                closeDialog()

                try {
                    val status = response.optBoolean("status")
                    val errorCode = response.optInt("error_code")

                    // Success needs both flags. optBoolean gives false and optInt gives 0 when a
                    // key is absent, so a missing status always counts as failure.
                    if (status && errorCode == 0) {
                        AnalyticsHelper.sendEvent("api_user_info", "success", "success")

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
                            // The email is blanked only on this path. The error listener below
                            // broadcasts the session unchanged.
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
                        // Error code -2 is not sent to analytics. Every other failing code sends
                        // the server message.
                        if (errorCode != -2) {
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

    fun onGetUserInfoError(user: SplaySession): Response.ErrorListener {
        return object : Response.ErrorListener {
            /**
             * A failed user-info request still reports login success and shows the welcome
             * message, so this lookup never blocks login.
             */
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

    private fun logoutSuccess(isShowLogin: Boolean, context: Context): Response.Listener<JSONObject> {
        return Response.Listener<JSONObject> {
            logger!!.info(TAG, it.toString())
            Log.i(TAG, "logoutSuccess = "+isShowLogin)
            Log.i(TAG, "logoutSuccess - response.toString()= "+it)
            closeDialog()

            try {
                // getString throws when "_code" is absent. The catch then broadcasts a logout
                // error instead of success.
                val code = it.getString("_code")
                if ("1" == code) {
                    AnalyticsHelper.sendEvent("api_log_out", "success", "success")

                    Log.e("Locale", "" + LocaleManager.getLanguage(context!!))
                    Toast.makeText(context, R.string.logout_success, Toast.LENGTH_LONG).show()

                    // clear saved preferences
                    preferenceHelper!!.clear()
                    // On success, both the general preferences and the update-info data are
                    // cleared. The network-error path clears only the first.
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
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtras(loginBundle)
                        // This cast smart-casts context for startActivityForResult. A non-Activity
                        // context throws here, so the catch broadcasts a logout error after the
                        // preferences were already cleared.
                        context as Activity
                        context!!.startActivityForResult(intent, 10024)
                    }
                    // trigger event
                    val localIntent = Intent("com.splay.logout.success")
                    LocalBroadcastManager.getInstance(context!!).sendBroadcast(localIntent)
                } else {
                    AnalyticsHelper.sendEvent("api_log_out", "error", "error: "+code)

                    // A missing "message" throws, which sends the logout-error broadcast even
                    // though the server already answered.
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

    private fun logoutError(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                closeDialog()
                if(error.cause != null && !TextUtils.isEmpty(error.cause!!.message)){
                    AnalyticsHelper.sendEvent("api_log_out", "connection_error", Utils.standardizeLog(error.cause!!.message)!!)
                }else{
                    AnalyticsHelper.sendEvent("api_log_out", "connection_error", "connection_error")
                }

                // The local session is cleared even though the server logout was not confirmed.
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

    fun showDialog(user: SplaySession) {
        AnalyticsHelper.sendEvent("update_account_dialog", "click", "show")
        DialogManager.showUpdateInfoDialog(
            appContext,
            ShowDialogCallback(user)
        )
    }

    fun onGetPurchaseSuccess(): Response.Listener<JSONObject> {
        return Response.Listener<JSONObject>{
            logger!!.debug(TAG, it.toString())
            Log.i(TAG, "response.toString() = "+it)
            try {
                val errorCode = it.optInt("code")
                Log.i(TAG, "errorCode - onGetPurchaseSuccess = "+errorCode)
                // A missing "code" reads as 0 and counts as success.
                if (errorCode >= 0) {
                    AnalyticsHelper.sendEvent("api_get_w_purchases", "success", "success")

                    val arrayPurchaseModel = PurchaseModel.getList(it)

                    // Nothing is saved when the list is empty. A null list throws, and the catch
                    // reports it.
                    if(arrayPurchaseModel!!.size > 0){
                        for(purchaseModel in arrayPurchaseModel) {
                            // Every purchase is logged to analytics before the save call is made.
                            AnalyticsHelper.logPurchaseEvent(purchaseModel.eventName, purchaseModel.transaction_id, purchaseModel.payment_type, purchaseModel.amount, purchaseModel.currency)
                        }
                        Log.i(TAG, "last-transaction_id = "+arrayPurchaseModel[arrayPurchaseModel.size-1].transaction_id)
                        // Only the last entry's transaction id is sent to be saved. The order is
                        // whatever PurchaseModel.getList returns.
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

    fun onSavePurchaseSuccess(): Response.Listener<JSONObject>{
        return Response.Listener<JSONObject>{
            logger!!.debug(TAG, it.toString())
            Log.i(TAG, "response - onSavePurchaseSuccess = "+it)
            try{
                val errorCode = it.optInt("code")
                // Same rule as the purchase fetch: any code of 0 or more, including an absent
                // code, counts as success.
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

    fun getAvatarLink(): String {
        // Returns an empty string until both helpers are set.
        return if(preferenceHelper != null && nwHelper != null) nwHelper!!.getAvatarLink(preferenceHelper!!.userId) else ""
    }

    fun uploadImage(base64Image: String?, callback: OnUploadImageListener){
        // Without both helpers the user only sees a toast, and neither onSuccess nor onError of
        // the callback is called.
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
            // optString gives an empty string when "message" is absent, so onSuccess may receive
            // "".
            callback.onSuccess(it.optString("message"))
        }
    }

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

}
