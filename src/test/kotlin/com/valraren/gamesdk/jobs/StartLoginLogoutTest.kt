/*
 * Runs the SDK's start, automatic and manual login, and logout through the example host game,
 * using helpers inherited from GameTestSupport and accounts set up on ApiServer beforehand. Each
 * test calls startGame and then play, in that order, and a restart is made with resetSdk followed
 * by startGame. Results are read from what the host received and the actions it logged, from the
 * activity or dialog that opened, and from stored preferences.
 */
package com.valraren.gamesdk.jobs

import android.widget.Spinner
import android.widget.TextView
import apiserver.ApiServer
import com.google.android.material.textfield.TextInputLayout
import com.sun.net.httpserver.HttpServer
import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.common.SplayAction
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.fragmentsimport.ConfirmMobileFragment
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress

/** The SDK's start, the login screen and logout, through the example host game. */
@RunWith(RobolectricTestRunner::class)
class StartLoginLogoutTest : GameTestSupport() {

    @Test
    fun initLoadsAndStoresTheConfigurationAndFallsBackToTheStoredOne() {
        startGame()
        val loaded = SplayGameSDK.getInstance().configuration!!
        assertEquals(ApiServer.SERVICE_ID, loaded.serviceId)
        // The loaded configuration is also kept, encrypted, under the key config.sdk, and
        // decrypting it must show a known login method name.
        assertTrue(Utils.decrypt("config.sdk", RuntimeEnvironment.getApplication())!!.contains("LOGIN_FAST"))

        // The game starts again and the server answers 503 to the configuration request.
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Port 0 lets the system pick a free port, which is read back below; the root path gets
        // 200 and every other path gets 503, both with no body (-1).
        failing.createContext("/") { it.sendResponseHeaders(if (it.requestURI.path == "/") 200 else 503, -1); it.close() }
        failing.start()
        try {
            // Pointed at the failing server before the restart, so the restarted game's
            // configuration request is the one that gets 503.
            pointSdkAt("http://127.0.0.1:${failing.address.port}")
            resetSdk()
            startGame()
            // With that request failed, the configuration must come from the stored copy, with the
            // same login methods as the first load.
            assertEquals(loaded.loginMethods, SplayGameSDK.getInstance().configuration!!.loginMethods)
        } finally {
            // Runs even when an assertion above fails, so the server never outlives the test.
            failing.stop(0)
        }
    }

    @Test
    fun showLoginFormOpensTheLoginScreenAndLaterLogsInWithTheSavedSession() {
        val first = loggedIn("player1")
        val session = first.user(0)
        assertEquals("player1", session.userName)

        resetSdk()   // the game starts again
        val host = startGame()
        play(host)
        waitForActions(host, SplayAction.LOGIN_SUCCESS_ACTION)
        assertEquals(session.userId, host.user(0).userId)
        assertTrue(host.user(0).accessToken!!.isNotEmpty())
        // No activity was started, so the saved session logged in without showing the login
        // screen.
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun playBeforeTheConfigurationHasComeLoadsItAndOpensTheLoginScreen() {
        val host = startGame()
        SplayGameSDK.getInstance().configuration = null   // as when Play comes before init's answer
        play(host)
        opened<AuthenActivity>(host)
        // The login screen opened, and no login result has reached the host yet.
        assertTrue(host.received.isEmpty())
    }

    @Test
    fun guestLoginMakesAFastLoginAccount() {
        val host = startGame()
        play(host)
        val screen = opened<AuthenActivity>(host)
        tap(screen.findViewById(R.id.btn_guest_login))
        waitForActions(host, SplayAction.LOGIN_SUCCESS_ACTION)
        assertTrue(host.user(0).userName!!.startsWith("_fastlogin_"))
        assertEquals(1, host.user(0).accountType)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun wrongPasswordShowsTheServersErrorAndNoLogin() {
        // Registered first, so the server knows the user and the failure comes from the password
        // alone.
        register("player2", "secret1")
        val host = startGame()
        play(host)
        logIn(opened<AuthenActivity>(host), "player2", "wrong")
        dialog("Wrong password")   // the server's error
        assertTrue(host.received.isEmpty())
    }

    @Test
    fun anEmptyFieldIsRefusedByTheForm() {
        val host = startGame()
        play(host)
        val screen = opened<AuthenActivity>(host)
        // The password is empty, so the form stops the login and the error sits on the password
        // field.
        logIn(screen, "player3", "")
        assertEquals(screen.getString(R.string.validator_not_empty),
            screen.findViewById<TextInputLayout>(R.id.password_float_label).error.toString())
        assertNull(ShadowDialog.getLatestDialog())   // no loading: no request went out
    }

    @Test
    fun lockedAndUnconfirmedAccountsShowTheirScreens() {
        register("player4", "secret1")
        // The user-name account is locked on the server, and the phone-number account is
        // registered through the mobile endpoint.
        ApiServer.setLocked("player4", true)
        register("0912345678", "secret1", "register_mobile.aspx", "mobile")
        val host = startGame()
        play(host)
        val screen = opened<AuthenActivity>(host)
        logIn(screen, "player4", "secret1")
        waitUntil("the locked-account dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.lbl_content)?.text?.toString() == "This account is locked"
        }
        // Dismissed so that the second login on the same screen starts with no dialog open.
        ShadowDialog.getLatestDialog().dismiss()
        logIn(screen, "0912345678", "secret1")
        waitUntil("the confirm-mobile screen") {
            screen.supportFragmentManager.findFragmentById(R.id.container) is ConfirmMobileFragment
        }
        // Neither refused login gives the host a result.
        assertTrue(host.received.isEmpty())
    }

    @Test
    fun languageChangeReopensTheLoginScreenInThatLanguage() {
        val host = startGame()
        play(host)
        val screen = opened<AuthenActivity>(host)
        val vietnamese = screenTexts(screen)
        val spinner = screen.findViewById<Spinner>(R.id.language_spinner)
        // first throws NoSuchElementException if the spinner has no English item.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == "English" })
        waitUntil("the screen to close") { screen.isFinishing }
        // The English screen is opened from the old login screen, not from the host, and it shares
        // no text with the Vietnamese one, so every label was changed.
        val english = screenTexts(opened<AuthenActivity>(screen))
        assertTrue(english.contains("Log in"))
        assertEquals(emptyList<String>(), english.filter { it in vietnamese })
    }

    @Test
    fun closeGivesLoginCancel() {
        val host = startGame()
        play(host)
        val screen = opened<AuthenActivity>(host)
        tap(screen.findViewById(R.id.btn_close))
        waitForActions(host, SplayAction.LOGIN_CANCEL_ACTION)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun logoutClearsTheSessionAndShowsTheLoginScreenAgain() {
        val host = loggedIn("player5")
        SplayGameSDK.getInstance().logout(true)
        // Waits until the last logged action is logout success; by then the stored access token is
        // empty and the login screen is open again.
        waitUntil("logout.success") { host.actions().last() == SplayAction.LOGOUT_SUCCESS_ACTION }
        assertEquals("", SplayPrefHelper.getInstance(host)!!.accessToken)
        opened<AuthenActivity>(host)
        // the server ended the session: the device check no longer logs in
        play(host)
        opened<AuthenActivity>(host)
        assertEquals(2, host.received.size)
    }
}
