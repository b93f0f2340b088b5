/*
 * Opens or reuses the client's socket, starts its reader and heartbeat tasks, and reports the
 * outcome to an optional OnConnectionListener. It writes the new channel, selector, reader and
 * heartbeat straight into the SocketClient's package fields and wires the same channel into
 * writer, reader and heartbeat. On any failure it calls client.disConnect, so whatever was opened
 * is closed again.
 */
package com.alnevio.correspondence.client;

import com.alnevio.correspondence.interfaces.OnConnectionListener;
import com.alnevio.correspondence.utils.SdkLog;
import com.alnevio.correspondence.utils.StringUtils;

import java.net.InetSocketAddress;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.Executors;

class ConnectTask implements Runnable {
    final SocketClient client;
    final String host;
    final int port;
    final OnConnectionListener listener;

    ConnectTask(SocketClient client, String host, int port, OnConnectionListener listener) {
        this.client = client;
        this.host = host;
        this.port = port;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Port 65535 is rejected along with 0 and negatives, so valid ports here run from 1 to
        // 65534.
        if (StringUtils.isEmpty(host) || port <= 0 || port >= 65535) {
            String format = "" + host + "" + port + "";
            if (listener != null) {
                listener.onConnectFailed(format);
            }
            SdkLog.log(format);
            return;
        }

        try {
            //开启连接
            SdkLog.log("开始连接服务器...." + "host:" + host + "|port:" + port);
            if (null == client.channel || !client.channel.isOpen()) {
                // A new connection gets its own reader and heartbeat: those of a closed one may
                // still be ending on the old executor's threads, and the old reader closes the
                // channel it holds when it stops.
                client.reader = new SocketReceiver(client.getCallbackManager());
                client.heartbeat = new HeartbeatTask(client);
                client.selector = Selector.open();
                client.channel = SocketChannel.open();
                client.writer.setChannel(client.channel);
                client.reader.setChannel(client.channel);
                client.reader.setSelector(client.selector);
                client.reader.setSession(client.writer);
                client.heartbeat.setChannel(client.channel);
            }
            // A channel that is already connected skips connect and the task submissions, so
            // running this again on a live link only reports success. An earlier disConnect may
            // have shut the executor down, which is why a fresh two-thread pool is made before
            // submitting.
            if (!client.channel.isConnected()) {
                client.channel.connect(new InetSocketAddress(host, port));
                if (client.executor.isShutdown() || client.executor.isTerminated()) {
                    client.executor = Executors.newFixedThreadPool(2);
                }
                client.executor.submit(client.reader);
                client.executor.submit(client.heartbeat);
            }
            SdkLog.log("连接服务器成功!!");
            if (listener != null) {
                listener.onConnectSuccessed();
            }
        } catch (Throwable throwable) {
            client.disConnect();
            String format = "" + host + "" + "" + throwable.getMessage() + "]";
            SdkLog.log(format);
            if (listener != null) {
                listener.onConnectFailed(throwable.getMessage());
            }
        }
    }
}
