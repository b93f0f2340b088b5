package com.netease.htprotect.touchmonitor;

import android.os.Handler;
import android.text.TextUtils;

/**
 * Runs on the main thread a minute after the callbacks are registered: recording stops and the
 * touches recorded so far go to the handler as one MSG_WARN, which reports them.
 */
final class ReleaseTask implements Runnable {
    final Handler handler;

    ReleaseTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        String touches = TouchState.getInstance().release();
        if(!TextUtils.isEmpty(touches)) {
            handler.obtainMessage(TouchMonitor.MSG_WARN, touches).sendToTarget();
        }
    }
}
