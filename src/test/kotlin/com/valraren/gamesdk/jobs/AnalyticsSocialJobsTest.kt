package com.valraren.gamesdk.jobs

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import apiserver.ApiServer
import cn.thinkingdata.analytics.TDAnalytics
import com.facebook.FacebookActivity
import com.onesignal.OneSignal
import com.valraren.gamesdk.SplayApplication
import com.valraren.gamesdk.callback.OnInviteFacebookListener
import com.valraren.gamesdk.callback.OnPostFacebookListener
import com.valraren.gamesdk.callback.OnUploadImageListener
import com.valraren.gamesdk.callback.OnrateappListener
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.utils.LocaleManager
import com.valraren.gamesdk.utils.MyNewFirebaseManager
import com.valraren.splay.R
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.ByteArrayOutputStream
import java.net.URL
import java.util.Locale

/** Analytics, social, utilities and the manifest components, from the example host game. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsSocialJobsTest : GameTestSupport() {
    /**
     * Read on every use, because Robolectric gives each test a new Application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** The ads/v1/log events by name, once each name has come as often as it is listed. */
    private fun events(vararg names: String): Map<String, List<JSONObject>> {
        fun byName() = ApiServer.events().groupBy { it.getString("eventName") }
        // A name listed n times must appear at least n times. For example, ("a", "a", "b") waits
        // for two "a" events and one "b". The map returned can also hold names that were not asked
        // for.
        waitUntil("events ${names.toList()}") { names.groupBy { it }.all { (name, n) -> (byName()[name]?.size ?: 0) >= n.size } }
        return byName()
    }

    /**
     * The values keep the types JSONObject holds, so a mapOf built with the Int 12 matches only a
     * numeric field, not the string "12".
     */
    private fun JSONObject.fields() = keys().asSequence().associateWith { get(it) }

    @Test
    fun analyticsCallsReachTheEventLogWithTheirFieldsAndThinkingDataTracksTheConfiguredOnes() {
        // Only entries after this index belong to this test; anything before it is skipped with
        // drop(tracked).
        val tracked = TDAnalytics.trackedEvents.size
        val host = loggedIn("hero1")
        // The first-open event shows that ThinkingData has been set up, so the tracking calls
        // below are made after that setup.
        waitUntil("ThinkingData set up from the tracking info") {
            TDAnalytics.trackedEvents.drop(tracked).any { it.eventName == "vtc_complete_first_open" }
        }
        val sdk = SplayGameSDK.getInstance()
        val user = SplayPrefHelper.getInstance(host)!!.userId!!
        sdk.trackRoleLogin("s1", "r9", "Hero")
        sdk.trackLevelAchieved(12)
        sdk.trackSpentVirtualCurrency(50, "sword")
        sdk.sentEventToServerCustom("vtc_open_shop", hashMapOf("shelf" to 3))
        sdk.trackEvent(host, "vtc_complete_load_role")
        sdk.trackFirstCompleteLevel(host, user, true)
        sdk.trackCompleteTutorial(host, user, true)
        sdk.trackCompleteOverTutorial(host, user, true)
        sdk.testEventRetention(3)
        sdk.sendTotalMoneyPurchaseOfUser(200000)   // push tags only
        sdk.sendEventScreen("shop")                 // with GTM only, which the manifest leaves off
        // the companion's calls go to the analytics libraries alone
        SplayGameSDK.logStartUpdateResourceEvent(host, user, true)
        SplayGameSDK.logCompletedUpdateResourceEvent(host, user, true)
        SplayGameSDK.logStartTutorialEvent(host, user, true)
        SplayGameSDK.logCompletedTutorialEvent(host, user, true)
        SplayGameSDK.logInitiatedCheckoutEvent(host, "gem.100", "google_play")
        SplayGameSDK.logPurchaseEvent(host, "gem.100", "VND", 22000.0)
        SplayGameSDK.logAchievedLevelEvent(host, 12, user)
        SplayGameSDK.logSpentCreditsEvent(host, "sword", "gem", 50.0)

        // logCompletedTutorialEvent sends vtc_complete_tutorial too, each time
        val names = arrayOf("vtc_role_login", "vtc_level_achieved", "vtc_spent_virtual_currency", "vtc_open_shop",
            "vtc_complete_load_role", "vtc_complete_first_level", "vtc_complete_tutorial", "vtc_complete_tutorial",
            "vtc_complete_over_tutorial", "vtc_user_retention_r3")
        // vtc_complete_tutorial is listed twice, so this waits until both copies have arrived
        // before reading the log.
        val got = events(*names)
        // toSet keeps a duplicated name from having its events checked twice. Every event with one
        // of these names must carry the logged-in user's id, account name, platform and package.
        for (event in names.toSet().flatMap { got[it]!! }) with(event) {
            assertEquals(listOf(user, "hero1", "android", app.packageName),
                listOf(getString("accountId"), getString("accountName"), getString("platform"), getString("packageName")))
        }
        // single() fails if a name was logged more than once, so each of the three role events
        // must be unique.
        fun value(name: String) = got[name]!!.single().getJSONObject("eventValue").fields()
        val role = mapOf("server_id" to "s1", "role_id" to "r9", "role_name" to "Hero")
        assertEquals(role, value("vtc_role_login"))
        assertEquals(role + ("role_level" to 12), value("vtc_level_achieved"))
        assertEquals(role + mapOf("price" to 50, "content" to "sword"), value("vtc_spent_virtual_currency"))
        // ThinkingData: only the events that the tracking info names
        val td = TDAnalytics.trackedEvents.drop(tracked).filter { it.eventName != "vtc_complete_first_open" }
        // Of the many calls above, only these two, in this order, may reach ThinkingData. td[1] is
        // therefore the level event.
        assertEquals(listOf("vtc_role_login", "vtc_level_achieved"), td.map { it.eventName })
        assertEquals(role + ("role_level" to 12), td[1].properties.fields())
    }

    @Test
    fun oncePerInstallEventsGoOutOnceAcrossCallsAndRestarts() {
        // Events the SDK is expected to send at most once per install, whatever the number of
        // calls.
        val once = listOf("vtc_complete_load_server_list", "vtc_complete_load_role", "vtc_complete_create_role",
            "vtc_complete_extract_obb", "vtc_complete_first_update")
        var host = startGame()
        repeat(2) { round ->
            if (round == 1) {   // the game starts again on the same install
                // Clearing the SDK singletons while keeping the app's stored preferences models a
                // cold restart on the same install.
                resetSdk()
                host = startGame()
            }
            val sdk = SplayGameSDK.getInstance()
            (once + "vtc_not_a_listed_event").forEach { sdk.trackEvent(host, it) }
            sdk.trackFirstCompleteLevel(host, "7", true)
            sdk.trackCompleteTutorial(host, "7", true)
            sdk.trackCompleteOverTutorial(host, "7", true)
            sdk.testEventRetention(1)
            sdk.testEventRetention(2)   // not a retention day
        }
        // vtc_complete_first_open is expected too, from the first startGame. Retention is expected
        // only for day 1, since day 2 must send nothing.
        val expected = once + listOf("vtc_complete_first_open", "vtc_complete_first_level", "vtc_complete_tutorial",
            "vtc_complete_over_tutorial", "vtc_user_retention_r1")
        events(*expected.toTypedArray())
        // waitUntil serves as a one-second pause that keeps the looper running, so that any
        // duplicate has time to reach the log.
        val end = System.currentTimeMillis() + 1000
        waitUntil("a second copy, if any") { System.currentTimeMillis() > end }
        val sent = ApiServer.events().map { it.getString("eventName") }
        // Comparing sorted lists proves each expected name arrived exactly once, and that no
        // unlisted or other retention event slipped through.
        assertEquals(expected.sorted(), sent.filter { it in expected || it.startsWith("vtc_not") || it.startsWith("vtc_user_retention") }.sorted())
    }

    @Test
    fun socialCallsRunThroughTheLibrariesAndTheirListenersGetTheSdksResults() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)   // Android grants it at install
        val host = startGame()
        val sdk = SplayGameSDK.getInstance()
        val got = ArrayList<String>()
        // post: no app to share with, so the library's web dialog opens; the player closes it
        sdk.postFacebook("https://example.com/game", host, object : OnPostFacebookListener {
            override fun onSuccess(id: String) { got += "post $id" }
            override fun onError(msg: String) { got += "post error $msg" }
        })
        // The post starts the library's activity for a result; its intent is replayed in a
        // separately built FacebookActivity.
        val share = shadowOf(host).nextStartedActivityForResult
        val dialog = Robolectric.buildActivity(FacebookActivity::class.java, share.intent)
            .apply { shadowOf(get()).setCallingActivity(host.componentName) }.setup().get()
        ShadowDialog.getLatestDialog().cancel()
        // Idling lets the cancel reach the activity so that it sets its result before that result
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Delivering that result to the host is what routes it into the SDK's post listener.
        shadowOf(host).receiveResult(share.intent, shadowOf(dialog).resultCode, shadowOf(dialog).resultIntent)
        assertEquals(listOf("post error cancel"), got)
        // invite: the login asks the social app, which would answer; the player backs out, which the SDK only logs
        sdk.inviteFacebook(host, object : OnInviteFacebookListener {
            override fun onSuccess(type: String, lstInvitedIds: Int) { got += "invite $type $lstInvitedIds" }
            override fun onError(msg: String) { got += "invite error $msg" }
        })
        val login = shadowOf(host).nextStartedActivityForResult
        val loginScreen = Robolectric.buildActivity(FacebookActivity::class.java, login.intent)
            .apply { shadowOf(get()).setCallingActivity(host.componentName) }.setup().get()
        // With no social app installed, the login screen tries to start that app's package, which
        // is checked here.
        assertEquals("com.facebook.katana", shadowOf(loginScreen).nextStartedActivity.component!!.packageName)
        shadowOf(host).receiveResult(login.intent, Activity.RESULT_CANCELED, null)
        // The cancelled login reaches no invite listener, so the list still holds only the post's
        // error.
        assertEquals(listOf("post error cancel"), got)
        // rate: no store app here, so the review request fails
        sdk.rateApp(host, object : OnrateappListener {
            override fun onSuccess(result: String) { got += "rate $result" }
            override fun onError(msg: String) { got += "rate error $msg" }
        })
        // Two entries means the rate listener has answered, since one entry was already there.
        waitUntil("the review's answer") { got.size == 2 }
        assertEquals("rate error rateApp failed", got[1])
    }

    @Test
    fun deviceIdAvatarUploadAndThePreferenceSettersServeTheCallsThatReadThem() {
        // getDeviceID must return this stored ANDROID_ID unchanged.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a9f3c27e51d04b68")
        val host = loggedIn("painter1")
        val sdk = SplayGameSDK.getInstance()
        assertEquals("a9f3c27e51d04b68", sdk.getDeviceID(host))

        // An 8×8 PNG gives a small real image, whose bytes can later be compared with what the
        // avatar link serves.
        val image = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val answers = ArrayList<String>()
        sdk.uploadImage(Base64.encodeToString(image, Base64.NO_WRAP), object : OnUploadImageListener {
            override fun onSuccess(url: String) { answers += url }
            override fun onError() { answers += "error" }
        })
        waitUntil("the upload's answer") { answers.isNotEmpty() }
        assertEquals(listOf("Image uploaded (${image.size} bytes)"), answers)
        // Fetching the avatar link must return exactly the uploaded bytes.
        assertArrayEquals(image, URL(sdk.getAvatarLink()).readBytes())

        sdk.setServerIDPreference("s2")
        sdk.setRoleIDPreference("r5")
        sdk.setRoleNamePreference("Mage")
        sdk.setClientIp("203.0.113.9")
        // The setters take effect only when an event is sent; this level event carries them.
        sdk.trackLevelAchieved(3)
        val event = events("vtc_level_achieved")["vtc_level_achieved"]!!.single()
        assertEquals("203.0.113.9", event.getString("clientIp"))
        assertEquals(mapOf("server_id" to "s2", "role_id" to "r5", "role_name" to "Mage", "role_level" to 3),
            event.getJSONObject("eventValue").fields())
    }

    @Test
    fun manifestComponentsApplyTheLocaleStartPushStoreTheReferrerAndHandOnTheToken() {
        // Shadows the property with the same object typed as the SDK's Application subclass.
        val app = app as SplayApplication
        // the player chose Khmer: the app starts in it, and keeps it through a configuration change
        LocaleManager.setNewLocale(app, "km")
        val restarted = SplayApplication()
        // attach is a hidden Application method, so reflection binds a fresh instance to the same
        // base context. This models the app starting again with the stored locale.
        ReflectionHelpers.callInstanceMethod<Any?>(Application::class.java, restarted, "attach",
            ClassParameter.from(Context::class.java, app.baseContext))
        assertEquals("km", restarted.getString(R.string.language))
        // A system change to English must not replace the player's chosen locale.
        app.onConfigurationChanged(Configuration(app.resources.configuration).apply { setLocale(Locale.ENGLISH) })
        assertEquals("km", app.getString(R.string.language))

        // push starts once the manifest names the app (offline it then waits for its remote settings)
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
        // Adding onesignal_app_id to the package meta-data before onCreate is what starts push
        // initialisation.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData.putString("onesignal_app_id", "5e0c8a43-2b71-4f5e-9d36-0a7c1e2f4b58")
        app.onCreate()
        assertTrue(ShadowLog.getLogsForTag("OneSignal").any { it.msg.contains("Starting OneSignal initialization") })

        // The referrer arrives URL-encoded and must be stored decoded.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER")
            .putExtra("referrer", "utm_source%3Dagency7%26utm_medium%3Dcpc"))
        // Idling delivers the broadcast to its receiver before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("utm_source=agency7&utm_medium=cpc", SplayPrefHelper.getInstance(app)!!.referrer)

        Robolectric.buildService(MyNewFirebaseManager::class.java).create().get().onNewToken("token-1")
        // The new token is handed on to the attribution library's preference file under
        // afUninstallToken.
        assertEquals("token-1", app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("afUninstallToken", null))

        // the stored agency id goes with the SDK's events
        startGame()
        // agency_id comes from the utm_source of the referrer stored above.
        assertEquals("agency7", events("vtc_complete_first_open")["vtc_complete_first_open"]!!.single().getString("agency_id"))
    }
}
