package example

import com.valraren.gamesdk.AuthenActivity
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.jobs.GameTestSupport
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (not a test: run it by name, -Dtest=SdkStart): the API stand-in, the example
 * host game and the SDK's login screen under Robolectric, printed as the game and the player see them.
 * With -Daccount=NAME -Dpassword=PW the account is registered on the (empty) stand-in, then typed into the
 * login screen and submitted.
 */
@RunWith(RobolectricTestRunner::class)
class SdkStart : GameTestSupport() {
    @Test
    fun run() {
        println("API stand-in on $apiBase (meta-data api_base_url)")
        val account = System.getProperty("account")
        val password = System.getProperty("password")
        if (account != null && password != null) {
            register(account, password)
            println("stand-in: account $account registered")
        }
        val host = startGame()
        val config = SplayGameSDK.getInstance().configuration!!
        println("game: SplayGameSDK.init done, configuration of service ${config.serviceId}, login methods ${config.loginMethods}")
        println("game: Play -> showLoginForm()")
        play(host)
        val screen = opened<AuthenActivity>(host)
        println("screen ${screen.javaClass.simpleName}: " + screenTexts(screen).joinToString(" | "))
        if (account != null && password != null) {
            println("player: types $account and the password, taps ${screen.getString(com.valraren.splay.R.string.title_login)}")
            logIn(screen, account, password)
            waitUntil("an answer") { host.received.isNotEmpty() || messageDialog() != null }
            messageDialog()?.let { println("screen: dialog \"${shadowOf(it).title}: ${shadowOf(it).message}\"") }
            println("screen: " + if (screen.isFinishing) "closed" else "still open")
        }
    }
}
