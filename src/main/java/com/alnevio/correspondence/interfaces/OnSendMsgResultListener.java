/*
 * Outcome of sending a message: its message id, or a failure message.
 */
package com.alnevio.correspondence.interfaces;

public interface OnSendMsgResultListener {
    void onSuccessed(long msgId);
    void onFailed(String message);
}
