/*
 * Forwards the login-id result and the failure text to the listener held in connectListener. It
 * reads connectListener.listener at each call rather than once, so when that field is null the
 * reply is dropped without a trace.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.interfaces.OnGetCTalkLoginIDListener;

/**
 * Hands the login-id reply on to the caller's listener, which may be null.
 */
class GetLoginIdCallback
  implements OnGetCTalkLoginIDListener
{
  final LoginIdConnectListener connectListener;

  GetLoginIdCallback(LoginIdConnectListener connectListener)
  {
    this.connectListener = connectListener;
  }

  @Override
  public void onGetCTalkLoginIdSuccessed(long loginUuid)
  {
    if (this.connectListener.listener != null) {
      this.connectListener.listener.onGetCTalkLoginIdSuccessed(loginUuid);
    }
  }

  @Override
  public void onGetCTalkLoginIdFailed(String message)
  {
    if (this.connectListener.listener != null) {
      this.connectListener.listener.onGetCTalkLoginIdFailed(message);
    }
  }
}
