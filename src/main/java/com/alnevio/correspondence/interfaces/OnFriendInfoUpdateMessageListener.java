/*
 * Notice that a user's friend info changed; it carries only the user id.
 */
package com.alnevio.correspondence.interfaces;

public interface OnFriendInfoUpdateMessageListener {
    void onFriendInfoUpdate(long userId);
}
