/*
 * Result of a group-info query for many groups: an array of GroupInfo with an md5 string, or a
 * failure message.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.GroupInfo;

public interface OnGetGroupInfosListener {
    void onSuccessed(GroupInfo[] groupInfos, String md5);
    void onFailed(String message);
}
