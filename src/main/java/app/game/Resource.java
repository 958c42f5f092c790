/*
 * Unpacks an archive of named blobs, given as a byte array or a classpath resource, into one
 * decoded buffer and serves entries as images by name. The format is a count byte; then, for each
 * entry, a length-prefixed XOR-encoded name and an unsigned 16-bit data length; then all the data
 * back to back, also XOR-encoded. Both constructors parse the same way and close the stream
 * afterward. getImage then slices the buffer using the recorded offsets and lengths.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Resource {
  private String[] names;
  private int[] offsets;
  private int[] lengths;
  private byte[] data;
  private int count;
  private String resourcePath;
  // Repeating XOR key for the packed names and data
  private byte[] key = "KEY_PLACEHOLDER".getBytes();
  private int keyLength;
  private DataInputStream stream;

  public Resource(byte[] bytes) {
    this.keyLength = this.key.length;
    ByteArrayInputStream input = new ByteArrayInputStream(bytes);
    this.stream = new DataInputStream(input);
    int offset = 0;
    int total = 0;
    try {
      // The count is one unsigned byte, so there are at most 255 entries. If a read fails, the
      // exception is ignored and the fields keep whatever was filled so far.
      this.count = this.stream.readUnsignedByte();
      this.names = new String[this.count];
      this.offsets = new int[this.count];
      this.lengths = new int[this.count];

      for(int index = 0; index < this.count; ++index) {
        // The name length is the single byte just before the name bytes.
        byte[] name = new byte[this.stream.readByte()];
        this.stream.read(name);
        this.decodeXor(name);
        this.names[index] = new String(name);
        // Offsets accumulate the lengths: lengths 100 and 250 give offsets 0 and 100 and a
        // 350-byte data buffer.
        this.offsets[index] = offset;
        this.lengths[index] = this.stream.readUnsignedShort();
        offset += this.lengths[index];
        total += this.lengths[index];
      }

      this.data = new byte[total];
      this.stream.readFully(this.data);
      // The whole buffer is decoded in one pass, so the key position restarts at zero for the
      // data, just as it does for each name.
      this.decodeXor(this.data);
    } catch (IOException e) {
    }

    this.closeStream();
  }

  public Resource(String resourcePath) {
    this.keyLength = this.key.length;
    int offset = 0;
    int total = 0;
    this.resourcePath = resourcePath;
    // The path is resolved against the classpath through this class, and a leading slash makes it
    // absolute.
    this.stream = new DataInputStream(this.getClass().getResourceAsStream(this.resourcePath));

    try {
      this.count = this.stream.readUnsignedByte();
      this.names = new String[this.count];
      this.offsets = new int[this.count];
      this.lengths = new int[this.count];

      for(int index = 0; index < this.count; ++index) {
        byte[] name = new byte[this.stream.readByte()];
        this.stream.read(name);
        this.decodeXor(name);
        this.names[index] = new String(name);
        this.offsets[index] = offset;
        this.lengths[index] = this.stream.readUnsignedShort();
        offset += this.lengths[index];
        total += this.lengths[index];
      }

      this.data = new byte[total];
      this.stream.readFully(this.data);
      this.decodeXor(this.data);
    } catch (IOException e) {
    }

    this.closeStream();
  }

  private void decodeXor(byte[] bytes) {
    int length = bytes.length;

    for(int index = 0; index < length; ++index) {
      // The key index wraps with modulo, and applying the same XOR again restores the input.
      bytes[index] = (byte)(bytes[index] ^ this.key[index % this.keyLength]);
    }

  }

  private void closeStream() {
    try {
      if (this.stream == null) {
        return;
      }

      this.stream.close();
    } catch (IOException e) {
    }

  }

  public final Image getImage(String name) {
    for(int index = 0; index < this.count; ++index) {
      // The first exact name match wins; a miss is logged to standard output and returns null.
      if (this.names[index].compareTo(name) == 0) {
        return Image.createImage(this.data, this.offsets[index], this.lengths[index]);
      }
    }

    System.out.println(new StringBuffer("File '").append(name).append("' not found!").toString());
    return null;
  }
}
