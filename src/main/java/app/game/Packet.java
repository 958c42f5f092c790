/*
 * Carries one message: a type byte plus a body. For sending, the body is written through output
 * into an in-memory buffer; for receiving, it is read through input over a given array.
 * NetworkConnection.writePacket reads type and buffer directly, and readPacket builds the
 * receiving form.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet
{
    public byte type;
    /**
     * Null for received packets, because only the two sending constructors create it.
     */
    ByteArrayOutputStream buffer;
    public DataOutputStream output;
    private ByteArrayInputStream inputBuffer;
    public DataInputStream input;

    public Packet()
    {
        buffer = null;
        output = null;
        inputBuffer = null;
        input = null;
        // Type 1 is used when no type is given.
        type = 1;
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
    }

    public Packet(final byte type)
    {
        buffer = null;
        output = null;
        inputBuffer = null;
        input = null;
        this.type = type;
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
    }

    public Packet(final byte type, final byte[] array)
    {
        buffer = null;
        output = null;
        inputBuffer = null;
        input = null;
        this.type = type;
        inputBuffer = new ByteArrayInputStream(array);
        input = new DataInputStream(inputBuffer);
    }

    public final DataInputStream getInput()
    {
        return input;
    }

    public final DataOutputStream getOutput()
    {
        return output;
    }

    /**
     * Closing streams over in-memory arrays leaves the written bytes readable, so senders can
     * close a packet right after queueing it.
     */
    public final void close()
    {
        try
        {
            if(input != null)
            	input.close();
            if(output == null)
                return;
            output.close();
        }
        catch(IOException ex) { }
    }
}
