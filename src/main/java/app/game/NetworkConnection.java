/*
 * Holds the single shared game connection: socket, data streams, state flags and a rolling XOR
 * key. connect starts a ConnectTask thread that fills these fields through the static accessors.
 * Outgoing packets are appended to the CommandWriter queue by send and written one at a time by
 * writePacket. Incoming bodies are read by readPacket, and incoming bytes are unmasked with
 * decrypt. Inbound and outbound bytes advance separate positions in the same key, and disconnect
 * resets the key, both positions and the flags.
 */
package app.game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkConnection implements PacketSink
{
    /**
     * Created by the static initializer through cinitclone; getInstance returns it and never
     * creates one.
     */
    public static NetworkConnection instance;
    private SocketConnection socket;
    private DataOutputStream output;
    public DataInputStream input;
    private lib.Thread connectThread;
    public lib.Thread readerThread;
    public boolean connecting;
    public boolean connected;
    public SessionListener listener;
    /**
     * Receives this connection twice; send fills its queue, and ConnectTask starts the thread that
     * drains it.
     */
    private final CommandWriter sendQueue = new CommandWriter(this, this);
    public byte[] key = null;
    /**
     * Next key offset for incoming bytes, advanced only by decrypt.
     */
    private byte keyIndex;
    /**
     * Next key offset for outgoing bytes, advanced only by encrypt.
     */
    private byte keyPosition;
    /**
     * Running total of received bytes, headers included.
     */
    public int bytesRead;
    boolean encrypted;
    long lastActivity;
    public static boolean closing;

    static
    {
        Static.regClass(12);
        cinitclone();
    }

    public static void cinitclone()
    {
    	instance = new NetworkConnection();
    }

    public static NetworkConnection getInstance()
    {
        return instance;
    }

    public final void connect(final String address)
    {
        // Either flag means an attempt is under way or a link is up, so repeat calls return
        // without doing anything.
        if (this.connected || this.connecting) {
            return;
        }
        encrypted = false;
        socket = null;
        connectThread = new lib.Thread(new ConnectTask(this, address));
        connectThread.start();
    }

    final void disconnect()
    {
        // The key is cleared before the try, so it is reset even if a close below throws; such an
        // exception skips the remaining closes and is only printed.
        this.key = null;
        this.keyIndex = 0;
        this.keyPosition = 0;
        try
        {
            this.connected = false;
            this.connecting = false;
            if (this.socket != null)
            {
                this.socket.close();
                this.socket = null;
            }
            if (this.output != null)
            {
                this.output.close();
                this.output = null;
            }
            if (this.input != null)
            {
                this.input.close();
                this.input = null;
            }
            this.readerThread = null;
            System.gc();
        }
        catch(Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Only queues the packet; the bytes are written later on the send-queue thread.
     */
    public final void send(final Packet packet)
    {
        sendQueue.queue.addElement(packet);
    }

    // Writes type, 16-bit length and body; all of it is key-encoded once encryption is on
    private synchronized void writePacket(final Packet packet)
    {
        // The method is synchronized so the queue thread and ConnectTask's direct handshake write
        // cannot interleave their bytes on the stream.
        final byte type = packet.type;
        final byte[] byteArray = packet.buffer.toByteArray();
        try
        {
            if (encrypted)
            {
                output.writeByte(encrypt(type));
            }
            else
            {
                output.writeByte(type);
            }
            if (byteArray != null)
            {
                final int length = byteArray.length;
                if (encrypted)
                {
                    // In encoded mode the length goes out as the high byte and then the low byte,
                    // each passed through encrypt; a length of 300 gives 0x01 then 0x2C before
                    // masking, the same order writeShort uses.
                    output.writeByte(encrypt((byte)(length >> 8)));
                    output.writeByte(encrypt((byte)length));
                }
                else
                {
                    output.writeShort((short)length);
                }
                if (encrypted)
                {
                    for (int i = 0; i < byteArray.length; ++i)
                    {
                    	// Masks the array in place; toByteArray returned a copy, so the packet's
                    	// own buffer keeps its plain bytes.
                    	byteArray[i] = encrypt(byteArray[i]);
                    }
                }
                output.write(byteArray);
            }
            else
            {
                output.writeShort(0);
            }
            output.flush();
        }
        catch(final Exception ex) {	ex.printStackTrace(); }
    }

    // XORs an outgoing byte with the rolling key
    private byte encrypt(final byte b)
    {
        // XORs in the key byte at keyPosition, then advances the position and wraps it at the key
        // length: with a 4-byte key the offsets run 0,1,2,3,0 and so on.
        byte result = (byte)((b & 0xFF) ^ (key[keyPosition++] & 0xFF));
        if (this.keyPosition >= this.key.length)
        {
            keyPosition %= key.length;
        }
        return result;
    }

    // XORs an incoming byte with the rolling key, tracked separately from the outgoing one
    static byte decrypt(NetworkConnection conn, byte b)
    {
        byte result = (byte)((conn.key[conn.keyIndex++] & 0xFF) ^ (b & 0xFF));
        if (conn.keyIndex >= conn.key.length)
        {
            conn.keyIndex %= conn.key.length;
        }
        return result;
    }

    // Reads an int-prefixed body from the socket and wraps it as a packet of the given type
    static Packet readPacket(NetworkConnection conn, byte type) throws IOException
    {
        // A four-byte big-endian size comes before the body; negative values are rejected before
        // any buffer is sized.
        int size = conn.input.readInt();
        System.out.println(new StringBuffer("SIZE INT =  ").append(size).toString());
        if (size < 0)
        {
            throw new IOException(new StringBuffer("Invalid packet size: ").append(size).toString());
        }
        // Buffers are capped at 4096 bytes. A 10000-byte body arrives in reads of at most 4096,
        // 4096 and 1808 bytes, and a size of 0 skips the loop.
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(size, 4096));
        byte[] chunk = new byte[Math.min(size, 4096)];
        int read = 0;
        int total = 0;
        // Stops once the declared size is reached or when read reports end of stream.
        while (read != -1 && total < size)
        {
            if ((read = conn.input.read(chunk, 0, Math.min(chunk.length, size - total))) > 0)
            {
                body.write(chunk, 0, read);
                total += read;
            }
        }
        // Adds 5 for the header: the type byte and the four-byte size.
        conn.bytesRead += total + 5;
        return new Packet(type, body.toByteArray());
    }

    /**
     * These static accessors let ConnectTask reach the private fields and call writePacket
     * directly.
     */
    static SocketConnection getSocket(NetworkConnection conn)
    {
        return conn.socket;
    }

    static void closeConnection(NetworkConnection conn)
    {
        conn.disconnect();
    }

    static void sendPacket(NetworkConnection conn, Packet packet)
    {
        conn.writePacket(packet);
    }

    static void setSocket(NetworkConnection conn, SocketConnection socket)
    {
        conn.socket = socket;
    }

    static void setOutput(NetworkConnection conn, DataOutputStream output)
    {
        conn.output = output;
    }

    static CommandWriter getSendQueue(NetworkConnection conn)
    {
        return conn.sendQueue;
    }
}
