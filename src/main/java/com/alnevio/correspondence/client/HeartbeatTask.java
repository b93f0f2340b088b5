/*
 * Watches the socket from its own thread, waking every 5000 ms (2*1000*2+1000). It stops once stop
 * is called or the channel is no longer both open and connected, then tells the listener through
 * onDisconnect(true).
 */
package com.alnevio.correspondence.client;

import com.alnevio.correspondence.interfaces.OnDisConnectionListener;
import com.alnevio.correspondence.utils.SdkLog;

import java.nio.channels.SocketChannel;

public class HeartbeatTask implements Runnable {

    private boolean running = true;
    private SocketChannel channel;
    private OnDisConnectionListener listener;

    public HeartbeatTask(OnDisConnectionListener listener) {
        this.listener = listener;
    }

    public void stop() {
        running = false;
    }

    public void setChannel(SocketChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        running = true;
        do {
            if (!running) {
                break;
            }

            try {
                // An interrupt, such as one from the executor's shutdownNow, only cuts the sleep
                // short; the loop then checks the flag and the channel.
                Thread.sleep(2 * 1000 * 2 + 1000);
            } catch (InterruptedException ie) {
            }

            if (!(channel.isConnected() && channel.isOpen())) {
                break;
            }
        } while (true);
        SdkLog.log("心跳线程结束");
        if (listener != null) {
            listener.onDisconnect(true);
        }
    }
}
