/*
 * Login outcome: the server time on success, or on failure a message and whether the connection
 * dropped.
 */
package com.alnevio.correspondence.interfaces;

public interface OnLoginListener {
    void onLoginFailed(String message, boolean disconnected);
    void onLoginSuccessed(long serverTime);
}
