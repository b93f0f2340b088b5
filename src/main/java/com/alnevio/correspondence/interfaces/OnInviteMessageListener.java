/*
 * One invite message: its id, send time and the relation record it carries.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.RelationInfoMsg;

public interface OnInviteMessageListener {
    void onInviteMessage(long msgId, long sendTime, RelationInfoMsg msg);
}
