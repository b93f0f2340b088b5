/*
 * Result of a friends query: block-list ids, friends and friend groups together, or a failure
 * message.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.FGroupInfo;
import ZXIN.FriendInfo;

public interface OnGetUserAllFriendsListener {
    void onSuccessed(long[] blackList, FriendInfo[] friends, FGroupInfo[] groups);
    void onFailed(String message);
}
