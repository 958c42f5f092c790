/*
 * Sends outgoing packets on its own thread, taking them from a shared queue in the order they were
 * added and passing each to NetworkConnection.sendPacket for the owner. Nothing is sent until the
 * link is encrypted, so packets build up in the queue until then. It checks every 10 ms while
 * link.running is true.
 */
package app.game;

import java.util.Vector;

public final class CommandWriter implements Runnable
{
  final Vector queue;
  private NetworkConnection owner;
  private NetworkConnection link;
  
  public CommandWriter(NetworkConnection paramNetworkConnection1, NetworkConnection paramNetworkConnection2)
  {
    owner = paramNetworkConnection1;
    link = paramNetworkConnection2;
    queue = new Vector();
  }
  
  public final void run()
  {
    while (link.running)
    {
      // queued packets are held back until the key has arrived
      if (link.encrypted) {
        while (queue.size() > 0)
        {
          Packet localPacket = (Packet)queue.elementAt(0);
          queue.removeElementAt(0);
          NetworkConnection.sendPacket(owner, localPacket);
        }
      }
      try
      {
        lib.Thread.sleep(10L);
      }
      catch (InterruptedException localInterruptedException) {}
    }
  }
}
