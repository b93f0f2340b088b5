/*
 * Notice that a group was updated; it carries only the group id.
 */
package com.alnevio.correspondence.interfaces;

public interface OnGroupUpdateMessageListener {
    void onGroupUpdated(long groupId);
}
