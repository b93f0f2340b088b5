/*
 * Serves as an open Application base that host apps can extend. It wraps the base context and
 * every configuration change with LocaleManager's locale. On creation it reads the OneSignal app
 * id from the manifest meta-data key "onesignal_app_id", stores it in SplayPrefHelper, and
 * initializes OneSignal with it. If the meta-data or the key is absent, the id stays empty and
 * OneSignal is not initialized.
 */
package com.valraren.gamesdk

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.text.TextUtils
import android.util.Log

import androidx.multidex.MultiDexApplication

import com.onesignal.OneSignal
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.utils.LocaleManager

open class SplayApplication : MultiDexApplication() {
    private var showingConsentDialog = false
    private val TAG = "SplayApplication"

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "SplayApplication")
        setUpOneSignalAppId()
    }

    override fun attachBaseContext(base: Context) {
        // Wrapping before super means resources resolved through this application context use the
        // chosen locale from the start.
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A system configuration change would otherwise reset the locale, so the LocaleManager
        // configuration is applied to the existing resources again.
        resources.updateConfiguration(LocaleManager.setLocale(this).resources.configuration, resources.displayMetrics)
        Log.d(TAG, "onConfigurationChanged: "+newConfig.locale.language);
    }

    /**
     * Load app id onesignal from manifest
     */
    private fun setUpOneSignalAppId() {
        // Both values are reset in each catch so a partial read never counts as success.
        var isOneSignalExist = true
        var onesignalAppId = ""

        // Get the app id
        try {
            val applicationInfo = packageManager.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle == null) {
                isOneSignalExist = false
            } else {
                // getString returns null when the key is missing; the !! then throws a
                // NullPointerException, which the catch below treats as no id.
                onesignalAppId = bundle.getString("onesignal_app_id")!!
            }
        } catch (e: PackageManager.NameNotFoundException) {
            onesignalAppId = ""
            isOneSignalExist = false
            Log.e(TAG, "Cant load meta-data, NameNotFound: " + e.message)
        } catch (e: NullPointerException) {
            onesignalAppId = ""
            isOneSignalExist = false
            Log.e(TAG, "Cant to load meta-data, NullPointer: " + e.message)
        }
        // The id is saved to preferences only when the meta-data was read without an exception.
        if (isOneSignalExist) {
            try {
                SplayPrefHelper.getInstance(applicationContext)!!.setOnesignal_key(onesignalAppId);
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(TAG, "Cant load meta-data, NameNotFound: " + e.message)
            } catch (e: NullPointerException) {
                Log.e(TAG, "Cant to load meta-data, NullPointer: " + e.message)
            }
        }
        Log.i(TAG, "onesignal_app_id = $onesignalAppId")

        // Initialize the OneSignal library.
        if (!TextUtils.isEmpty(onesignalAppId)) {
            // OneSignal Initialization
            OneSignal.initWithContext(this)
            // setAppId comes after initWithContext so the id is applied to an initialized library.
            OneSignal.setAppId(onesignalAppId)
            // promptForPushNotifications will show the native Android notification permission prompt.
            OneSignal.promptForPushNotifications()
        } else {
            Log.e(TAG, "onesignal_app_id not exist")
        }
    }
}
