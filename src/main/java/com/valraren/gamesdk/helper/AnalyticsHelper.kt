/*
 * Sends game and account events from one process-wide object to Firebase Analytics, the Facebook
 * app-events logger, AppsFlyer and, through SplayNetworkHelper, to sendDataToVTCServer and
 * sendEventThinkingData. prepareAnalytics must run first: it keeps the application context and
 * creates the three trackers, and nearly every logging method dereferences them with !!. The
 * registration, first-level, tutorial, retention and custom-event methods read the useGTM flag
 * from SplayPrefHelper on each call. When it is set they send only Firebase events built by
 * Utils.getBundelAppsFlyer. Otherwise they build their own bundles and send them to Facebook,
 * Firebase, the server call and ThinkingData. AppsFlyer events are logged outside that choice, and
 * server replies are only written to the log by the two shared Volley listeners at the end.
 */
package com.valraren.gamesdk.helper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log

import com.android.volley.Response
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.utils.Utils

import org.json.JSONException
import org.json.JSONObject

/**
 * Declared as a Kotlin object, so the tracker and context fields below are single shared instances
 * for the whole process.
 */
object AnalyticsHelper {
    private val TAG = AnalyticsHelper::class.java.simpleName

    /**
     * The same literal name is used for AppsFlyer, Facebook, Firebase, the server call and
     * ThinkingData, so one string identifies an event in every back end.
     */
    private val VTC_COMPLETE_REGISTRATION = "vtc_complete_registration"
    private val VTC_COMPLETE_REGISTRATION_NEW = "vtc_complete_registration_new"
    private val VTC_COMPLETE_REGISTRATION_OLD = "vtc_complete_registration_old"
    private val VTC_COMPLETE_FIRST_LEVEL = "vtc_complete_first_level"
    private val VTC_COMPLETE_TUTORIAL = "vtc_complete_tutorial"
    private val VTC_COMPLETE_OVER_TUTORIAL = "vtc_complete_over_tutorial"
    /**
     * Marks screen views in the CONTENT_TYPE param, which separates them from generic sendEvent
     * calls that log the same SELECT_CONTENT event with the caller's category.
     */
    private val FA_CONTENT_TYPE_SCREENVIEW = "screen"

    /**
     * Track a screen view occurrence with Firebase Analytics and Facebook.
     * @param activity Activity for which you'd like to log a screen view.
     */
    fun sendScreenView(activity: Activity?, screenName: String) {
        // This method does not call canSend. If it runs before prepareAnalytics, or with a null
        // activity, a !! throws NullPointerException.
        LogUtils.LOGD(TAG, "Screen View recorded: " + screenName)
        val analyticsBundle = Bundle()
        // The screen name is the ITEM_ID of a SELECT_CONTENT event with content type "screen",
        // sent in addition to setting the current screen.
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, screenName)
        analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, FA_CONTENT_TYPE_SCREENVIEW)
        // Set screen name.
        mFirebaseAnalytics!!.setCurrentScreen(activity!!, screenName, null /* class override */)
        // Send a screen view to Firebase Analytics.
        mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsBundle)
        // On the Facebook side the screen name is sent as the content type of a VIEWED_CONTENT
        // event, with no content id.
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, screenName)
        fbLogger!!.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params)
    }

    /**
     * Track a generic event.
     *
     * @param category Category of the event.
     * @param action   Action part of the event.
     * @param label    Additional description to associate with the event.
     */
    @JvmOverloads
    fun sendEvent(category: String, action: String, label: String, value: Long = 0) {
        // The value argument appears only in this debug line and is sent to neither back end.
        // @JvmOverloads gives Java callers a three-argument form in which value is 0.
        LogUtils.LOGD(TAG, "Event recorded:" + "\n\tCategory: " + category + "\tAction: " + action +
                "\tLabel: " + label + "\tValue: " + value)

        // When prepareAnalytics has not run, or Firebase creation failed, the event is dropped
        // silently after the log line. The check covers only the context and Firebase, not
        // fbLogger.
        if (canSend()) {
            val eventParams = Bundle()
            // Example: sendEvent("shop", "open", "gold_pack") logs SELECT_CONTENT with item_id
            // gold_pack, item_name open and content_type shop. Facebook gets content id gold_pack
            // and type shop, and the action is not sent to Facebook.
            eventParams.putString(FirebaseAnalytics.Param.ITEM_ID, label)
            eventParams.putString(FirebaseAnalytics.Param.ITEM_NAME, action)
            eventParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, category)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventParams)
            val params = Bundle()
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, label)
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, category)
            fbLogger!!.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params)
        }
    }

    /**
     * The map goes to AppsFlyer unchanged, as an event named by category. The context comes from
     * FacebookSdk rather than sAppContext.
     */
    fun sendEventInstallFromGG(category: String, action: MutableMap<String, Any>) {
        if (canSend()) {
            Log.i(TAG, "sendEventInstallFromGG")
            mAppsFlyerLib!!.logEvent(FacebookSdk.getApplicationContext(), category, action)
        }
    }

    /**
     * Returns true once prepareAnalytics has stored a context and FacebookAnalytics.getInstance
     * has succeeded. Only sendEvent and sendEventInstallFromGG consult it.
     */
    private fun canSend(): Boolean {
        return sAppContext != null && mFirebaseAnalytics != null
    }

    //pre-initialization

    /**
     * Pre-initialize analytics by keeping the application Context and creating the trackers.
     *
     * @param context Context whose application context is kept for the life of the application.
     */
    fun prepareAnalytics(context: Context?) {
        // A null context throws here. Keeping the application context rather than an Activity lets
        // it outlive any screen, and calling this again rebuilds all three trackers.
        sAppContext = context!!.applicationContext
        initializeAnalyticsTracker()
    }

    /**
     * Initialize the tracker classes needed for the lifetime of the application.
     */
    @Synchronized private fun initializeAnalyticsTracker() {
        // @Synchronized keeps two concurrent prepare calls from interleaving these assignments. If
        // one step throws, the later fields keep their old values (null on a first call) and only
        // the message is logged.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(sAppContext!!)
            fbLogger = AppEventsLogger.newLogger(sAppContext!!)
            mAppsFlyerLib = AppsFlyerLib.getInstance()
        } catch (e: Exception) {
            Log.e(TAG, "initializeAnalyticsTracker#Exception : " + e.message)
        }
    }

    /**
     * Only the context is checked, so this returns true even when tracker creation failed in the
     * catch block.
     */
    fun isInitialized(): Boolean {
        return sAppContext != null
    }

    /**
     * Only Firebase collection is switched. Facebook and AppsFlyer logging are not affected by
     * this flag.
     */
    private fun setAnalyticsEnabled(enabled: Boolean) {
        LogUtils.LOGD(TAG, "Setting Analytics enabled: " + enabled)
        // Used to disable or enable analytics collection.
        // Application must have called initialize prior to calling this method or this will
        // no-op.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics!!.setAnalyticsCollectionEnabled(enabled)
        }
    }

    /**
     * success is encoded as 1 or 0: an Int for Facebook's success param and a Long for Firebase.
     * This start event puts it under VALUE, while the completed counterpart uses SUCCESS.
     */
    fun logStartUpdateResourceEvent(userId: String?, success: Boolean) {
        val params = Bundle()
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, if (success) 1 else 0)
        fbLogger!!.logEvent("fb_mobile_update_resource_start", params)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CHARACTER, userId)
        bundle.putLong(FirebaseAnalytics.Param.VALUE, if (success) 1L else 0L)
        mFirebaseAnalytics!!.logEvent("update_resource_start", bundle)
    }

    /**
     * This mirrors logStartUpdateResourceEvent except for the event names and the Firebase SUCCESS
     * param.
     */
    fun logCompletedUpdateResourceEvent(userId: String?, success: Boolean) {
        val params = Bundle()
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, if (success) 1 else 0)
        fbLogger!!.logEvent("fb_mobile_update_resource_completed", params)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CHARACTER, userId)
        bundle.putLong(FirebaseAnalytics.Param.SUCCESS, if (success) 1L else 0L)
        mFirebaseAnalytics!!.logEvent("update_resource_complete", bundle)
    }

    /**
     * A null userId throws. The ID is set on AppEventsLogger's shared user ID, and
     * registrationMethod is stored as the Firebase user property registration_source.
     */
    fun setUserProperties(registrationMethod: String?, userId: String?) {
        AppEventsLogger.setUserID(userId!!)
        val bundle = Bundle()
        bundle.putString("registration_source", registrationMethod)
        mFirebaseAnalytics!!.setUserProperty("registration_source", registrationMethod)
    }

    /**
     * The account id comes from SplayPrefHelper rather than a parameter, so it must already be
     * stored. value 1 selects the _new follow-up events and any other value selects _old. Example
     * with value 1 and useGTM false: AppsFlyer logs three events, Facebook three, Firebase three
     * (SIGN_UP, vtc_complete_registration, vtc_complete_registration_new), and both the server
     * call and ThinkingData run twice.
     */
    fun logCompletedRegistrationEvent(registrationMethod: String, value: Int) {
        val prefHelper = SplayPrefHelper.getInstance(sAppContext)
        val userId = prefHelper!!.userId
        Log.i(TAG, "account_id = " + userId)

        val eventValues = mutableMapOf<String, Any?>()
        // The same map, holding AppsFlyer's registration-method key and account_id, is reused for
        // all three AppsFlyer events in this method.
        eventValues[AFInAppEventParameterName.REGSITRATION_METHOD] = registrationMethod
        eventValues["account_id"] = userId
        // The library's standard registration event is logged first, then the custom name, so
        // AppsFlyer receives both.
        mAppsFlyerLib!!.logEvent(FacebookSdk.getApplicationContext(), AFInAppEventType.COMPLETE_REGISTRATION, eventValues)

        mAppsFlyerLib!!.logEvent(FacebookSdk.getApplicationContext(), VTC_COMPLETE_REGISTRATION, eventValues)
        // Filled only when GTM is not used; reused by the new/old registration events below.
        val params = Bundle()
        val bundle = Bundle()
        // In GTM mode, Firebase gets only Utils-built bundles with an empty third argument, and
        // Facebook, the server and ThinkingData get nothing. The first call passes sAppContext and
        // the second SplayGameSDK.appContext.
        if (SplayPrefHelper.getInstance(sAppContext)!!.useGTM) {
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SIGN_UP,
                    Utils.getBundelAppsFlyer(sAppContext, FirebaseAnalytics.Event.SIGN_UP, ""))
            mFirebaseAnalytics!!.logEvent(VTC_COMPLETE_REGISTRATION,
                    Utils.getBundelAppsFlyer(SplayGameSDK.appContext, VTC_COMPLETE_REGISTRATION, ""))
        } else {
            // Facebook keys the method under its registration-method constant, while Firebase uses
            // "method". Each Bundle is sent twice, once under the standard name and once under the
            // custom name.
            params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod)
            params.putString("account_id", userId)
            fbLogger!!.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params)

            bundle.putString("method", registrationMethod)
            bundle.putString("account_id", userId)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)

            fbLogger!!.logEvent(VTC_COMPLETE_REGISTRATION, params)
            mFirebaseAnalytics!!.logEvent(VTC_COMPLETE_REGISTRATION, bundle)

            // The listeners only log the reply. Every sendDataToVTCServer call in this object
            // passes false and null as the last two arguments.
            SplayNetworkHelper.getInstance()!!.sendDataToVTCServer(VTC_COMPLETE_REGISTRATION,
                    onSendDataToVTCSuccess(), onSendDataToVTCError(), false, null)

            // ThinkingAnalytics
            val properties = JSONObject()
            // The properties object is empty, so the event name is the only data sent from here.
            SplayNetworkHelper.getInstance()!!.sendEventThinkingData(VTC_COMPLETE_REGISTRATION, properties, sAppContext)
        }

        // Only exactly 1 takes the _new path. For example, 0, 2 or -1 all fall through to the _old
        // events.
        if (value == 1) {
            mAppsFlyerLib!!.logEvent(FacebookSdk.getApplicationContext(), VTC_COMPLETE_REGISTRATION_NEW, eventValues)
            if (SplayPrefHelper.getInstance(sAppContext)!!.useGTM) {
                mFirebaseAnalytics!!.logEvent(VTC_COMPLETE_REGISTRATION_NEW,
                        Utils.getBundelAppsFlyer(SplayGameSDK.appContext, VTC_COMPLETE_REGISTRATION_NEW, ""))
            } else {
                fbLogger!!.logEvent(VTC_COMPLETE_REGISTRATION_NEW, params)

                mFirebaseAnalytics!!.logEvent(VTC_COMPLETE_REGISTRATION_NEW, bundle)

                SplayNetworkHelper.getInstance()!!.sendDataToVTCServer(VTC_COMPLETE_REGISTRATION_NEW,
                        onSendDataToVTCSuccess(), onSendDataToVTCError(), false, null)

                // ThinkingAnalytics
                val properties = JSONObject()
                SplayNetworkHelper.getInstance()!!.sendEventThinkingData(VTC_COMPLETE_REGISTRATION_NEW, properties, sAppContext)
            }
        } else {
            // The old-path events carry the same eventValues, params and bundle as the base
            // registration event.
            mAppsFlyerLib!!.logEvent(FacebookSdk.getApplicationContext(), VTC_COMPLETE_REGISTRATION_OLD, eventValues)
            if (SplayPrefHelper.getInstance(sAppContext)!!.useGTM) {
                mFirebaseAnalytics!!.logEvent(VTC_COMPLETE_REGISTRATION_OLD,
                        Utils.getBundelAppsFlyer(SplayGameSDK.appContext, VTC_COMPLETE_REGISTRATION_OLD, ""))
            } else {
                fbLogger!!.logEvent(VTC_COMPLETE_REGISTRATION_OLD, params)
                mFirebaseAnalytics!!.logEvent(VTC_COMPLETE_REGISTRATION_OLD, bundle)


                SplayNetworkHelper.getInstance()!!.sendDataToVTCServer(VTC_COMPLETE_REGISTRATION_OLD,
                        onSendDataToVTCSuccess(), onSendDataToVTCError(), false, null)

                // ThinkingAnalytics
                val properties = JSONObject()
                SplayNetworkHelper.getInstance()!!.sendEventThinkingData(VTC_COMPLETE_REGISTRATION_OLD, properties, sAppContext)
            }
        }
    }

    /**
     * This method has no AppsFlyer event, no useGTM check and no canSend guard. Facebook gets the
     * literal name "fb_login" and Firebase the standard LOGIN event.
     */
    fun logLoginEvent(loginMethod: String?) {
        val loginParams = Bundle()
        loginParams.putString("method", loginMethod)
        fbLogger!!.logEvent("fb_login", loginParams)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.METHOD, loginMethod)
        mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
    }

    /**
     * The caller's event name goes to AppsFlyer with a null values map and, outside GTM mode, to
     * Facebook and Firebase with empty bundles. In GTM mode the Firebase bundle is built with the
     * fixed key "vtc_user_retention" rather than the event name, unlike logCustomEvent.
     */
    fun logUserRetentionDayEvent(context: Context, event: String) {
        val loginParams = Bundle()
        val bundle = Bundle()
        val eventValues = HashMap<String, Any>()
        // The caller's context is used for AppsFlyer and ThinkingData, while the useGTM flag is
        // read through sAppContext.
        mAppsFlyerLib!!.logEvent(context, event, null)
        if (SplayPrefHelper.getInstance(sAppContext)!!.useGTM) {
            mFirebaseAnalytics!!.logEvent(event,
                    Utils.getBundelAppsFlyer(context, "vtc_user_retention", ""))
        } else {
            fbLogger!!.logEvent(event, loginParams)
            mFirebaseAnalytics!!.logEvent(event, bundle)
            SplayNetworkHelper.getInstance()!!.sendDataToVTCServer(event,
                    onSendDataToVTCSuccess(), onSendDataToVTCError(), false, null)

            // ThinkingAnalytics
            val properties = JSONObject()
            SplayNetworkHelper.getInstance()!!.sendEventThinkingData(event, properties, context)
        }
    }

    /**
     * This follows the same routing as logUserRetentionDayEvent, except that in GTM mode the Utils
     * bundle is built from the event name itself.
     */
    fun logCustomEvent(context: Context, event: String) {
        val eventParams = Bundle()
        val bundle = Bundle()
        mAppsFlyerLib!!.logEvent(context, event, null)
        if (SplayPrefHelper.getInstance(sAppContext)!!.useGTM) {
            mFirebaseAnalytics!!.logEvent(event, Utils.getBundelAppsFlyer(context, event, ""))
        } else {
            fbLogger!!.logEvent(event, eventParams)
            mFirebaseAnalytics!!.logEvent(event, bundle)
            SplayNetworkHelper.getInstance()!!.sendDataToVTCServer(event,
                    onSendDataToVTCSuccess(), onSendDataToVTCError(), false, null)

            // ThinkingAnalytics
            val properties = JSONObject()
            SplayNetworkHelper.getInstance()!!.sendEventThinkingData(event, properties, context)
        }
    }

    /**
     * userId and success, plus account, server and role values read from preferences at call time,
     * go to AppsFlyer in both modes. Firebase also receives TUTORIAL_BEGIN alongside
     * vtc_complete_first_level in both modes.
     */
    fun logCompleteFirstLevelEvent(userId: String?, success: Boolean) {
        val eventParams = Bundle()
        val bundle = Bundle()

        val eventValues = HashMap<String, Any?>()
        eventValues[AFInAppEventParameterName.CONTENT_ID] = userId
        // The Int 1/0 form is used for AppsFlyer and Facebook, and the Long form for Firebase
        // below.
        eventValues[AFInAppEventParameterName.SUCCESS] = if (success) 1 else 0

        // Each value comes from a fresh SplayPrefHelper.getInstance call, so role data saved
        // before this call is what gets sent.
        val accountId = SplayPrefHelper.getInstance(sAppContext)!!.userId
        val serverID = SplayPrefHelper.getInstance(sAppContext)!!.serverID
        val roleID = SplayPrefHelper.getInstance(sAppContext)!!.roleID
        val roleName = SplayPrefHelper.getInstance(sAppContext)!!.roleName

        Log.i(TAG, "account_id = " + accountId)
        eventValues["account_id"] = accountId
        eventValues["server_id"] = serverID
        eventValues["role_id"] = roleID
        eventValues["role_name"] = roleName
        mAppsFlyerLib!!.logEvent(FacebookSdk.getApplicationContext(), VTC_COMPLETE_FIRST_LEVEL, eventValues)

        if (SplayPrefHelper.getInstance(sAppContext)!!.useGTM) {

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN,
                    Utils.getBundelAppsFlyer(SplayGameSDK.appContext,
                            FirebaseAnalytics.Event.TUTORIAL_BEGIN, ""))
            mFirebaseAnalytics!!.logEvent(VTC_COMPLETE_FIRST_LEVEL,
                    Utils.getBundelAppsFlyer(SplayGameSDK.appContext, VTC_COMPLETE_FIRST_LEVEL, ""))
        } else {
            // Example: userId "u1", success true, server "s2" gives Facebook content_id u1,
            // success 1, server_id s2, together with account_id, role_id and role_name.
            eventParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, userId)
            eventParams.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, if (success) 1 else 0)

            eventParams.putString("account_id", accountId)
            eventParams.putString("server_id", serverID)
            eventParams.putString("role_id", roleID)
            eventParams.putString("role_name", roleName)
            fbLogger!!.logEvent(VTC_COMPLETE_FIRST_LEVEL, eventParams)

            bundle.putString(FirebaseAnalytics.Param.CHARACTER, userId)
            bundle.putLong(FirebaseAnalytics.Param.SUCCESS, if (success) 1L else 0L)
            bundle.putString("account_id", accountId)
            bundle.putString("server_id", serverID)
            bundle.putString("role_id", roleID)
            bundle.putString("role_name", roleName)
            // One bundle is logged under both names, so the TUTORIAL_BEGIN and first-level
            // Firebase events carry identical parameters.
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, bundle)
            mFirebaseAnalytics!!.logEvent(VTC_COMPLETE_FIRST_LEVEL, bundle)

            SplayNetworkHelper.getInstance()!!.sendDataToVTCServer(VTC_COMPLETE_FIRST_LEVEL,
                    onSendDataToVTCSuccess(), onSendDataToVTCError(), false, null)

            // ThinkingAnalytics
            val properties = JSONObject()
            SplayNetworkHelper.getInstance()!!.sendEventThinkingData(VTC_COMPLETE_FIRST_LEVEL, properties, sAppContext)
        }
    }

    /**
     * This method has no AppsFlyer event and no useGTM check. Firebase receives the same
     * TUTORIAL_BEGIN name that logCompleteFirstLevelEvent also sends.
     */
    fun logStartTutorialEvent(userId: String?, success: Boolean) {
        val eventParams = Bundle()
        eventParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, userId)
        eventParams.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, if (success) 1 else 0)
        fbLogger!!.logEvent("fb_mobile_tutorial_start", eventParams)

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CHARACTER, userId)
        bundle.putLong(FirebaseAnalytics.Param.SUCCESS, if (success) 1L else 0L)
        mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, bundle)
    }

    /**
     * This method builds the same parameter set as logCompleteFirstLevelEvent, but sends both a
     * standard tutorial-completion event and vtc_complete_tutorial to every back end it uses.
     */
    fun logCompletedTutorialEvent(userId: String?, success: Boolean) {
        Log.i(TAG, "logCompletedTutorialEvent")

        val eventParams = Bundle()
        val bundle = Bundle()

        val eventValues = HashMap<String, Any?>()
        eventValues[AFInAppEventParameterName.CONTENT_ID] = userId
        eventValues[AFInAppEventParameterName.SUCCESS] = if (success) 1 else 0

        val accountId = SplayPrefHelper.getInstance(sAppContext)!!.userId
        val serverID = SplayPrefHelper.getInstance(sAppContext)!!.serverID
        val roleID = SplayPrefHelper.getInstance(sAppContext)!!.roleID
        val roleName = SplayPrefHelper.getInstance(sAppContext)!!.roleName

        Log.i(TAG, "account_id = " + accountId)
        eventValues["account_id"] = accountId
        eventValues["server_id"] = serverID
        eventValues["role_id"] = roleID
        eventValues["role_name"] = roleName

        // Only here is AppsFlyer logging skipped, with a log line, when FacebookSdk has no
        // application context. Other methods pass that context unchecked.
        if (FacebookSdk.getApplicationContext() != null) {
            Log.i(TAG, "logCompletedTutorialEvent - 2")
            mAppsFlyerLib!!.logEvent(FacebookSdk.getApplicationContext(), AFInAppEventType.TUTORIAL_COMPLETION, eventValues)
            mAppsFlyerLib!!.logEvent(FacebookSdk.getApplicationContext(), VTC_COMPLETE_TUTORIAL, eventValues)
        } else {
            Log.i(TAG, "FacebookSdk.getApplicationContext() must null")
        }

        // GTM mode sends Firebase TUTORIAL_COMPLETE and the custom name from Utils bundles.
        // Otherwise Facebook and Firebase each get the standard and custom events with one shared
        // bundle apiece.
        if (SplayPrefHelper.getInstance(sAppContext)!!.useGTM) {
            Log.i(TAG, "logCompletedTutorialEvent - 3")

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE,
                    Utils.getBundelAppsFlyer(SplayGameSDK.appContext,
                            FirebaseAnalytics.Event.TUTORIAL_COMPLETE, ""))
            mFirebaseAnalytics!!.logEvent(VTC_COMPLETE_TUTORIAL,
                    Utils.getBundelAppsFlyer(SplayGameSDK.appContext, VTC_COMPLETE_TUTORIAL, ""))
        } else {
            Log.i(TAG, "logCompletedTutorialEvent - 4")
            eventParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, userId)
            eventParams.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, if (success) 1 else 0)

            eventParams.putString("account_id", accountId)
            eventParams.putString("server_id", serverID)
            eventParams.putString("role_id", roleID)
            eventParams.putString("role_name", roleName)
            fbLogger!!.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, eventParams)
            fbLogger!!.logEvent(VTC_COMPLETE_TUTORIAL, eventParams)

            bundle.putString(FirebaseAnalytics.Param.CHARACTER, userId)
            bundle.putLong(FirebaseAnalytics.Param.SUCCESS, if (success) 1L else 0L)
            bundle.putString("account_id", accountId)
            bundle.putString("server_id", serverID)
            bundle.putString("role_id", roleID)
            bundle.putString("role_name", roleName)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle)
            mFirebaseAnalytics!!.logEvent(VTC_COMPLETE_TUTORIAL, bundle)

            SplayNetworkHelper.getInstance()!!.sendDataToVTCServer(VTC_COMPLETE_TUTORIAL,
                    onSendDataToVTCSuccess(), onSendDataToVTCError(), false, null)

            // ThinkingAnalytics
            val properties = JSONObject()
            SplayNetworkHelper.getInstance()!!.sendEventThinkingData(VTC_COMPLETE_TUTORIAL, properties, sAppContext)
        }
    }

    /**
     * Only the custom vtc_complete_over_tutorial name is sent, with no standard library event.
     * AppsFlyer receives sAppContext here instead of the Facebook SDK's context.
     */
    fun logCompletedOverTutorialEvent(userId: String?, success: Boolean) {
        Log.i(TAG, "logCompletedOverTutorialEvent")

        val eventValues = HashMap<String, Any?>()
        eventValues[AFInAppEventParameterName.CONTENT_ID] = userId
        eventValues[AFInAppEventParameterName.SUCCESS] = if (success) 1 else 0

        val accountId = SplayPrefHelper.getInstance(sAppContext)!!.userId
        val serverID = SplayPrefHelper.getInstance(sAppContext)!!.serverID
        val roleID = SplayPrefHelper.getInstance(sAppContext)!!.roleID
        val roleName = SplayPrefHelper.getInstance(sAppContext)!!.roleName

        Log.i(TAG, "account_id = " + accountId)
        eventValues["account_id"] = accountId
        eventValues["server_id"] = serverID
        eventValues["role_id"] = roleID
        eventValues["role_name"] = roleName

        mAppsFlyerLib!!.logEvent(sAppContext, VTC_COMPLETE_OVER_TUTORIAL, eventValues)


        if (SplayPrefHelper.getInstance(sAppContext)!!.useGTM) {
            Log.i(TAG, "logCompletedOverTutorialEvent - GTM")
            mFirebaseAnalytics!!.logEvent(VTC_COMPLETE_OVER_TUTORIAL,
                    Utils.getBundelAppsFlyer(SplayGameSDK.appContext, VTC_COMPLETE_OVER_TUTORIAL, ""))
        } else {
            Log.i(TAG, "logCompletedOverTutorialEvent - 2")

            // The bundles are built only inside this branch, because the GTM branch uses
            // Utils-built data instead.
            val eventParams = Bundle()
            eventParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, userId)
            eventParams.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, if (success) 1 else 0)

            eventParams.putString("account_id", accountId)
            eventParams.putString("server_id", serverID)
            eventParams.putString("role_id", roleID)
            eventParams.putString("role_name", roleName)
            fbLogger!!.logEvent(VTC_COMPLETE_OVER_TUTORIAL, eventParams)

            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.CHARACTER, userId)
            bundle.putLong(FirebaseAnalytics.Param.SUCCESS, if (success) 1L else 0L)
            bundle.putString("account_id", accountId)
            bundle.putString("server_id", serverID)
            bundle.putString("role_id", roleID)
            bundle.putString("role_name", roleName)
            mFirebaseAnalytics!!.logEvent(VTC_COMPLETE_OVER_TUTORIAL, bundle)

            SplayNetworkHelper.getInstance()!!.sendDataToVTCServer(VTC_COMPLETE_OVER_TUTORIAL,
                    onSendDataToVTCSuccess(), onSendDataToVTCError(), false, null)

            // ThinkingAnalytics
            val properties = JSONObject()
            SplayNetworkHelper.getInstance()!!.sendEventThinkingData(VTC_COMPLETE_OVER_TUTORIAL, properties, sAppContext)
        }
    }

    /**
     * The currency is fixed to "VND" for both back ends. paymentType becomes the Facebook content
     * type and the Firebase item category. There is no AppsFlyer event and no useGTM check.
     */
    fun logInitiatedCheckoutEvent(productId: String?, paymentType: String?) {
        val bundle = Bundle()
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId)
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, paymentType)
        bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "VND")
        fbLogger!!.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, bundle)

        val firebaseBundle = Bundle()
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId)
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, paymentType)
        firebaseBundle.putString(FirebaseAnalytics.Param.CURRENCY, "VND")
        mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, firebaseBundle)
    }

    /**
     * Only Firebase is used. The caller chooses the event name, and a null name throws.
     * purchaseAmount is stored under VALUE as the String passed in, without conversion.
     */
    fun logPurchaseEvent(evenName: String?, productId: String?, paymentType: String?, purchaseAmount: String?, currency: String?) {

        val firebaseBundle = Bundle()
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId)
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, paymentType)
        firebaseBundle.putString(FirebaseAnalytics.Param.VALUE, purchaseAmount)
        firebaseBundle.putString(FirebaseAnalytics.Param.CURRENCY, currency)
        mFirebaseAnalytics!!.logEvent(evenName!!, firebaseBundle)
    }

    /**
     * Example with level 5: Facebook gets level "5" and character, while Firebase gets LEVEL 5 as
     * a Long and LEVEL_NAME "level_5".
     */
    fun logAchievedLevelEvent(level: Long, userId: String?) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, "" + level)
        params.putString("character", userId)
        fbLogger!!.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params)

        val bundle = Bundle()
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level)
        bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, "level_$level")
        bundle.putString(FirebaseAnalytics.Param.CHARACTER, userId)
        mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle)
    }

    /**
     * totalValue is passed to Facebook's value-to-sum overload rather than as a bundle entry.
     * Firebase stores the same amount as a Double VALUE, so 150.0 credits appears as 150.0 in
     * both.
     */
    fun logSpentCreditsEvent(itemId: String?, virtualCurrencyName: String?, totalValue: Double) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemId)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, virtualCurrencyName)
        fbLogger!!.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, totalValue, params)

        // Firebase Analytics
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, virtualCurrencyName)
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, totalValue)
        mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle)
    }

    /**
     * A new listener is created for each request. It expects a JSON reply with an int "code" and
     * string "message" and "data". A missing or mistyped key raises JSONException, which is caught
     * and only logged, while a null response throws on the !!.
     */
    private fun onSendDataToVTCSuccess(): com.android.volley.Response.Listener<JSONObject> {
        return Response.Listener { response ->
            try {
                val code = response!!.getInt("code")
                val message = response.getString("message")
                val data = response.getString("data")
                Log.i(TAG, "code = $code")
                Log.i(TAG, "message = $message")
                Log.i(TAG, "data = $data")
                Log.i(TAG, "onResponse")
            } catch (e: JSONException) {
                Log.e(TAG, "JSONException " + e.message)
            }
        }
    }

    private fun onSendDataToVTCError(): Response.ErrorListener {
        // The error object is never read, so every failure produces the same fixed log line.
        return Response.ErrorListener { error -> Log.i(TAG, "onErrorResponse") }
    }


    /**
     * This field stays null until initializeAnalyticsTracker succeeds, and canSend treats null as
     * "not ready".
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * This logger is created from the application context, so it is not tied to any Activity.
     */
    private var fbLogger: AppEventsLogger? = null

    /**
     * This holds the shared instance returned by AppsFlyerLib.getInstance. The context passed to
     * each logEvent call is chosen per method.
     */
    private var mAppsFlyerLib: AppsFlyerLib? = null

    // Application context.
    private var sAppContext: Context? = null
}
