/*
 * Adapts login results for an action chain. A failure runs the stored fail invocation with a fixed
 * message and, if the connection dropped, notifies the callback manager. A success notifies the
 * manager's actionLoginListener and then runs the success task.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.invoke.Invocation;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.utils.SdkLog;
import com.alnevio.correspondence.utils.Utils;

class LoginActionListener
  implements OnLoginListener
{
  final ChatManager manager;
  final Invocation failAction;
  final Runnable successAction;

  LoginActionListener(ChatManager manager, Invocation failAction, Runnable successAction)
  {
    this.manager = manager;
    this.failAction = failAction;
    this.successAction = successAction;
  }
  
  @Override
  public void onLoginFailed(String message, boolean disconnected)
  {
    Invocation action = this.failAction;
    if (action != null)
    {
      // The incoming message is ignored. The fail invocation's first argument is overwritten with
      // a fixed not-connected text, so that invocation needs at least one argument.
      action.getArgs()[0] = "未成功连接服务器";
      try
      {
        Utils.invokeMethod(this.failAction);
      }
      catch (Exception e)
      {
        SdkLog.log("doAction err:" + e.getMessage());
      }
    }
    // The disconnect callback fires only when disconnected is true, and is skipped if no callback
    // manager has been set yet.
    if ((disconnected) && (this.manager.messageCallBackManager != null)) {
      this.manager.messageCallBackManager.onDisConnectionCallBack(true);
    }
  }
  
  @Override
  public void onLoginSuccessed(long id)
  {
    if (this.manager.actionLoginListener != null) {
      this.manager.actionLoginListener.onActionLoginSuccessed(id);
    }
    // successAction has no null check, so a listener built with null throws here, after the
    // manager's listener has already been told of the success.
    this.successAction.run();
  }
}
