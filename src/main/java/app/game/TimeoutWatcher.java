/*
 * Sleeps for 20 seconds, then, if the session's connected flag is set, closes its socket and sets
 * the static timedOut flag. It then clears connected and running and reports the failure to the
 * listener.
 */
package app.game;

import javax.microedition.io.Connection;

public final class TimeoutWatcher implements Runnable
{
  private ConnectTask session;
  
  TimeoutWatcher(ConnectTask paramConnectTask)
  {
    session = paramConnectTask;
  }
  
  public final void run()
  {
    try
    {
      // An interrupt cuts the wait short, and the check still runs.
      lib.Thread.sleep(20000L);
    }
    catch (InterruptedException localInterruptedException) {}
    // still not connected after 20 seconds: abort the attempt
    if (session.session.connected)
    {
      try
      {
        ((Connection)NetworkConnection.getSocket(session.session)).close();
      }
      catch (Exception localException) {}
      System.out.println("TIMEOUT");
      NetworkConnection.timedOut = true;
      session.session.connected = false;
      // Clearing running ends any loop that polls this session's running flag.
      session.session.running = false;
      session.session.listener.onConnectionFailed();
    }
  }
}
