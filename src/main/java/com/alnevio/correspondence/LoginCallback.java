/*
 * Completes a login started by LoginConnectListener, reading that listener's fields through
 * connectListener.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.interfaces.OnLoginListener;

class LoginCallback
  implements OnLoginListener
{
  final LoginConnectListener connectListener;

  LoginCallback(LoginConnectListener connectListener)
  {
    this.connectListener = connectListener;
  }
  
  @Override
  public void onLoginFailed(String message, boolean disconnected)
  {
    // Failure clears clientConnected and leaves the manager's stored credentials untouched.
    this.connectListener.manager.clientConnected = false;
    this.connectListener.loginListener.onLoginFailed(message, disconnected);
  }
  
  @Override
  public void onLoginSuccessed(long id)
  {
    // Credentials and key reach the manager only after the login succeeds, mapped as written: uid
    // to loginName, userName to account, userIcon to token, sendInfo to terminalInfo, and initKey
    // to keyBytes.
    this.connectListener.manager.loginName = this.connectListener.uid;
    this.connectListener.manager.account = this.connectListener.userName;
    this.connectListener.manager.password = this.connectListener.password;
    this.connectListener.manager.token = this.connectListener.userIcon;
    this.connectListener.manager.terminalInfo = this.connectListener.sendInfo;
    this.connectListener.manager.keyBytes = this.connectListener.initKey;
    this.connectListener.manager.clientConnected = true;
    // No null check here, because LoginConnectListener only builds actions that register this
    // callback when its loginListener is non-null.
    this.connectListener.loginListener.onLoginSuccessed(id);
  }
}
