/*
 * Outcome of group creation: the new group's id, or a failure message.
 */
package com.alnevio.correspondence.interfaces;

public interface OnGroupCreateListener {
    void onCreateSuccessed(long groupId);
    void onCreateFailed(String message);
}
