/*
 * A single TCP link that frames outgoing packets and builds incoming ones. connect hands the work
 * to ConnectTask, which fills in the socket and streams through the static setters. enqueue only
 * appends to the WriterThread queue, and packets reach the wire through writePacket: a type byte,
 * a two-byte big-endian length and the payload, all XORed with the key when encrypted is set.
 * Incoming payloads carry a four-byte length, read by readPacket. Separate send and receive key
 * positions keep the two directions independent.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class SocketClient implements Link {

    public static SocketClient instance;
    public int bytesReceived;
    public boolean connected;
    public boolean connecting;
    public ConnectionListener listener;
    public static boolean timedOut;
    public DataInputStream input;
    /**
     * Built in the constructor; its thread is started by ConnectTask once the streams are open.
     */
    private final WriterThread sendQueue;
    private SocketConnection socketConnection;
    private DataOutputStream output;
    private Thread connectThread;
    public Thread readThread;
    boolean encrypted;

    public byte[] key;
    /**
     * keyPos is the receive position and keyIndex the send position; disconnect resets both to 0.
     */
    private byte keyPos;
    private byte keyIndex;
    long connectedAt;

    public static void cinitclone() {
        instance = new SocketClient();
    }

    public static SocketClient getInstance() {
        return instance;
    }

    public SocketClient() {
        this.key = null;
        this.sendQueue = new WriterThread(this, this);
    }

    /**
     * Returns at once while connected or connecting; encryption is switched off, so a new
     * connection starts in plain form.
     */
    public final void connect(final String host) {
        if (connected || connecting) {
            return;
        }
        encrypted = false;
        this.socketConnection = null;

        this.connectThread = new Thread(new ConnectTask(this, host));
        this.connectThread.start();
    }

    @Override
    public final void enqueue(Packet msg) {
        this.sendQueue.queue.addElement(msg);
    }

    /**
     * Synchronized so that two callers cannot interleave their bytes on the output stream.
     */
    private synchronized void writePacket(Packet message) {
        final byte[] buffer = message.outBuffer.toByteArray();
        try {
            if (encrypted) {
                byte byt = encryptByte(message.type);
                output.writeByte(byt);
            } else {
                output.writeByte(message.type);
            }

            if (buffer != null) {
                // A length of 300 goes out as bytes 1 and 44, high byte first. writeShort uses the
                // same order, so encrypted and plain frames share one layout.
                int lenght = buffer.length;
                if (encrypted) {
                    byte bytx = encryptByte((byte) (lenght >> 8));
                    output.writeByte(bytx);
                    bytx = encryptByte((byte) lenght);
                    output.writeByte(bytx);
                } else {
                    output.writeShort(lenght);
                }

                if (encrypted) {
                    // toByteArray returns a fresh copy, so encrypting in place leaves the Packet's
                    // own buffer unchanged.
                    for (int i = 0; i < buffer.length; i++) {
                        buffer[i] = encryptByte(buffer[i]);
                    }
                }


                output.write(buffer);
            } else {
                output.writeShort(0);
            }
            output.flush();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * With a 4-byte key, keyIndex runs 0, 1, 2, 3, reaches 4 after the last use and wraps back to
     * 0.
     */
    private byte encryptByte(byte byt) {
        byte result = (byte) (key[keyIndex++] & 255 ^ byt & 255);
        if (keyIndex >= key.length) {
            keyIndex = (byte) (keyIndex % key.length);
        }
        return result;
    }

    // XOR with the receive-side key position
    static byte decryptByte(SocketClient client, byte byt) {
        byte result = (byte) ((client.key[client.keyPos++]) & 0xFF ^ (byt) & 0xFF);
        if (client.keyPos >= client.key.length) {
            client.keyPos = (byte) (client.keyPos % client.key.length);
        }
        return result;
    }

    /**
     * Also discards the key and both key positions, so nothing of the old key carries over to the
     * next connection.
     */
    void disconnect() {
        this.key = null;
        this.keyPos = 0;
        this.keyIndex = 0;

        try {
            connected = false;
            connecting = false;

            if (socketConnection != null) {
                this.socketConnection.close();
                this.socketConnection = null;
            }
            if (output != null) {
                output.close();
                this.output = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }
            this.readThread = null;
            System.gc();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * The caller has already read the command byte. Here a four-byte length follows, and the loop
     * repeats reads until the buffer is full or read returns -1 at end of stream, in which case
     * the rest of the buffer stays zero.
     */
    static Packet readPacket(SocketClient client, byte byteCommand) throws IOException {
        final int length = (client.input.readInt());
        System.out.println("SIZE INT =  " + length);
        if (length < 0) {
            throw new IOException("Invalid packet length: " + length);
        }

        final byte[] buffer = new byte[length];

        int readBytes = 0;
        int offset = 0;

        while (readBytes != -1 && offset < length) {
            readBytes = client.input.read(buffer, offset, length - offset);
            if (readBytes > 0) {
                offset += readBytes;
            }
        }

        // The 5 counts the command byte and the four length bytes, so a fully read 10-byte payload
        // adds 15.
        client.bytesReceived = client.bytesReceived + offset + 5;

        Packet packet = new Packet(byteCommand, buffer);
        return packet;
    }

    /**
     * These static accessors give ConnectTask and ConnectTimeout access to private connection
     * state.
     */
    static SocketConnection getConnection(SocketClient client) {
        return client.socketConnection;
    }

    static void closeConnection(SocketClient client) {
        client.disconnect();
    }

    static void sendPacket(SocketClient client, Packet packet) {
        client.writePacket(packet);
    }

    static void setConnection(SocketClient client, SocketConnection connection) {
        client.socketConnection = connection;
    }

    static void setOutput(SocketClient client, DataOutputStream stream) {
        client.output = stream;
    }

    static WriterThread getSendQueue(SocketClient client) {
        return client.sendQueue;
    }

    static {
        Static.regClass(12);
        cinitclone();
    }
}
