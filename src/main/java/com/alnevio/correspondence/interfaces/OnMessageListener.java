/*
 * Delivers one text message with its ids, sender, send time, and reply, announcement and
 * magic-face flags.
 */
package com.alnevio.correspondence.interfaces;

public interface OnMessageListener {
    void processMessage(String msg, long msgId, long groupId, long fromUuid, String fromId, long toUuid, boolean isReply, boolean isAnnouncement, long sendTime, boolean isMagicFace);
}
