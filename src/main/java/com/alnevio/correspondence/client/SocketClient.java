/*
 * Holds the shared state of one socket connection: selector, channel, writer, reader, heartbeat
 * and a two-thread executor. ConnectTask fills this state in and disConnect tears it down. connect
 * runs ConnectTask on the executor and remembers host and port so reconnect can reuse them. The
 * heartbeat reports the end of its loop back here through onDisconnect.
 */
package com.alnevio.correspondence.client;

import com.alnevio.correspondence.interfaces.ClientInterface;
import com.alnevio.correspondence.interfaces.OnConnectionListener;
import com.alnevio.correspondence.interfaces.OnDisConnectionListener;
import com.alnevio.correspondence.utils.SdkLog;

import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketClient implements ClientInterface, OnDisConnectionListener {
    Selector selector;
    SocketChannel channel;
    private String host = "";
    private int port = 0;

    private MessageCallBackManager callbackManager = new MessageCallBackManager();
    ChatClient writer = new ChatClient();
    SocketReceiver reader = new SocketReceiver(callbackManager);
    HeartbeatTask heartbeat = new HeartbeatTask(this);
    /**
     * ConnectTask runs on this pool too and holds one of its two threads until it returns. The
     * reader it submits takes the other thread, so the heartbeat waits in the queue until the
     * connect task finishes.
     */
    ExecutorService executor = Executors.newFixedThreadPool(2);

    public MessageCallBackManager getCallbackManager() {
        return callbackManager;
    }


    public ChatClient getWriter() {
        return writer;
    }

    /**
     * Reports the reader's sysErrorFlag, which disConnect resets to false.
     */
    public boolean isRunning() {
        return reader.sysErrorFlag;
    }

    @Override
    public void connect(String host, int port, OnConnectionListener listener) {
        this.host = host;
        this.port = port;
        if (executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newFixedThreadPool(2);
        }
        executor.execute(new ConnectTask(this, host, port, listener));


    }

    @Override
    public void disConnect() {
        // Channel and selector are closed and nulled first, so the next ConnectTask finds no open
        // channel and builds fresh ones. shutdownNow then interrupts the pool threads, which wakes
        // a heartbeat sleeping between checks. Any failure during teardown is logged and
        // swallowed.
        try {
            SdkLog.log("");
            if (channel != null) {
                if (channel.isOpen()) {
                    channel.close();
                }
                channel = null;
            }
            if (selector != null) {
                if (selector.isOpen()) {
                    selector.close();
                }
                selector = null;
            }
            if (heartbeat != null) {
                heartbeat.stop();
            }

            if (writer != null) {
                writer.stop();
            }
            if (callbackManager != null) {
                callbackManager.stop();
            }
            if (reader != null) {
                reader.stop();
                reader.sysErrorFlag = false;
            }

            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
            }

            SdkLog.log("关闭连接成功");
        } catch (Throwable e1) {
            SdkLog.log("关闭连接出错" + e1.getMessage());
        }
    }

    @Override
    public boolean isConnection() {
        return channel != null && channel.isOpen() && channel.isConnected();
    }


    @Override
    public void onDisconnect(boolean isErrorCode) {
        // Passes the reader flag to the callbacks first. The client is torn down here only if the
        // channel still looks connected while the executor is already shut down.
        callbackManager.onDisConnectionCallBack(isRunning());
        if (isConnection()) {
            if (executor.isShutdown() || executor.isTerminated()) {
                disConnect();
            }
        }
    }

    @Override
    public void reconnect(OnConnectionListener listener) {
        connect(host, port, listener);
    }

    @Override
    public boolean send(ByteBuffer buffer) {
        return false;
    }
}
