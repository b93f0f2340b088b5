/*
 * A group notice with its id, group, sender, title, text, picture URL and send time.
 */
package com.alnevio.correspondence.interfaces;

public interface OnNoticeMessageListener {
    void onNotice(long msgId, long groupId, long fromUuid, String title, String text, String picUrl, long sendTime);
}
