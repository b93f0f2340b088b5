/*
 * Result of a CTalk login-id lookup: the login uuid, or a failure message.
 */
package com.alnevio.correspondence.interfaces;

public interface OnGetCTalkLoginIDListener {
    void onGetCTalkLoginIdSuccessed(long loginUuid);
    void onGetCTalkLoginIdFailed(String message);
}
