/*
 * Result of a user-info query: an array of UserInfo, or a failure message.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.UserInfo;

public interface OnSelectUserInfoCallBackListener {
    void onSuccessed(UserInfo[] userInfos);
    void onFailed(String message);
}
