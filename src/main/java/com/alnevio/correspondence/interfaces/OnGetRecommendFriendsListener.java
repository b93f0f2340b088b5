/*
 * Result of the recommended-friends query: an array of UserInfo, or a failure message.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.UserInfo;

public interface OnGetRecommendFriendsListener {
    void onSuccessed(UserInfo[] userInfos);
    void onFailed(String message);
}
