package com.valraren.gamesdk.core

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Response
import com.android.volley.VolleyError
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.onesignal.OneSignal
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.helper.AnalyticsHelper
import com.valraren.gamesdk.helper.SplayLogHelper
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.models.SplaySession
import com.valraren.gamesdk.utils.Utils
import com.valraren.gamesdk.widgets.DialogManager
import com.valraren.splay.R
import org.json.JSONObject

class SplayGameSDK {
    private var preferenceHelper: SplayPrefHelper? = null

    private var nwHelper: SplayNetworkHelper? = null
    private var dialog: ProgressDialog? = null

    private var configuration: SplayConfig? = null
    private var logger: SplayLogHelper? = null


    /**
     * Start: Setting Authenticate
     */
    fun logout(isShowLogin: Boolean) {
        Log.i(TAG, "isShowLogin = $isShowLogin")
        Log.i(TAG, "preferenceHelper!!.userId = " + preferenceHelper!!.userId)

        // The id is read once, before the Facebook and Google sign-outs, so the server logout
        // receives the value held at entry.
        val userId = preferenceHelper!!.userId

        // The Facebook and Google sign-outs run locally no matter how the server logout ends.
        LoginManager.getInstance().logOut()

        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .build()

        val mGoogleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(appContext!!, gso)
        // Google sign out
        mGoogleSignInClient.signOut()

        // The listeners are built now, so isShowLogin and appContext are captured at call time.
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
        try {
            // The Facebook SDK must be initialised before activateApp. All steps share one try
            // block, so an exception in any step skips the meta-data reads that follow it.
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
        try {
            val applicationInfo = context!!.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            if (metaData != null) {
                val applicationId = metaData.getString("com.facebook.sdk.ApplicationId")
                // A missing or empty id is not stored, which leaves any earlier saved value in
                // place.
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
        Log.i(TAG, "setUpOneSignalAppId")
        var onesignal_app_id = ""
        try {
            val applicationInfo = context!!.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            if (metaData != null) {
                // If the key is missing, getString returns null and the !! throws; the
                // NullPointerException catch below handles it. onesignal_app_id then stays "" and
                // push setup is skipped.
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
            // The OneSignal context must be set before the app id and the permission prompt.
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
                    // The dialog is dismissed first so it closes even if parsing the error body
                    // fails. The catch dismisses it again for that case.
                    DialogManager.dismiss()

                    AnalyticsHelper.sendEvent("api_ingame_button", "error", "error", 0);

                    // The body is parsed only when the server sent one. error_code -96 logs out
                    // with isShowLogin false, and any other value only records the analytics
                    // event.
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

    private fun useGTM(context: Context?) {
        try {
            val applicationInfo = context!!.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            if (metaData != null) {
                // getBoolean returns false when useGTM is absent, so a missing key stores false.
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
        try {
            val applicationInfo = context!!.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            if (metaData != null) {
                val google_ads = metaData.getString("com.google.android.gms.ads.APPLICATION_ID")
                // If the key is absent, google_ads is null and is passed on unchanged.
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
        Log.i(TAG, "#getSavedUserServer")
        try {
            // A null configuration stops the flow. A login error broadcast and a toast are sent,
            // and no network call is made.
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
            // appContext is an activity here, so isFinishing and runOnUiThread are available. The
            // dialog is shown on the UI thread only while the activity is alive, and checkDevice
            // is then called again. closeDialog in the success listener dismisses it.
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
        return Response.Listener { response ->
            Log.i(TAG, "checkDeviceSuccessListener-response = $response")
            this@SplayGameSDK.logger!!.info(TAG, response.toString())
            // The dialog is closed before any parsing, so it is dismissed even if a later step
            // throws into the catch below.
            closeDialog()
            try {
                val status = response.optBoolean("status")
                val errorCode = response.optInt("error_code")
                Log.i(TAG, "configuration!!.minVersionAndroid = " + this@SplayGameSDK.configuration!!.minVersionAndroid)
                Log.i(TAG, "BuildConfig.VERSION_CODE = " + Utils.getAppVersionCode(appContext!!))
                // The version check runs before status is read. When minVersionAndroid exceeds the
                // app's version code, only the update dialog shows: no session is saved and no
                // login broadcast is sent.
                if (this@SplayGameSDK.configuration!!.minVersionAndroid > Utils.getAppVersionCode(appContext!!)) {
                    // the server requires a newer app version: show the update dialog
                    DialogManager.showPositiveDialog(appContext!!,
                        appContext!!.resources.getString(R.string.title_register_err),
                        appContext!!.resources.getString(R.string.message_error_update),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                } else {
                    // Both flags must pass. optBoolean defaults to false and optInt to 0, so a
                    // response with status true and no error_code counts as a success.
                    if (status && errorCode == 0) {
                        // logged success
                        AnalyticsHelper.sendEvent("api_check_device", "success", "success", 0)
                        val user = SplaySession.deserialize(response)!!
                        if (user != null) {
                            // The session is stored before getWebPurchase because that call reads
                            // preferenceHelper.accessToken, which comes from this session.
                            this@SplayGameSDK.preferenceHelper!!.setSession(user)

                            this@SplayGameSDK.nwHelper!!.getWebPurchase(
                                TAG, preferenceHelper!!.accessToken,
                                onGetPurchaseSuccess(), onGetPurchaseError()
                            )


                            // For a non-zero accountType, the success broadcast waits until the
                            // user clicks the reminder dialog. If the dialog is never clicked, no
                            // login broadcast is sent.
                            if (user.accountType != 0) {
                                AnalyticsHelper.sendEvent("guest_account_dialog",
                                    "click",
                                    "show",
                                    0)

                                DialogManager.showGuestLoginRemindDialog(appContext,
                                    object : DialogManager.CustomDialogOnClick {
                                        override fun onClick() {
                                            val intent = Intent("com.splay.login.success")
                                            val bundle = Bundle()
                                            bundle.putParcelable("com.valraren.gamesdk.user", user)
                                            intent.putExtras(bundle)
                                            LocalBroadcastManager.getInstance(appContext!!)
                                                .sendBroadcast(intent)
                                        }
                                    })
                            } else {

                                val intent = Intent("com.splay.login.success")
                                val bundle = Bundle()
                                // Only this branch clears email before the session is put in the
                                // broadcast. The reminder branch above sends it unchanged.
                                user.email = ""
                                bundle.putParcelable("com.valraren.gamesdk.user", user)
                                intent.putExtras(bundle)
                                LocalBroadcastManager.getInstance(appContext!!)
                                    .sendBroadcast(intent)
                                Utils.showWelcomeMessage(appContext, user.userName)
                            }

                        }

                    } else {
                        if (errorCode == -48) {
                            // tai khoan bi khoa
                            AnalyticsHelper.sendEvent("api_check_device",
                                "error",
                                "error: $errorCode",
                                0)

                            // Every failure branch clears the stored preferences before showing a
                            // dialog or the login screen.
                            this@SplayGameSDK.preferenceHelper!!.clear()

                            DialogManager.showLockedAccountDialog(
                                appContext, response.optString("message"),
                                object : DialogManager.CustomDialogOnClick {
                                    override fun onClick() {
                                        // The locked account dialog ends in logout(true), which
                                        // shows the login screen after sign-out.
                                        this@SplayGameSDK.logout(true)
                                    }
                                }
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
                            AnalyticsHelper.sendEvent("api_check_device",
                                "error",
                                "error: $errorCode",
                                0)

                            this@SplayGameSDK.preferenceHelper!!.clear()

                            val it = Intent(appContext,
                                AuthenActivity::class.java)
                            val bundle = Bundle()
                            // The configured login methods go to AuthenActivity as a string list
                            // extra. Result code 10024 identifies this request.
                            val loginMethods = this@SplayGameSDK.configuration!!.loginMethods as ArrayList<String?>
                            bundle.putStringArrayList("com.valraren.gamesdk.login.methods",
                                loginMethods)
                            it.putExtras(bundle)
                            // NEW_TASK together with SINGLE_TOP and CLEAR_TOP reuses an
                            // AuthenActivity already on top instead of stacking a new one.
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                            appContext!!.startActivityForResult(it, 10024);

                            val handler = Handler(Looper.getMainLooper())
                            // trackLoadSdk runs on the main looper 3000 ms after the login screen
                            // is launched.
                            handler.postDelayed({
                                trackLoadSdk()
                            }, 3 * 1000)
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                // An analytics event is sent only when the exception has a message. A null or
                // empty message just prints the stack trace.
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


}
