/*
 * Forwards the inner-id result and the failure text to the listener held in connectListener. It
 * reads connectListener.listener at each call rather than once, so when that field is null the
 * reply is dropped without a trace.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.interfaces.OnGetCTalkInnerIDListener;

/**
 * Hands the inner-id reply on to the caller's listener, which may be null.
 */
class GetInnerIdCallback
  implements OnGetCTalkInnerIDListener
{
  final InnerIdConnectListener connectListener;

  GetInnerIdCallback(InnerIdConnectListener connectListener)
  {
    this.connectListener = connectListener;
  }

  @Override
  public void onGetCTalkInnerSuccessed(long innerId)
  {
    if (this.connectListener.listener != null) {
      this.connectListener.listener.onGetCTalkInnerSuccessed(innerId);
    }
  }

  @Override
  public void onGetCTalkInnerFailed(String message)
  {
    if (this.connectListener.listener != null) {
      this.connectListener.listener.onGetCTalkInnerFailed(message);
    }
  }
}
