/*
 * Runs the touch monitor under Robolectric and reads what it reports from log entries under the
 * tag "poly.a", each a call name, a space and a payload. The first test goes through
 * TouchMonitor.start2, whose touches are handled on the lifecycle callbacks' worker looper. The
 * other tests call TouchEventHandler.handleMessage directly, so each message is handled at once.
 * ShadowSystemClock moves time across the monitor's intervals: touches under 200 ms apart and
 * texts under 2 s apart are dropped, and texts are reported in fives as "acd" and touches as
 * "wli".
 */
package com.netease.htprotect.touchmonitor;

import static org.junit.Assert.assertEquals;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
// instrumented, so that the monitor's System.currentTimeMillis follows Robolectric's clock
@Config(instrumentedPackages = "com.netease.htprotect")
public class TouchMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearRecordedTouches() {
        // TouchState is one shared instance, so touches recorded by one test would otherwise
        // appear in the next test's report.
        TouchState.getInstance().release();
        // Robolectric's clock starts near 0, where the monitor's rate limits would drop the first event
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    }

    /** What the poly.a stand-in was handed through the given call. */
    private static List<String> reported(String call) {
        // Keeps only messages beginning with the call name and a space, and strips that prefix, so
        // "acd t1,t2" becomes "t1,t2".
        List<String> calls = new ArrayList<>();
        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("poly.a")) {
            if(item.msg.startsWith(call + " ")) {
                calls.add(item.msg.substring(call.length() + 1));
            }
        }
        return calls;
    }

    private static MotionEvent down(float x) {
        long now = SystemClock.uptimeMillis();
        // Only x varies, with y fixed at 100, so the first comma-separated field of a reported
        // touch tells which call produced it.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0);
    }

    @Test
    public void start2RecordsTouchesAndTextsOfAnActivityAndReportsThem() {
        TouchMonitor.start2(app);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        TextView label = new TextView(controller.get());
        label.setText("Play");
        controller.get().setContentView(label);
        Activity activity = controller.start().resume().visible().get();
        ShadowLooper.idleMainLooper();

        Looper worker = TouchMonitor.lifecycleCallbacks.handler.getLooper();
        for(int i = 0; i < 6; i++) {
            activity.getWindow().getDecorView().dispatchTouchEvent(down(5 + i));
            // Touches are handled on the worker looper, so it is idled after each dispatch. The
            // 2001 ms on the main looper then put the next touch past both the 200 ms and the 2 s
            // intervals.
            shadowOf(worker).idle();
            ShadowLooper.idleMainLooper(2001, MILLISECONDS);
        }
        String text = "{\"activity\":\"android.app.Activity\",\"text\":\"Play\"}";
        // Each of the six touches records the activity's text. The first five texts are reported
        // together when the sixth arrives, and the sixth is not reported yet.
        assertEquals(Collections.singletonList(String.join(",", Collections.nCopies(5, text))), reported("acd"));

        // a minute after start2 the touches recorded so far are reported
        ShadowLooper.idleMainLooper(60, SECONDS);
        shadowOf(worker).idle();
        assertEquals(1, reported("wli").size());
        assertEquals(6, reported("wli").get(0).split(";").length);
    }

    @Test
    public void aTouchWithin200msOfTheLastIsDropped() {
        TouchState.getInstance().init(app);
        // A handler on the main looper whose handleMessage is called directly, so nothing waits in
        // a queue.
        TouchMonitor.TouchEventHandler handler = new TouchMonitor.TouchEventHandler(Looper.getMainLooper());
        handler.handleMessage(Message.obtain(handler, TouchMonitor.MSG_TOUCH, down(1)));
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        // This touch comes exactly 200 ms after touch 1 and is dropped. Touch 3 comes 201 ms after
        // touch 1 and is kept, so the gap is measured from the last kept touch, not from the
        // dropped one.
        handler.handleMessage(Message.obtain(handler, TouchMonitor.MSG_TOUCH, down(2)));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        handler.handleMessage(Message.obtain(handler, TouchMonitor.MSG_TOUCH, down(3)));

        new ReleaseTask(handler).run();
        ShadowLooper.idleMainLooper();
        List<String> xs = new ArrayList<>();
        for(String touch : reported("wli").get(0).split(";")) {
            xs.add(touch.split(",")[0]);
        }
        assertEquals(List.of("1.0", "3.0"), xs);
    }

    @Test
    public void textsAreReportedInFivesWhenTheNextArrivesAndNoneIsLost() {
        TouchMonitor.TouchEventHandler handler = new TouchMonitor.TouchEventHandler(Looper.getMainLooper());
        for(int i = 1; i <= 11; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(2001));
            handler.handleMessage(Message.obtain(handler, TouchMonitor.MSG_TEXT, "t" + i));
            // within 2 s of the last text: dropped
            ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
            handler.handleMessage(Message.obtain(handler, TouchMonitor.MSG_TEXT, "x" + i));
        }
        // Eleven texts are kept, each 4001 ms after the previous one. t1 to t5 are reported when
        // t6 arrives and t6 to t10 when t11 arrives, while t11 is not reported yet.
        assertEquals(List.of("t1,t2,t3,t4,t5", "t6,t7,t8,t9,t10"), reported("acd"));
    }
}
