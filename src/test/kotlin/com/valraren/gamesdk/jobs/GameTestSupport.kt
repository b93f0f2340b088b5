package com.valraren.gamesdk.jobs

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import apiserver.ApiServer
import com.facebook.internal.FacebookInitProvider
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.common.SplayAction
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.models.SplaySession
import com.valraren.splay.R
import host.HostActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * Shared by the SDK job tests (run them with RobolectricTestRunner): each test gets a fresh API stand-in
 * on 127.0.0.1 with the SDK pointed at it (manifest meta-data api_base_url), the example host game,
 * and waits for Volley's answers, which arrive on the main looper.
 */
abstract class GameTestSupport {
    lateinit var apiBase: String
    private val hosts = ArrayList<ActivityController<HostActivity>>()

    @Before
    fun startStandIn() {
        Robolectric.buildContentProvider(FacebookInitProvider::class.java).create()   // Android starts the manifest's providers; Robolectric doesn't
        // no Play services here: the ad id service does not bind (else the social SDK's install report waits for it
        // forever on a pool thread, and after a few dozen inits the SDK's own AsyncTasks find no thread)
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        resetSdk()
        pointSdkAt("http://127.0.0.1:" + ApiServer.start(0))
    }

    @After
    fun stopStandIn() {
        endGames()
        ApiServer.stop()
    }

    private fun endGames() {
        hosts.forEach { runCatching { it.pause().stop().destroy() } }   // the host unregisters its receiver
        hosts.clear()
    }

    /** Sets the manifest meta-data api_base_url that the SDK reads in init. */
    fun pointSdkAt(base: String) {
        apiBase = base
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData.putString("api_base_url", base)
    }

    /** The SDK keeps process-wide singletons; Robolectric runs every test in a new app in the same JVM. */
    fun resetSdk() {
        SplayGameSDK.defaultInstance = null
        for ((type, field) in listOf(SplayPrefHelper::class.java to "defaultInstance", SplayNetworkHelper::class.java to "instance"))
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }

    /** Starts the example host game (ending one that runs); returns once the SDK holds its configuration. */
    fun startGame(): HostActivity {
        endGames()
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        hosts += controller
        waitUntil("the SDK's configuration") { SplayGameSDK.getInstance().configuration != null }
        return controller.get()
    }

    /** The game's Play button, which calls showLoginForm. */
    fun play(host: HostActivity) = tap(host.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

    /** Runs the main looper, its clock keeping pace, until done() holds (Volley answers on its own threads). */
    fun waitUntil(what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** A user's tap, a second after the last thing (the SDK's screens ignore taps less than a second apart). */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next activity that [from] starts, created and shown as Android would. */
    inline fun <reified T : Activity> opened(from: Activity): T = openedController<T>(from).get()

    /** As [opened], through its controller, which can also re-create it as a rotation does. */
    inline fun <reified T : Activity> openedController(from: Activity): ActivityController<T> {
        waitUntil("${T::class.java.simpleName} to start") { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(T::class.java, intent).setup()
    }

    /** Types into the login screen's fields and taps its Log in button. */
    fun logIn(screen: Activity, account: String, password: String) {
        screen.findViewById<EditText>(R.id.edt_username).setText(account)
        screen.findViewById<EditText>(R.id.edt_password).setText(password)
        tap(screen.findViewById(R.id.btn_login))
    }

    /** The game's Play, then the login screen's account and password; returns once the game has login.success. */
    fun loggedIn(host: HostActivity, account: String, password: String): HostActivity {
        play(host)
        logIn(opened<AuthenActivity>(host), account, password)
        waitForActions(host, SplayAction.LOGIN_SUCCESS_ACTION)
        return host
    }

    /** A player who registered earlier (password secret1) starts the game and logs in. */
    open fun loggedIn(account: String): HostActivity {
        register(account, "secret1")
        return loggedIn(startGame(), account, "secret1")
    }

    /** A request to the stand-in's account API from another device; answers its JSON. */
    fun post(endpoint: String, vararg params: Pair<String, String>): JSONObject {
        val http = URL("$apiBase/accountapiv4/server/$endpoint").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.outputStream.use { out ->
            out.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
        }
        check(http.responseCode == 200) { "$endpoint: HTTP ${http.responseCode}" }
        return JSONObject(http.inputStream.bufferedReader().use { it.readText() })
    }

    /** Registers an account on the stand-in from another device, as a player who signed up earlier. */
    fun register(account: String, password: String, endpoint: String = "register", nameField: String = "username") {
        post(endpoint, nameField to account, "password" to password, "device_id" to "elsewhere")
    }

    /** The broadcast actions the host game got, in order. */
    fun HostActivity.actions() = received.map { it.action }

    fun waitForActions(host: HostActivity, vararg actions: String) =
        waitUntil(actions.joinToString()) { host.actions() == actions.toList() }

    /** The session that the game got with its [i]th broadcast, the last by default. */
    fun HostActivity.user(i: Int = received.size - 1) = received[i].getParcelableExtra<SplaySession>("com.valraren.gamesdk.user")!!

    /** The message dialog on the screen (not the loading one), or null. */
    fun messageDialog() = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !is ProgressDialog && it.isShowing }

    /** The message dialog showing [message]; waits for it. */
    fun dialog(message: String): AlertDialog {
        waitUntil("a dialog saying \"$message\"") { messageDialog()?.let { shadowOf(it).message?.toString() } == message }
        return messageDialog()!!
    }

    /** What a player sees on the screen: texts, [hint: field text], <spinner choice>. */
    fun screenTexts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            when (v) {
                is EditText -> out += "[${v.hint ?: ""}: ${v.text}]"
                is TextView -> if (v.text.isNotBlank()) out += v.text.toString()
                is Spinner -> return run { out += "<${v.selectedItem}>" }
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }
}
