/*
 * Events of one file message, keyed by msgId: its header details with sender, group and type, then
 * progress percent, completion with a local path and URL, or failure.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.STMTYPE;

public interface OnFileMessageListener {
    void processMessage(long msgId, long groupId, long fromUuid, String fromId, long toUuid, boolean isReply, boolean isAnnouncement, STMTYPE type, long sendTime);
    void processMessageProgress(long msgId, int percent);
    void processMessageFinished(long msgId, String filePath, String fileUrl);
    void processMessageFailed(long msgId);
}
