/*
 * Part of the stand-in for the RTI product (se.pitch.prti1516), which no registry serves: the frame
 * format that RTIambassadorImpl and the stand-in RTI program RTIexec speak over TCP. Own code.
 */
package se.pitch.prti1516;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One frame is a count followed by that many tagged values. A value is null, String, Integer,
 * Long, byte[] or Object[] (a nested list of values).
 * <p>
 * A federate sends requests {id, service, arguments...}. The RTI answers each with
 * {"ret", id, result} or {"err", id, message}, and sends callbacks as {"cb", callback, arguments...}.
 */
class Wire {

	static void write(DataOutputStream out, Object[] frame) throws IOException {
		synchronized (out) {
			writeList(out, frame);
			out.flush();
		}
	}

	static Object[] read(DataInputStream in) throws IOException {
		return readList(in);
	}

	private static void writeList(DataOutputStream out, Object[] list) throws IOException {
		out.writeInt(list.length);
		for (Object value : list) {
			if (value == null) {
				out.writeByte('N');
			} else if (value instanceof String) {
				out.writeByte('S');
				out.writeUTF((String)value);
			} else if (value instanceof Integer) {
				out.writeByte('I');
				out.writeInt((Integer)value);
			} else if (value instanceof Long) {
				out.writeByte('L');
				out.writeLong((Long)value);
			} else if (value instanceof byte[]) {
				out.writeByte('B');
				out.writeInt(((byte[])value).length);
				out.write((byte[])value);
			} else {
				out.writeByte('A');
				writeList(out, (Object[])value);
			}
		}
	}

	private static Object[] readList(DataInputStream in) throws IOException {
		Object[] list = new Object[in.readInt()];
		for (int i = 0; i < list.length; i++) {
			switch (in.readByte()) {
				case 'N': list[i] = null; break;
				case 'S': list[i] = in.readUTF(); break;
				case 'I': list[i] = in.readInt(); break;
				case 'L': list[i] = in.readLong(); break;
				case 'B':
					byte[] bytes = new byte[in.readInt()];
					in.readFully(bytes);
					list[i] = bytes;
					break;
				case 'A': list[i] = readList(in); break;
				default: throw new IOException("Bad frame");
			}
		}
		return list;
	}
}
