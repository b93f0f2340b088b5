/*
 * Runs on the Timer's thread when a request times out, reaching the request's ActionRunnable
 * through its TimeoutHolder.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.utils.SdkLog;
import com.alnevio.correspondence.utils.Utils;

import java.util.TimerTask;

class TimeoutTask
  extends TimerTask
{
  final TimeoutHolder owner;

  TimeoutTask(TimeoutHolder owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    try
    {
      // When hasTimeout is set, the whole client connection is dropped, not just this request.
      if ((this.owner.action.hasTimeout) && (this.owner.action.manager.client != null)) {
        this.owner.action.manager.client.disConnect();
      }
      // There is no separator, so a main method named login yields the text logintimeout.
      String message = this.owner.action.mainAction.getMethodName() + "timeout";
      SdkLog.log(message);
      if (this.owner.action.timeoutAction != null)
      {
        this.owner.action.timeoutAction.getArgs()[0] = message;
        Utils.invokeMethod(this.owner.action.timeoutAction);
      }
      // The post action runs after the timeout action. If the timeout action throws, the post
      // action is skipped and only the error is logged.
      if (this.owner.action.postAction != null) {
        Utils.invokeMethod(this.owner.action.postAction);
      }
    }
    catch (Exception e)
    {
      SdkLog.log("doAction err:" + e.getMessage());
    }
  }
}
