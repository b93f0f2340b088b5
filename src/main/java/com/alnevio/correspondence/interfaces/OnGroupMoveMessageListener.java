/*
 * Group membership events: a group removed, members joining, and members leaving with a flag for
 * whether they were kicked.
 */
package com.alnevio.correspondence.interfaces;

public interface OnGroupMoveMessageListener {
    void onGroupRemoved(long groupId);
    void onMembersJoined(long msgId, long groupId, long[] userIds, long sendTime);
    void onMembersExited(long msgId, long groupId, long[] userIds, boolean kicked, long sendTime);
}
