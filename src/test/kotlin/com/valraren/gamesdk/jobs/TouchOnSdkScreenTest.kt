package com.valraren.gamesdk.jobs

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.valraren.gamesdk.AuthenActivity
import com.valraren.splay.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The touch monitor that the host game starts records the touches on the SDK's screens and reports them. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own, as the monitor's flags are static (start2 works once per sandbox); instrumented,
// so that the monitor's clock follows Robolectric's.
@Config(instrumentedPackages = ["com.netease.htprotect.touchmonitor"])
class TouchOnSdkScreenTest : GameTestSupport() {

    @Test
    fun aTouchOnTheLoginScreenOpenedFromTheHostIsReportedAMinuteAfterTheStart() {
        val host = startGame()
        play(host)
        val button = opened<AuthenActivity>(host).findViewById<View>(R.id.btn_login)
        val at = IntArray(2).also { button.getLocationOnScreen(it) }
        val now = SystemClock.uptimeMillis()
        button.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 3f, at[1] + 2f, 0))

        fun reports() = ShadowLog.getLogsForTag("poly.a").filter { it.msg.startsWith("wli ") }
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        waitUntil("the touches' report") { reports().isNotEmpty() }
        assertTrue(reports().single().msg, reports().single().msg.removePrefix("wli ").split(";")
            .any { it.startsWith("${at[0] + 3f},${at[1] + 2f},") })
    }
}
