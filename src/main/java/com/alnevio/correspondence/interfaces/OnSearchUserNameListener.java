/*
 * Result of a user-name search: matching user ids, or a failure message.
 */
package com.alnevio.correspondence.interfaces;

public interface OnSearchUserNameListener {
    void onSuccessed(long[] userIds);
    void onFailed(String message);
}
