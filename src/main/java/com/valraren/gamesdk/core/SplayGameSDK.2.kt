package com.valraren.gamesdk.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.utils.Utils
import org.json.JSONObject

// Event-tracking entry points: custom events, role login and level achieved,
// which log to AppsFlyer, Facebook, Firebase, ThinkingData and the VTC server.
class SplayGameSDK private constructor() {

    private var nwHelper: SplayNetworkHelper? = null

    private var preferenceHelper: SplayPrefHelper? = null
    private var fbLogger: AppEventsLogger? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    fun sentEventToServerCustom(eventName: String, eventParam: HashMap<String, Any>?) {
        Log.i(TAG, "sentEventToServerCustom")
        // A null map is replaced by an empty one so the account and role fields can still be
        // added.
        var eventParam: HashMap<String, Any>? = eventParam
        if (eventParam == null) {
            eventParam = HashMap()
        }

        val account_id = SplayPrefHelper.getInstance(appContext)!!.userId
        val server_id = SplayPrefHelper.getInstance(appContext)!!.serverID
        val role_id = SplayPrefHelper.getInstance(appContext)!!.roleID
        val role_name = SplayPrefHelper.getInstance(appContext)!!.roleName
        // These keys overwrite any caller entries with the same names. The three !! below throw if
        // server, role ID or role name has not been stored yet, for example before trackRoleLogin
        // has run.
        eventParam!!["account_id"] = account_id
        eventParam["server_id"] = server_id!!
        eventParam["role_id"] = role_id!!
        eventParam["role_name"] = role_name!!

        // Built after the IDs are added, so Facebook and Firebase receive them too.
        val template = convertMapToBundle(eventParam)
        AppsFlyerLib.getInstance().logEvent(appContext, eventName, eventParam)

        defaultInstance!!.fbLogger!!.logEvent(eventName, template)
        // With useGTM on, Firebase gets the bundle from Utils instead of template, and neither the
        // VTC server nor ThinkingData is called.
        if (defaultInstance!!.preferenceHelper!!.useGTM) {
            defaultInstance!!.mFirebaseAnalytics!!.logEvent(eventName, Utils.getBundelAppsFlyer(appContext, eventName, ""))
        } else {
            defaultInstance!!.mFirebaseAnalytics!!.logEvent(eventName, template)
            // This path sends null params to the VTC server, unlike the role and level events,
            // which send eventValues.
            defaultInstance!!.nwHelper!!.sendDataToVTCServer(eventName, onLoginSuccess(), onLoginError(), false, null)
            val data = JSONObject()
            // ThinkingData gets an empty object here. Only the event name is sent.
            SplayNetworkHelper.getInstance()!!.sendEventThinkingData(eventName, data, appContext)
        }
    }

    fun trackRoleLogin(serverID: String, roleID: String, roleName: String) {
        Log.i(TAG, "trackRoleLogin")
        // The IDs are stored first. The payloads below read them back from preferenceHelper rather
        // than from the arguments.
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

    private fun requestDataOnesignalLevelTask(context: Context, level: Int) {
        RequestDataOnesignalLevelTask(context, level).execute()
    }

    private fun requestDataOnesignalTotalMoneyTask(context: Context, totalMoney: Long, last_paid: Long) {
        RequestDataOnesignalTotalMoneyTask(context, totalMoney, last_paid).execute()
    }

    fun sendTotalMoneyPurchaseOfUser(totalMoney: Long) {
        Log.i(TAG, "sendTotalMoneyPurchaseOfUser")
        // Converts milliseconds to seconds, e.g. 1_700_000_000_123 becomes 1_700_000_000.
        val last_paid = Utils.getLocalTime() / 1000
        requestDataOnesignalTotalMoneyTask(appContext!!, totalMoney, last_paid)
    }

    fun trackLevelAchieved(af_level: Int?) {
        Log.i(TAG, "trackLevelAchieved")
        // A null level is reported as 0 to every service.
        val level = af_level ?: 0

        // The OneSignal level task is started before any analytics event and does not depend on
        // useGTM.
        requestDataOnesignalLevelTask(appContext!!, level)

        val eventValues = HashMap<String, Any?>()
        eventValues["role_level"] = level
        eventValues["server_id"] = defaultInstance!!.preferenceHelper!!.serverID
        eventValues["role_id"] = defaultInstance!!.preferenceHelper!!.roleID
        eventValues["role_name"] = defaultInstance!!.preferenceHelper!!.roleName
        val eventName = "vtc_level_achieved"

        AppsFlyerLib.getInstance().logEvent(appContext, eventName, eventValues)

        // This is a separate AppsFlyer event under the af_level key, logged alongside
        // vtc_level_achieved.
        val afLevelValues = HashMap<String, Any>()
        afLevelValues["af_level"] = level
        AppsFlyerLib.getInstance().logEvent(appContext, "af_level_achieved", afLevelValues)

        val template = Bundle()

        template.putInt("role_level", level)
        template.putString("server_id", defaultInstance!!.preferenceHelper!!.serverID)
        template.putString("role_id", defaultInstance!!.preferenceHelper!!.roleID)
        template.putString("role_name", defaultInstance!!.preferenceHelper!!.roleName)

        defaultInstance!!.fbLogger!!.logEvent(eventName, template)

        // This is a separate Facebook event keyed fb_level.
        val fbBundleLevel = Bundle()
        fbBundleLevel.putInt("fb_level", level)
        defaultInstance!!.fbLogger!!.logEvent("fb_mobile_level_achieved", fbBundleLevel)

        val levelUpBundle = Bundle()
        levelUpBundle.putInt("level", level)
        levelUpBundle.putString("role_name", defaultInstance!!.preferenceHelper!!.roleName)
        // LEVEL_UP is logged whatever useGTM is set to.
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

    companion object {

        /**
         * Logging before TAG is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var TAG: String

        /**
         * Every tracking method goes through this instance. It must be set, with its helpers and
         * loggers non-null, before any call, or the !! throws.
         */
        @Volatile
        var defaultInstance: SplayGameSDK? = null

        private var appContext: Activity? = null
    }
}
