/*
 * Result of a CTalk inner-id lookup: one inner id, or a failure message.
 */
package com.alnevio.correspondence.interfaces;

public interface OnGetCTalkInnerIDListener {
    void onGetCTalkInnerSuccessed(long innerId);
    void onGetCTalkInnerFailed(String message);
}
