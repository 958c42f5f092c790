/*
 * Opens a socket to one address on its own thread and, on success, fills the owning
 * NetworkConnection's socket and streams, starts its send-queue thread and a CommandReader thread,
 * writes one type -27 packet directly and calls the listener's onConnected. On any exception it
 * waits half a second and, unless the static closing flag was raised in the meantime, tears the
 * connection down and calls onConnectFailed.
 */
package app.game;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class ConnectTask implements Runnable
{
  private final String address;

  ConnectTask(NetworkConnection networkConnection, String s)
  {
    this.owner = networkConnection;
    address = s;
  }

  public final void run()
  {
    // Cleared here so that only a close requested during this attempt silences the failure report
    // in the catch block.
    NetworkConnection.closing = false;
    (new lib.Thread(new TimeoutWatcher(this))).start();
    this.owner.connecting = true;
    lib.Thread.CurrentThread().setPriority(1);
    // Set before the socket exists, so connect() ignores further attempts while this one is
    // running.
    this.owner.connected = true;
    try
    {
    	String s1 = address;
        System.out.println((new StringBuffer(">")).append(s1).append("<").toString());
	    NetworkConnection.setSocket(this.owner, (SocketConnection)Connector.open(s1));
      NetworkConnection.setOutput(this.owner, NetworkConnection.getSocket(this.owner).openDataOutputStream());
        owner.input = NetworkConnection.getSocket(this.owner).openDataInputStream();

      (new lib.Thread(NetworkConnection.getSendQueue(this.owner))).start();
      
      this.owner.readerThread = new lib.Thread(new CommandReader(this.owner, this.owner));
      this.owner.readerThread.start();
      this.owner.lastActivity = System.currentTimeMillis();
      // Written synchronously through writePacket rather than queued through send.
      NetworkConnection.sendPacket(this.owner, new Packet((byte)-27));
      this.owner.connecting = false;
      this.owner.listener.onConnected();
    }
    catch(Exception ex)
    {
      try
      {
        lib.Thread.sleep(500L);
      }
      catch(InterruptedException interruptedexception)
      {
      }
      if (!NetworkConnection.closing)
      {
        System.out.println((new StringBuffer("cannot connect to ")).append(address).toString());
        // Without a listener nothing is reset and nothing is reported.
        if (owner.listener != null)
        {
            NetworkConnection conn = owner;
            conn.disconnect();
            owner.listener.onConnectFailed();
        }
      }
    }
  }

  final NetworkConnection owner;
}
