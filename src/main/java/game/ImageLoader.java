/*
 * Unpacks an archive of named images, read either from a byte array or from a classpath resource.
 * Each constructor parses the header into parallel name, offset and length arrays, reads every
 * entry's bytes into one shared block, XOR-decodes the names and the block, then closes the
 * stream. getImage later finds an entry by exact name and builds an Image from its slice of that
 * block.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
  private DataInputStream stream;
  private int[] entryOffsets;
  private int fileCount;
  private byte[] data;
  private int[] entryLengths;
  private String[] entryNames;
  private String resourcePath;
  private int keyLength;
  private byte[] xorKey;

  /**
   * Expects one unsigned count byte (0 to 255 entries), then for each entry a name-length byte,
   * the name bytes and an unsigned 16-bit data length, followed by all entry data back to back.
   */
  public ImageLoader(byte[] dataBytes) {
    // Key used to XOR the archive names and contents
    this.xorKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    this.keyLength = this.xorKey.length;
    ByteArrayInputStream byteStream = new ByteArrayInputStream(dataBytes);
    this.stream = new DataInputStream(byteStream);
    int totalDataSize = 0;

    try {
      this.fileCount = this.stream.readUnsignedByte();
      this.entryNames = new String[this.fileCount];
      this.entryOffsets = new int[this.fileCount];
      this.entryLengths = new int[this.fileCount];

      for (int i = 0; i < this.fileCount; ++i) {
        byte[] nameBytes = new byte[this.stream.readByte()];
        this.stream.read(nameBytes);
        this.xorDecode(nameBytes);
        this.entryNames[i] = new String(nameBytes);
        // Offsets are running sums of earlier lengths: lengths 100 and 50 give offsets 0 and 100
        // and a 150-byte block.
        this.entryOffsets[i] = totalDataSize;
        this.entryLengths[i] = this.stream.readUnsignedShort();
        totalDataSize += this.entryLengths[i];
      }

      this.data = new byte[totalDataSize];
      this.stream.readFully(this.data);
      // The whole block is decoded in one pass, so an entry's key position follows its offset in
      // the block rather than restarting at the entry's first byte.
      this.xorDecode(this.data);
    } catch (IOException e) {
    }
    this.closeStream();
  }

  public ImageLoader(String resourcePath) {
    // Key used to XOR the archive names and contents
    this.xorKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    this.keyLength = this.xorKey.length;
    int totalDataSize = 0;
    this.resourcePath = resourcePath;
    this.stream = new DataInputStream(this.getClass().getResourceAsStream(this.resourcePath));

    try {
      this.fileCount = this.stream.readUnsignedByte();
      this.entryNames = new String[this.fileCount];
      this.entryOffsets = new int[this.fileCount];
      this.entryLengths = new int[this.fileCount];

      for (int i = 0; i < this.fileCount; ++i) {
        byte[] nameBytes = new byte[this.stream.readByte()];
        this.stream.readFully(nameBytes);
        this.xorDecode(nameBytes);
        this.entryNames[i] = new String(nameBytes);
        this.entryOffsets[i] = totalDataSize;
        this.entryLengths[i] = this.stream.readUnsignedShort();
        totalDataSize += this.entryLengths[i];
      }

      this.data = new byte[totalDataSize];
      this.stream.readFully(this.data);
      this.xorDecode(this.data);
    } catch (IOException e) {
    }
    this.closeStream();
  }

  private void xorDecode(byte[] dataBytes) {
    int dataLength = dataBytes.length;

    for (int i = 0; i < dataLength; ++i) {
      // The key repeats every keyLength bytes, so with the 13-byte key, byte 13 reuses key byte 0.
      dataBytes[i] ^= this.xorKey[i % this.keyLength];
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

  public final Image getImage(String fileName) {
    for (int i = 0; i < this.fileCount; ++i) {
      // Names must match exactly, and the first matching entry wins; a miss falls through to the
      // message and null.
      if (this.entryNames[i].compareTo(fileName) == 0) {
        return Image.createImage(this.data, this.entryOffsets[i], this.entryLengths[i]);
      }
    }

    System.out.println(new StringBuffer("File '").append(fileName)
        .append("' not found!").toString());
    return null;
  }
}
