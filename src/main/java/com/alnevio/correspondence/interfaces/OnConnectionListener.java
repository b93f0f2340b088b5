/*
 * Outcome of a connection attempt: success, or failure with a message.
 */
package com.alnevio.correspondence.interfaces;

public interface OnConnectionListener {
    void onConnectFailed(String message);
    void onConnectSuccessed();
}
