/*
 * Friend-relation events: an invitation, its acceptance or its refusal, each with a message id,
 * send time and relation record.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.RelationInfoMsg;

public interface OnFriendMessageListener {
    void onFriendInvite(long msgId, long sendTime, RelationInfoMsg msg);
    void onFriendAccepted(long msgId, long sendTime, RelationInfoMsg msg);
    void onFriendRefused(long msgId, long sendTime, RelationInfoMsg msg);
}
