/*
 * Handles the result of a connection opened to fetch an inner ID. On failure it resets the
 * manager, marks it disconnected and sends a fixed failure text to the listener. On success it
 * marks the manager connected and caches the client's writer and callback manager. It then passes
 * ChatManager.doActionInternal four invocations built around a GetInnerIdCallback: register it,
 * send getCTalkInnerID with the six stored identifiers, report failure through it, and unregister
 * it, along with true and 12000.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.invoke.Invocation;
import com.alnevio.correspondence.interfaces.OnConnectionListener;
import com.alnevio.correspondence.interfaces.OnGetCTalkInnerIDListener;

class InnerIdConnectListener
  implements OnConnectionListener
{
  final ChatManager manager;
  final OnGetCTalkInnerIDListener listener;
  final String channelId;
  final String account;
  final String gameId;
  final String serviceId;
  final String zoneId;
  final String roleId;

  InnerIdConnectListener(ChatManager manager, OnGetCTalkInnerIDListener listener, String channelId, String account, String gameId, String serviceId, String zoneId, String roleId)
  {
    this.manager = manager;
    this.listener = listener;
    this.channelId = channelId;
    this.account = account;
    this.gameId = gameId;
    this.serviceId = serviceId;
    this.zoneId = zoneId;
    this.roleId = roleId;
  }
  
  @Override
  public void onConnectFailed(String message)
  {
    // reset runs before clientConnected is cleared, so the flag ends up false whatever reset
    // leaves behind.
    this.manager.reset();
    this.manager.clientConnected = false;
    OnGetCTalkInnerIDListener callback = this.listener;
    if (callback != null) {
      // The server's message is dropped, and the listener gets the fixed text saying the server
      // connection failed.
      callback.onGetCTalkInnerFailed("连接服务器失败！");
    }
  }
  
  @Override
  public void onConnectSuccessed()
  {
    this.manager.clientConnected = true;
    // These are cached before the actions below are built, because the register, unregister and
    // send actions take these fields' current values as their targets.
    this.manager.clientSendManager = this.manager.client.getWriter();
    this.manager.messageCallBackManager = this.manager.client.getCallbackManager();
    GetInnerIdCallback callback = new GetInnerIdCallback(this);
    Invocation registerAction = ChatManager.createAction(this.manager, this.manager.messageCallBackManager, "registerOnGetCTalkInnerIDListener", new Object[] { callback });
    // The empty string is a placeholder first argument; TimeoutTask writes its timeout message
    // into args[0] of a timeout action before invoking it.
    Invocation failAction = ChatManager.createAction(this.manager, callback, "onGetCTalkInnerFailed", new Object[] { "" });
    Invocation unregisterAction = ChatManager.createAction(this.manager, this.manager.messageCallBackManager, "unRegisterOnGetCTalkInnerIDListener", new Object[] { callback });
    // Argument layout for getCTalkInnerID: six identifiers, a null slot, and a trailing -1 in the
    // last slot. ActionRunnable overwrites that last slot with a TimeoutHolder when it runs an
    // invocation as its main action.
    Object[] args = new Object[8];
    args[0] = this.channelId;
    args[1] = this.account;
    args[2] = this.gameId;
    args[3] = this.serviceId;
    args[4] = this.zoneId;
    args[5] = this.roleId;
    args[6] = null;
    args[7] = Integer.valueOf(-1);
    Invocation innerIdAction = ChatManager.createAction(this.manager, this.manager.clientSendManager, "getCTalkInnerID", args);
    ChatManager.doActionInternal(this.manager, false, registerAction, innerIdAction, failAction, unregisterAction, true, 12000);
  }
}
