/*
 * Result of one group-info query: the GroupInfo with an md5 string, or a failure message.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.GroupInfo;

public interface OnGetGroupInfoListener {
    void onSuccessed(GroupInfo groupInfo, String md5);
    void onFailed(String message);
}
