/*
 * Two-outcome callback: onSuccessed on success, or onFailed with a message.
 */
package com.alnevio.correspondence.interfaces;

public interface CallBack {
    void onSuccessed();
    void onFailed(String message);
}
