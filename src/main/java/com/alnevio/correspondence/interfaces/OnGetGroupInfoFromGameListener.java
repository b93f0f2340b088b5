/*
 * Result of the group-from-game lookup: a group id, or a failure message.
 */
package com.alnevio.correspondence.interfaces;

public interface OnGetGroupInfoFromGameListener {
    void onGetGrpFromGameSuccessed(long groupId);
    void onGetGrpFromGameFailed(String message);
}
