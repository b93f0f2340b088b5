/*
 * Lets the handler see touch downs on every resumed activity by putting a dynamic proxy in place
 * of the window's callback. onActivityResumed installs a WindowHook around the current callback,
 * unless the callback already is one. For each dispatchTouchEvent, WindowHook.invoke checks
 * TouchState; while it is active, a copy of each down event goes out as MSG_TOUCH. If text
 * recording is on, textAt finds the text under the finger, and that text goes out as a MSG_TEXT
 * JSON string. Every call, touch or not, is then forwarded to the wrapped callback and its result
 * is returned.
 */
package com.netease.htprotect.touchmonitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hooks the window of each resumed activity (the one that called start2 included): while
 * TouchState is active, each touch down goes to the handler as MSG_TOUCH, and the text of the
 * text view under it as MSG_TEXT. The activity's own callback still gets every call.
 */
final class TouchLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Both MSG_TOUCH and MSG_TEXT messages go to this one handler, in the order the events arrive.
     */
    final TouchMonitor.TouchEventHandler handler;

    TouchLifecycleCallbacks(TouchMonitor.TouchEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Window window = activity.getWindow();
        Window.Callback callback = window == null ? null : window.getCallback();
        // An activity is resumed again after each pause. This check sees that the callback is
        // already a proxy whose invocation handler is a WindowHook, and returns, so hooks never
        // wrap each other.
        if(callback == null || (Proxy.isProxyClass(callback.getClass())
                && Proxy.getInvocationHandler(callback) instanceof WindowHook)) {
            return;
        }
        // The proxy implements only Window.Callback. Every method of that interface, not only
        // touch dispatch, passes through WindowHook.invoke.
        window.setCallback((Window.Callback)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{Window.Callback.class}, new WindowHook(activity, callback)));
    }

    final class WindowHook implements InvocationHandler {
        final Activity activity;
        final Window.Callback callback;

        WindowHook(Activity activity, Window.Callback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // isActive is read on every call. After ReleaseTask turns recording off, events pass
            // straight through to the callback without being recorded.
            if("dispatchTouchEvent".equals(method.getName()) && TouchState.isActive()) {
                MotionEvent event = (MotionEvent)args[0];
                // Only ACTION_DOWN is recorded, so a tap with moves and an up yields one
                // MSG_TOUCH.
                if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    //事件会被回收，交给工作线程的是副本
                    handler.obtainMessage(TouchMonitor.MSG_TOUCH, MotionEvent.obtain(event)).sendToTarget();
                    // Raw coordinates are screen coordinates, which is what textAt compares
                    // against getLocationOnScreen. Event-local coordinates would be offset by the
                    // window position.
                    CharSequence text = TouchState.getInstance().isTextRecording()
                            ? textAt(activity.getWindow().getDecorView(), (int)event.getRawX(), (int)event.getRawY()) : null;
                    // A miss (null) and a TextView with empty text are both dropped here, so
                    // MSG_TEXT is sent only for visible, non-empty text.
                    if(!TextUtils.isEmpty(text)) {
                        JSONObject json = new JSONObject();
                        json.put("activity", activity.getClass().getName());
                        json.put("text", text.toString());
                        handler.obtainMessage(TouchMonitor.MSG_TEXT, json.toString()).sendToTarget();
                    }
                }
            }
            try {
                // The wrapped callback's return value, such as whether dispatchTouchEvent consumed
                // the event, is returned as is, so the activity's touch handling is unchanged.
                return method.invoke(callback, args);
            } catch (InvocationTargetException e) {
                // This unwraps the reflective wrapper, so the activity's own exception propagates
                // as thrown instead of as an InvocationTargetException.
                throw e.getCause();
            }
        }
    }

    //最上层包含该点的可见TextView的文字
    static CharSequence textAt(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Bounds are half-open: x equal to left + width is outside. A view that is not VISIBLE, or
        // a point outside it, yields null, and the parent then tries its next child.
        if(view.getVisibility() != View.VISIBLE || x < location[0] || y < location[1]
                || x >= location[0] + view.getWidth() || y >= location[1] + view.getHeight()) {
            return null;
        }
        if(view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            // Children are scanned from last to first because later children draw on top. The
            // first hit found is therefore the uppermost view.
            for(int i = group.getChildCount() - 1; i >= 0; i--) {
                CharSequence text = textAt(group.getChildAt(i), x, y);
                // A TextView with empty text returns "" rather than null. That ends the search,
                // even if a view below has text.
                if(text != null) {
                    return text;
                }
            }
        }
        // A group whose children hold no text falls back to its own text, but only when the group
        // is itself a TextView.
        return view instanceof TextView ? ((TextView)view).getText() : null;
    }

    /**
     * Only the resume callback installs hooks. The remaining lifecycle callbacks have nothing to
     * do and are left empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
