/*
 * Runs the receive loop for one link: each pass reads a command byte and a big-endian two-byte
 * length, then that many payload bytes, and passes the resulting Packet to the link's listener.
 * Once a type -27 packet installs the key, every later byte, length bytes included, goes through
 * NetworkConnection.decrypt. If the loop ends while the link is still marked running, the listener
 * is told the connection was lost or failed, and the owner is disconnected.
 */
package app.game;

import java.io.IOException;

public final class CommandReader implements Runnable
{
  private NetworkConnection owner;
  private NetworkConnection link;
  
  CommandReader(NetworkConnection paramNetworkConnection1, NetworkConnection paramNetworkConnection2)
  {
    owner = paramNetworkConnection1;
    link = paramNetworkConnection2;
  }
  
  public final void run()
  {
    try
    {
      Packet localPacket;
      while (link.running)
      {
        byte b = link.input.readByte();
        if (link.encrypted) {
          b = NetworkConnection.decrypt(owner, b);
        }
        System.out.println("CMD= " + b);
        if (b == 90)
        {
          // Type 90 has no length header here; readPacket reads its body.
          localPacket = NetworkConnection.readPacket(owner, b);
        }
        else
        {
          int i;
          if (link.encrypted)
          {
            byte j = link.input.readByte();
            byte k = link.input.readByte();
            // The two length bytes are decrypted one at a time and then joined high byte first, so
            // 0x01 and 0x2C give 300, the same value readUnsignedShort gives on the plain path.
            i = (NetworkConnection.decrypt(owner, j) & 0xFF) << 8 | NetworkConnection.decrypt(owner, k) & 0xFF;
            if (b == 90) {
              System.out.println("cmd 90 size= " + i);
            }
          }
          else
          {
            i = link.input.readUnsignedShort();
          }
          byte[] arrayOfByte = new byte[i];
          int m = 0;
          int n = 0;
          // read can return fewer bytes than requested, so this repeats until i bytes arrive; a -1
          // at end of stream stops it with a partly filled buffer.
          while ((m != -1) && (n < i)) {
            if ((m = link.input.read(arrayOfByte, n, i - n)) > 0) {
              n += m;
            }
          }
          link.bytesRead += n + 5;
          if (link.encrypted) {
            for (int i1 = 0; i1 < arrayOfByte.length; i1++) {
              arrayOfByte[i1] = NetworkConnection.decrypt(owner, arrayOfByte[i1]);
            }
          }
          localPacket = new Packet(b, arrayOfByte);
        }
        if (localPacket == null) {
          break;
        }
        // A handler exception is printed, and the loop keeps reading.
        try
        {
          // packet -27 carries the stream key
          if (localPacket.type == -27) {
            loadKey(localPacket);
          } else {
            link.listener.onMessage(localPacket);
          }
        }
        catch (Exception localException1)
        {
          localException1.printStackTrace();
        }
      }
    }
    catch (Exception localException2) {}
    // Read errors end the loop with no message; a report is made only if running is still true,
    // with more than 500 ms since lastReceived counted as lost and anything shorter as failed.
    if (link.running)
    {
      if (link.listener != null)
      {
        if (System.currentTimeMillis() - link.lastReceived > 500L) {
          link.listener.onConnectionLost();
        } else {
          link.listener.onConnectionFailed();
        }
      }
      if (NetworkConnection.getSocket(owner) != null) {
        NetworkConnection.disconnectFrom(owner);
      }
    }
  }
  
  private void loadKey(Packet paramPacket)
    throws IOException
  {
    // The first byte is the key length, and that many key bytes follow.
    byte b = paramPacket.input.readByte();
    link.key = new byte[b];
    for (int i = 0; i < b; i++) {
      link.key[i] = paramPacket.input.readByte();
    }
    // each key byte is chained with the previous one
    for (int i = 0; i < link.key.length - 1; i++) {
      // This runs front to back, so each step uses the previous entry after it was updated: raw 1,
      // 2, 3 become 1, 3, 0.
      link.key[(i + 1)] = ((byte)(link.key[i] ^ link.key[(i + 1)]));
    }
    // Setting this flag also lets CommandWriter start sending its queue.
    link.encrypted = true;
  }
}
