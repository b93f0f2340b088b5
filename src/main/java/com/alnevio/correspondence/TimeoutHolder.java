package com.alnevio.correspondence;

import java.util.Timer;

/**
 * Takes the last argument slot of an action run by ActionRunnable. The request method calls start
 * before it sends, so the failure action runs when no reply cancels the timer in time.
 */
public class TimeoutHolder
{
  final ActionRunnable action;
  final boolean watchTimeout;
  final Timer timer;

  TimeoutHolder(ActionRunnable action, boolean watchTimeout, Timer timer)
  {
    this.action = action;
    this.watchTimeout = watchTimeout;
    this.timer = timer;
  }

  public void start()
  {
    if (!this.watchTimeout)
    {
      // nothing waits for a reply, so the timer's thread is not kept
      this.timer.cancel();
      return;
    }
    try
    {
      this.timer.schedule(new TimeoutTask(this), this.action.timeoutMillis);
    }
    catch (IllegalStateException e)
    {
      // already cancelled: the reply came first, or the connection was closed
    }
  }
}
