/*
 * Handles the result of a connection opened to fetch login user info for a channel and account. On
 * failure it resets the manager, marks it disconnected and gives the listener a fixed failure
 * text. On success it marks the manager connected and caches the writer and callback manager. It
 * then passes ChatManager.doActionInternal a getCTalkLoginUserInfo request plus register, fail and
 * unregister invocations around a GetLoginIdCallback, along with true and 12000.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.invoke.Invocation;
import com.alnevio.correspondence.interfaces.OnConnectionListener;
import com.alnevio.correspondence.interfaces.OnGetCTalkLoginIDListener;

class LoginIdConnectListener
  implements OnConnectionListener
{
  final ChatManager manager;
  final OnGetCTalkLoginIDListener listener;
  final String channelId;
  final String account;

  LoginIdConnectListener(ChatManager manager, OnGetCTalkLoginIDListener listener, String channelId, String account)
  {
    this.manager = manager;
    this.listener = listener;
    this.channelId = channelId;
    this.account = account;
  }
  
  @Override
  public void onConnectFailed(String message)
  {
    this.manager.reset();
    this.manager.clientConnected = false;
    // The listener is read once before the null check, and the server message is replaced by the
    // fixed connect-failure text.
    OnGetCTalkLoginIDListener callback = this.listener;
    if (callback != null) {
      callback.onGetCTalkLoginIdFailed("连接服务器失败！");
    }
  }
  
  @Override
  public void onConnectSuccessed()
  {
    this.manager.clientConnected = true;
    this.manager.clientSendManager = this.manager.client.getWriter();
    this.manager.messageCallBackManager = this.manager.client.getCallbackManager();
    GetLoginIdCallback callback = new GetLoginIdCallback(this);
    Invocation registerAction = ChatManager.createAction(this.manager, this.manager.messageCallBackManager, "registerOnGetCTalkLoginIDListener", new Object[] { callback });
    // Placeholder message slot, overwritten by TimeoutTask with its timeout text when this
    // invocation is the timeout action.
    Invocation failAction = ChatManager.createAction(this.manager, callback, "onGetCTalkLoginIdFailed", new Object[] { "" });
    Invocation unregisterAction = ChatManager.createAction(this.manager, this.manager.messageCallBackManager, "unRegisterOnGetCTalkLoginIDListener", new Object[] { callback });
    // Four slots: channel, account, a null slot, and a final -1 that ActionRunnable overwrites
    // with a TimeoutHolder for its main action.
    Object[] args = new Object[4];
    args[0] = this.channelId;
    args[1] = this.account;
    args[2] = null;
    args[3] = Integer.valueOf(-1);
    Invocation loginIdAction = ChatManager.createAction(this.manager, this.manager.clientSendManager, "getCTalkLoginUserInfo", args);
    ChatManager.doActionInternal(this.manager, false, registerAction, loginIdAction, failAction, unregisterAction, true, 12000);
  }
}
