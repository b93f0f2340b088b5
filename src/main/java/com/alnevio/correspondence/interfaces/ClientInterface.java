/*
 * Socket client contract. reconnect takes only a listener, no host or port, and send reports
 * whether the buffer went out.
 */
package com.alnevio.correspondence.interfaces;

import java.nio.ByteBuffer;

public interface ClientInterface {
    void connect(String host, int port, OnConnectionListener listener);
    void disConnect();
    boolean isConnection();
    void reconnect(OnConnectionListener listener);
    boolean send(ByteBuffer buffer);
}
