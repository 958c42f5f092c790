/*
 * A typed message that is either built for sending or wrapped for reading. The constructors that
 * take only a type give a DataOutputStream over an in-memory buffer, and the one that takes a byte
 * array gives a DataInputStream over received data. SocketClient reads outBuffer directly to frame
 * the bytes, and close only closes the stream that exists.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {

    public byte type;
    ByteArrayOutputStream outBuffer;
    public DataOutputStream output;
    private ByteArrayInputStream inBuffer;
    public DataInputStream input;

    public Packet() {
        // default type 1 <-> outgoing packet
        this.outBuffer = null;
        this.output = null;
        this.inBuffer = null;
        this.input = null;
        type = 1;
        outBuffer = new ByteArrayOutputStream();
        output = new DataOutputStream(outBuffer);
    }

    public Packet(byte type) {
        // <-> outgoing packet
        this.outBuffer = null;
        this.output = null;
        this.inBuffer = null;
        this.input = null;
        this.type = type;
        outBuffer = new ByteArrayOutputStream();
        output = new DataOutputStream(outBuffer);
    }

    /**
     * getOutput returns null for packets built here.
     */
    public Packet(byte type, byte[] data) {
        // <-> incoming packet
        this.outBuffer = null;
        this.output = null;
        this.inBuffer = null;
        this.input = null;
        this.type = type;
        inBuffer = new ByteArrayInputStream(data);
        input = new DataInputStream(inBuffer);
    }

    public final DataInputStream getInput() {
        return this.input;
    }

    public final DataOutputStream getOutput() {
        return this.output;
    }

    /**
     * Closing ByteArrayOutputStream has no effect, so outBuffer.toByteArray still returns the
     * written bytes after a sender closes a packet it has already queued.
     */
    public final void close() {
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (IOException ignored) {
        }
    }
}
