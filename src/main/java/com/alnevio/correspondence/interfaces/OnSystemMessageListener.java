/*
 * A system message: id, title, text, picture URL and send time, with no sender field.
 */
package com.alnevio.correspondence.interfaces;

public interface OnSystemMessageListener {
    void onSystemMessage(long msgId, String title, String text, String picUrl, long sendTime);
}
