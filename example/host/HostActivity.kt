/*
 * Example host: does the game's part and no more. The game (a Unity app) is the host that embeds the SDK
 * and is not part of this project; this activity stands in for it under Robolectric.
 */
package host

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.netease.htprotect.touchmonitor.TouchMonitor
import com.valraren.gamesdk.common.SplayAction
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.models.SplaySession

class HostActivity : Activity() {
    /** The SDK's broadcasts, in the order they came. */
    val received = ArrayList<Intent>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            received.add(intent)
            val user = intent.getParcelableExtra<SplaySession>("com.valraren.gamesdk.user")
            val error = intent.getStringExtra("com.splay.gamesdk.error")
            println("game got ${intent.action}" + (user?.let { " user=${it.userName} id=${it.userId}" } ?: "")
                    + (error?.let { " error=$it" } ?: ""))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TouchMonitor.start2(this)   // the game starts the touch monitor: touches on its and the SDK's screens are recorded and reported
        val filter = IntentFilter()
        listOf(SplayAction.LOGIN_SUCCESS_ACTION, SplayAction.LOGIN_CANCEL_ACTION, SplayAction.LOGIN_ERROR_ACTION,
            SplayAction.LOGOUT_SUCCESS_ACTION, SplayAction.LOGOUT_ERROR_ACTION, SplayAction.PURCHASE_FINISHED_ACTION)
            .forEach { filter.addAction(it) }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
        SplayGameSDK.init(this, API_KEY, SANDBOX_API_KEY)
        // The game's start screen: once the SDK has loaded its configuration, Play asks for the login.
        setContentView(Button(this).apply {
            text = "Play"
            setOnClickListener { SplayGameSDK.getInstance().showLoginForm() }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SplayGameSDK.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    companion object {
        const val API_KEY = "example-api-key"
        const val SANDBOX_API_KEY = "example-sandbox-api-key"
    }
}
