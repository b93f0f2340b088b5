/*
 * Runs one queued request: an optional pre-action first, then the main action, whose last argument
 * is replaced with a TimeoutHolder built on a new Timer. When a timeout action exists, that Timer
 * is registered with the callback manager under the hash code of the timeout action's target.
 * TimeoutTask later reads these fields through the holder.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.invoke.Invocation;
import com.alnevio.correspondence.utils.SdkLog;
import com.alnevio.correspondence.utils.Utils;

import java.util.Timer;

class ActionRunnable
  implements Runnable
{
  final ChatManager manager;
  final Invocation preAction;
  final Invocation timeoutAction;
  final Invocation mainAction;
  final boolean hasTimeout;
  final Invocation postAction;
  final int timeoutMillis;

  ActionRunnable(ChatManager manager, Invocation preAction, Invocation timeoutAction, Invocation mainAction, boolean hasTimeout, Invocation postAction, int timeoutMillis)
  {
    this.manager = manager;
    this.preAction = preAction;
    this.timeoutAction = timeoutAction;
    this.mainAction = mainAction;
    this.hasTimeout = hasTimeout;
    this.postAction = postAction;
    this.timeoutMillis = timeoutMillis;
  }
  
  @Override
  public void run()
  {
    Timer timer = null;
    try
    {
      Invocation pre = this.preAction;
      if (pre != null) {
        Utils.invokeMethod(pre);
      }
      timer = new Timer();
      Invocation timeout = this.timeoutAction;
      // The Timer is created even when no timeout action exists; only its registration depends on
      // one.
      boolean watchTimeout = timeout != null;
      if (watchTimeout)
      {
        int targetHash = timeout.getTarget().hashCode();
        this.manager.messageCallBackManager.registerTimeOut(targetHash, timer);
      }
      // the last argument slot of the main action receives the timeout holder
      Object[] args = this.mainAction.getArgs();
      // Overwrites the final argument in place, so the main action's argument array must be
      // non-empty; an empty one throws and ends up in the catch below.
      args[args.length - 1] = new TimeoutHolder(this, watchTimeout, timer);
      Utils.invokeMethod(this.mainAction);
    }
    catch (Exception e)
    {
      // Any failure, including one in the pre-action, cancels the Timer, which discards any tasks
      // scheduled on it. The timer is still null if the pre-action failed.
      if (timer != null) {
        timer.cancel();
      }
      SdkLog.log("doAction err:" + e.getMessage());
    }
  }
}
