package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Part of the stand-in server: a message body under construction; each write returns this. */
public class Msg {
	public final int type;
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(buf);

	public Msg(int type) {
		this.type = type;
	}

	public Msg b(int v) {
		try {
			out.writeByte(v);
		} catch (IOException e) {
		}
		return this;
	}

	public Msg bool(boolean v) {
		return b(v ? 1 : 0);
	}

	public Msg s(int v) {
		try {
			out.writeShort(v);
		} catch (IOException e) {
		}
		return this;
	}

	public Msg i(int v) {
		try {
			out.writeInt(v);
		} catch (IOException e) {
		}
		return this;
	}

	public Msg utf(String v) {
		try {
			out.writeUTF(v == null ? "" : v);
		} catch (IOException e) {
		}
		return this;
	}

	public Msg raw(byte[] v) {
		try {
			out.write(v);
		} catch (IOException e) {
		}
		return this;
	}

	public byte[] bytes() {
		return buf.toByteArray();
	}
}
