/*
 * Starts a background capture of touch points and text, once per process. start2 creates a
 * HandlerThread whose TouchEventHandler processes messages, and has RegisterCallbacksTask install
 * activity lifecycle callbacks on the main thread. The handler accepts at most one touch per 200
 * ms and records it as an x,y,time string in TouchState. It batches throttled texts five at a time
 * into one comma-joined string for a.acd, and passes warning strings straight to a.wli. The
 * started flag, lifecycleCallbacks and workerThread are static state shared by start2, the task
 * and stop.
 */
package com.netease.htprotect.touchmonitor;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.netease.htprotect.poly.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class TouchMonitor {
    /**
     * Written by RegisterCallbacksTask on the main thread and read by stop; volatile so other
     * threads see the write.
     */
    static volatile TouchLifecycleCallbacks lifecycleCallbacks;
    static volatile boolean enabled;
    /**
     * Set by start2 and never cleared in this class, so later calls return true without starting
     * another thread.
     */
    private static volatile boolean started;
    private static HandlerThread workerThread;
    static final Handler mainHandler;
    /**
     * Message what-codes dispatched by TouchEventHandler.handleMessage; any other code is ignored.
     */
    public static final int MSG_TOUCH = 10001;
    public static final int MSG_TEXT = 10002;
    public static final int MSG_WARN = 10003;

    /**
     * Synchronized on the class, so two concurrent callers cannot both pass the started check.
     * Returns false only for a null context.
     */
    public static synchronized boolean start2(Context context) {
        if(context == null) {
            return false;
        }

        if(started) {
            return true;
        }
        started = true;

        Application app = (Application)context.getApplicationContext();
        TouchState.getInstance().init(context);
        TouchEventHandler handler;
        //使用单独的线程,以免阻塞其他线程
        synchronized (TouchEventHandler.class) {
            workerThread = new HandlerThread("YDHandler");
            workerThread.start();
            // The handler is bound to the worker's looper, so handleMessage and its timestamps and
            // queue are used only on that one thread.
            handler = new TouchEventHandler(workerThread.getLooper());
        }
        Runnable r = new RegisterCallbacksTask(handler, app);
        // Lifecycle callbacks are registered on the main thread: the task runs inline when the
        // caller is already there, and is posted to mainHandler otherwise.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        }
        else {
            mainHandler.post(r);
        }
        return true;
    }

    //一分钟后在主线程执行ReleaseTask
    static void scheduleRelease(Handler handler) {
        // The same worker handler is passed on, so ReleaseTask acts on the handler that start2
        // created.
        mainHandler.postDelayed(new ReleaseTask(handler), 60000L);
    }

    //暂时不用
    private static boolean stop(Context context) {
        if(context == null) {
            return false;
        }
        if(!started) {
            return false;
        }
        Application app = (Application)context.getApplicationContext();
        // Double-checked: the unlocked read skips the lock when nothing was published, and the
        // re-read under the class lock sees a value no other locked section is changing.
        if(lifecycleCallbacks != null) {
            synchronized (TouchMonitor.class) {
                if(lifecycleCallbacks != null) {
                    app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    if(workerThread != null) {
                        // quitSafely lets messages that are already due finish before the looper
                        // stops. Clearing the field keeps a repeated stop from quitting it twice.
                        workerThread.quitSafely();
                        workerThread = null;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    static {
        // Bound to the main looper at class load, so posts from any thread run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static class TouchEventHandler extends Handler {
        /**
         * Times of the last accepted touch and text. Starting at 0 lets the first of each through.
         */
        private long lastTouchTime = 0;
        private long lastTextTime = 0;
        /**
         * Holds at most 5 texts. When a sixth text passes the throttle, the five are drained and
         * reported as one comma-joined string, and the sixth is queued.
         */
        private final ArrayBlockingQueue pendingMessages = new ArrayBlockingQueue(5);

        public TouchEventHandler(Looper looper) {
            super(looper);
        }

        //队列未满时入队，满了则整体取出并上报
        private void enqueue(String text) {
            if (pendingMessages.remainingCapacity() > 0) {
                pendingMessages.offer(text);
                return;
            }
            if (pendingMessages.size() > 0) {
                boolean flag = true;
                try {
                    List drained = new ArrayList();
                    if (pendingMessages.drainTo(drained) > 0) {
                        flag = false;
                        if (drained.size() > 0) {
                            a.acd(String.join(",", drained));
                        }
                    }
                    return;
                } catch (Exception e) {
                    if (flag) {
                        pendingMessages.clear();
                    }
                    return;
                } catch (Throwable t) {
                    if (flag) {
                        pendingMessages.clear();
                    }
                    throw t;
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg == null) {
                return;
            }
            TouchState ts = TouchState.getInstance();
            if(msg.what == MSG_TOUCH) {
                // TouchState.isActive is checked first; then either recording flag being on is
                // enough to capture touches.
                if (TouchState.isActive() == false) {
                    return;
                }
                if(ts.isTouchRecording() == false && ts.isTextRecording() == false) {
                    return;
                }
                try{
                    Object obj = msg.obj;
                    //判断只有MotionEvent，才进行处理
                    if (obj instanceof MotionEvent) {
                        long currentTime = System.currentTimeMillis();
                        //限制处理频率
                        if ((currentTime - lastTouchTime) <= 200) {
                            return;
                        }
                        lastTouchTime = currentTime;

                        // Each record reads x,y,time; a touch at (12, 34.5) at time 5000 gives
                        // 12.0,34.5,5000.
                        MotionEvent event = (MotionEvent) obj;
                        //收集用户点击事件(坐标以及记录时间)
                        ts.record(event.getX() + "," + event.getY() + "," + currentTime);
                    }
                }catch (Exception e){
                    // Any exception drops the event silently.
                    return;
                }
            }
            else if(msg.what == MSG_TEXT) {
                try{
                    Object obj = msg.obj;
                    //判断只有String，才进行处理
                    if (obj instanceof String) {
                        String textJson = (String) obj;
                        // Null or empty text is rejected before the throttle, so it does not move
                        // lastTextTime.
                        if(TextUtils.isEmpty(textJson)) {
                            return;
                        }
                        long currentTime = System.currentTimeMillis();
                        //限制处理频率
                        if ((currentTime - lastTextTime) <= 2000) {
                            return;
                        }
                        lastTextTime = currentTime;

                        // remainingCapacity reaches 0 only when all five slots are taken, and
                        // size() > 0 then holds.
                        if (pendingMessages.remainingCapacity() > 0) {
                            pendingMessages.offer(textJson);
                        } else if (pendingMessages.size() > 0) {
                            boolean flag = true;
                            try {
                                ArrayList drainString = new ArrayList();
                                // flag turns false once drainTo has emptied the queue, and only an
                                // exception before that point clears the queue. Both catches
                                // return or rethrow before the new text is offered.
                                if (this.pendingMessages.drainTo(drainString) > 0) {
                                    flag = false;
                                    if (drainString.size() > 0) {
                                        a.acd(String.join(",", drainString));
                                    }
                                }
                                pendingMessages.offer(textJson);

                                return;
                            } catch (Exception e) {
                                if (flag) {
                                    this.pendingMessages.clear();
                                }
                                return;
                            } catch (Throwable t) {
                                if (flag) {
                                    this.pendingMessages.clear();
                                }
                                // Errors are rethrown after the same cleanup, so they reach the
                                // looper thread.
                                throw t;
                            }
                        }
                    }
                }catch (Exception e){
                    return;
                }
            }
            else if(msg.what == MSG_WARN) {
                try{
                    Object obj = msg.obj;
                    //判断只有String，才进行处理
                    if (obj instanceof String) {
                        String textJson = (String) obj;
                        if(TextUtils.isEmpty(textJson)) {
                            return;
                        }
                        // Warnings skip the throttle and the queue; each non-empty string goes
                        // straight to a.wli.
                        a.wli(textJson);
                    }
                }catch (Exception e){
                    return;
                }
            }
        }
    }
}
