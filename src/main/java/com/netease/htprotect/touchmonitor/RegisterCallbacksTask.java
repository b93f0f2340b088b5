/*
 * Runs on the main thread to attach touch capture to the app. It builds a TouchLifecycleCallbacks
 * around the worker handler, publishes it in TouchMonitor.lifecycleCallbacks and registers it with
 * the Application. It then schedules the delayed ReleaseTask for the same handler.
 */
package com.netease.htprotect.touchmonitor;

import android.app.Application;

final class RegisterCallbacksTask implements Runnable {
    final TouchMonitor.TouchEventHandler handler;
    final Application application;

    RegisterCallbacksTask(TouchMonitor.TouchEventHandler handler, Application application1) {
        this.handler = handler;
        this.application = application1;
    }

    @Override
    public final void run() {
        TouchLifecycleCallbacks tmp = new TouchLifecycleCallbacks(handler);
        TouchMonitor.lifecycleCallbacks = tmp;

        // Holds the same TouchMonitor.class lock that start2 and stop use, so this swap does not
        // interleave with them.
        synchronized (TouchMonitor.class) {
            application.unregisterActivityLifecycleCallbacks(TouchMonitor.lifecycleCallbacks);
            application.registerActivityLifecycleCallbacks(TouchMonitor.lifecycleCallbacks);
        }

        TouchMonitor.scheduleRelease(handler);
    }
}
