/*
 * Single callback for a successful action login, carrying the server time.
 */
package com.alnevio.correspondence.interfaces;

public interface OnActionLoginListener {
    void onActionLoginSuccessed(long serverTime);
}
