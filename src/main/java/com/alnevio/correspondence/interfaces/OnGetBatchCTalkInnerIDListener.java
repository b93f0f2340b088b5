/*
 * Batch CTalk inner-id lookup result: an array of inner ids, or a failure message.
 */
package com.alnevio.correspondence.interfaces;

public interface OnGetBatchCTalkInnerIDListener {
    void onGetBatchCTalkInnerSuccessed(long[] innerIds);
    void onGetBatchCTalkInnerFailed(String message);
}
