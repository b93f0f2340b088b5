/*
 * Disconnect notice carrying a single boolean, isErrorCode.
 */
package com.alnevio.correspondence.interfaces;

public interface OnDisConnectionListener {
    void onDisconnect(boolean isErrorCode);
}
