package com.netease.htprotect.touchmonitor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording state of the monitor. Active from init until ReleaseTask takes the recorded touches;
 * record runs on the worker thread and release on the main thread, so both lock this object.
 */
final class TouchState {
    private static final TouchState instance = new TouchState();
    private volatile boolean touchRecording;
    private volatile boolean textRecording;
    private final List<String> touches = new ArrayList<>();

    static TouchState getInstance() {
        return instance;
    }

    void init(Context context) {
        touchRecording = true;
        textRecording = true;
        TouchMonitor.enabled = true;
    }

    static boolean isActive() {
        return TouchMonitor.enabled;
    }

    boolean isTouchRecording() {
        return touchRecording;
    }

    boolean isTextRecording() {
        return textRecording;
    }

    //记录一次点击(坐标以及记录时间)
    synchronized void record(String touch) {
        touches.add(touch);
    }

    //停止记录，取出已记录的点击，以";"连接
    synchronized String release() {
        TouchMonitor.enabled = false;
        String joined = String.join(";", touches);
        touches.clear();
        return joined;
    }
}
