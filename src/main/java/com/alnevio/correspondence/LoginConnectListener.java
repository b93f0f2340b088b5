/*
 * Handles the result of a connection opened for login. A failed connect is reported to the login
 * listener as a login failure with disconnected set to false. A successful connect caches the
 * client's writer and callback manager. It then gives ChatManager.doActionInternal a login
 * invocation carrying the stored terminal info, uid, name, password, icon and key, plus register,
 * fail and unregister invocations around a LoginCallback. It neither resets the manager nor sets
 * clientConnected; LoginCallback sets the flag once the login answer arrives.
 */
package com.alnevio.correspondence;

import ZXIN.TerminalInfo;

import com.alnevio.correspondence.invoke.Invocation;
import com.alnevio.correspondence.interfaces.OnConnectionListener;
import com.alnevio.correspondence.interfaces.OnLoginListener;

class LoginConnectListener
  implements OnConnectionListener
{
  final ChatManager manager;
  final long uid;
  final String userName;
  final String password;
  final String userIcon;
  final TerminalInfo sendInfo;
  final byte[] initKey;
  final OnLoginListener loginListener;

  LoginConnectListener(ChatManager manager, long uid, String userName, String password, String userIcon, TerminalInfo sendInfo, byte[] initKey, OnLoginListener loginListener)
  {
    this.manager = manager;
    this.uid = uid;
    this.userName = userName;
    this.password = password;
    this.userIcon = userIcon;
    this.sendInfo = sendInfo;
    this.initKey = initKey;
    this.loginListener = loginListener;
  }
  
  @Override
  public void onConnectFailed(String message)
  {
    if (this.loginListener != null) {
      this.loginListener.onLoginFailed(message, false);
    }
  }
  
  @Override
  public void onConnectSuccessed()
  {
    // Cached first because the actions below use these fields as invocation targets.
    this.manager.clientSendManager = this.manager.client.getWriter();
    this.manager.messageCallBackManager = this.manager.client.getCallbackManager();
    LoginCallback callback = new LoginCallback(this);
    Invocation registerAction;
    Invocation failAction;
    Invocation unregisterAction;
    // With no listener, all three wrapper actions are null but the login request is still sent.
    // The LoginCallback is then passed to no action, so no result is delivered anywhere.
    if (this.loginListener != null)
    {
      registerAction = ChatManager.createAction(this.manager, this.manager.messageCallBackManager, "registerOnLoginListener", new Object[] { callback });
      // Arguments are a placeholder message and false for disconnected. TimeoutTask overwrites
      // args[0] with its timeout text when this invocation serves as the timeout action.
      failAction = ChatManager.createAction(this.manager, callback, "onLoginFailed", new Object[] { "", Boolean.valueOf(false) });
      unregisterAction = ChatManager.createAction(this.manager, this.manager.messageCallBackManager, "unRegisterOnLoginListener", new Object[] { callback });
    }
    else
    {
      registerAction = null;
      failAction = null;
      unregisterAction = null;
    }
    // The trailing -1 fills the last slot, which ActionRunnable overwrites with a TimeoutHolder
    // when it runs this as its main action.
    Invocation loginAction = ChatManager.createAction(this.manager, this.manager.clientSendManager, "login", new Object[] { this.sendInfo, Long.valueOf(this.uid), this.userName, this.password, this.userIcon, this.initKey, Integer.valueOf(-1) });
    ChatManager.doActionInternal(this.manager, false, registerAction, loginAction, failAction, unregisterAction, true, 12000);
  }
}
