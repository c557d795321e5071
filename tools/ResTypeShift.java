/*
 * Build step around Debian's aapt (v1): aapt always gives its own attr type the id 1, so
 * res/values/public.xml pins every type one higher than R.java. This moves the table written by
 * aapt back down by one type: the empty attr type and its name are dropped, type ids are lowered,
 * and every 0x7fTTEEEE reference in resources.arsc and in the binary XML files is lowered too.
 *
 * Usage: java tools/ResTypeShift.java IN.ap_ OUT.ap_
 */
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ResTypeShift {

	public static void main(String[] args) throws Exception {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				byte[] data = in.readAllBytes();
				if (entry.getName().equals("resources.arsc")) {
					data = table(le(data));
				} else if (data.length > 8 && le(data).getShort(0) == 0x0003) {
					xml(le(data));
				}
				ZipEntry copy = new ZipEntry(entry.getName());
				copy.setMethod(entry.getMethod());
				if (entry.getMethod() == ZipEntry.STORED) {
					CRC32 crc = new CRC32();
					crc.update(data);
					copy.setSize(data.length);
					copy.setCrc(crc.getValue());
				}
				out.putNextEntry(copy);
				out.write(data);
				out.closeEntry();
			}
		}
	}

	static ByteBuffer le(byte[] data) {
		return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** Lowers a Res_value's data when it refers to this package (0x7f). */
	static void value(ByteBuffer b, int at) {
		int type = b.get(at + 3) & 0xff;
		if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) {
			id(b, at + 4);
		}
	}

	static void id(ByteBuffer b, int at) {
		int id = b.getInt(at);
		if ((id >>> 24) == 0x7f) {
			b.putInt(at, id - 0x10000);
		}
	}

	/** Binary XML: the resource map and every typed attribute value. */
	static void xml(ByteBuffer b) {
		for (int at = b.getShort(2); at < b.limit(); at += b.getInt(at + 4)) {
			int type = b.getShort(at) & 0xffff;
			int headerSize = b.getShort(at + 2) & 0xffff;
			int size = b.getInt(at + 4);
			if (type == 0x0180) {
				for (int i = at + headerSize; i < at + size; i += 4) {
					id(b, i);
				}
			} else if (type == 0x0102) {
				int ext = at + headerSize;
				int start = b.getShort(ext + 8) & 0xffff;
				int attrSize = b.getShort(ext + 10) & 0xffff;
				int count = b.getShort(ext + 12) & 0xffff;
				for (int i = 0; i < count; i++) {
					value(b, ext + start + i * attrSize + 12);
				}
			}
		}
	}

	/** resources.arsc: one table with the global string pool and one package. */
	static byte[] table(ByteBuffer b) {
		int tableHeader = b.getShort(2);
		int pool = tableHeader;
		int pkg = pool + b.getInt(pool + 4);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(b.array(), 0, pkg);
		byte[] newPkg = pkg(le(slice(b, pkg, b.getInt(pkg + 4))));
		out.write(newPkg, 0, newPkg.length);
		ByteBuffer result = le(out.toByteArray());
		result.putInt(4, result.limit());
		return result.array();
	}

	static byte[] slice(ByteBuffer b, int from, int length) {
		byte[] bytes = new byte[length];
		System.arraycopy(b.array(), from, bytes, 0, length);
		return bytes;
	}

	static byte[] pkg(ByteBuffer b) {
		int typeStrings = b.getInt(8 + 4 + 256);
		int keyStrings = b.getInt(8 + 4 + 256 + 8);
		int headerSize = b.getShort(2);
		byte[] types = dropFirstString(le(slice(b, typeStrings, keyStrings - typeStrings)));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(b.array(), 0, typeStrings);
		out.write(types, 0, types.length);
		int keyLength = b.getInt(keyStrings + 4);
		out.write(b.array(), keyStrings, keyLength);
		for (int at = keyStrings + keyLength; at < b.limit(); at += b.getInt(at + 4)) {
			int type = b.getShort(at) & 0xffff;
			ByteBuffer chunk = le(slice(b, at, b.getInt(at + 4)));
			if ((type == 0x0202 || type == 0x0201) && chunk.get(8) == 1) {
				if (chunk.getInt(12) != 0 && type == 0x0202) {
					throw new IllegalStateException("the attr type is not empty");
				}
				continue;
			}
			if (type == 0x0202 || type == 0x0201) {
				chunk.put(8, (byte) (chunk.get(8) - 1));
			}
			if (type == 0x0201) {
				entries(chunk);
			}
			out.write(chunk.array(), 0, chunk.limit());
		}
		ByteBuffer result = le(out.toByteArray());
		result.putInt(4, result.limit());
		result.putInt(8 + 4 + 256 + 8, typeStrings + types.length);
		int lastPublicType = result.getInt(8 + 4 + 256 + 4);
		if (lastPublicType > 0) {
			result.putInt(8 + 4 + 256 + 4, lastPublicType - 1);
		}
		if (headerSize < 8 + 4 + 256 + 16) {
			throw new IllegalStateException("unexpected package header");
		}
		return result.array();
	}

	/** The entries of one type chunk: plain values and maps (parent, names and values). */
	static void entries(ByteBuffer chunk) {
		int headerSize = chunk.getShort(2);
		int count = chunk.getInt(12);
		int entriesStart = chunk.getInt(16);
		for (int i = 0; i < count; i++) {
			int offset = chunk.getInt(headerSize + i * 4);
			if (offset == -1) {
				continue;
			}
			int entry = entriesStart + offset;
			int size = chunk.getShort(entry) & 0xffff;
			int flags = chunk.getShort(entry + 2) & 0xffff;
			if ((flags & 0x0001) == 0) {
				value(chunk, entry + size);
			} else {
				id(chunk, entry + 8);
				int maps = chunk.getInt(entry + 12);
				for (int m = 0; m < maps; m++) {
					int map = entry + size + m * 12;
					id(chunk, map);
					value(chunk, map + 4);
				}
			}
		}
	}

	/** A string pool without its first string ("attr"); the pool holds no styles. */
	static byte[] dropFirstString(ByteBuffer b) {
		int headerSize = b.getShort(2);
		int count = b.getInt(8);
		int stringsStart = b.getInt(20);
		if (b.getInt(12) != 0) {
			throw new IllegalStateException("type strings with styles");
		}
		int first = b.getInt(headerSize);
		int second = count > 1 ? b.getInt(headerSize + 4) : b.getInt(4) - stringsStart;
		int dataLength = b.getInt(4) - stringsStart - second;
		int newStart = headerSize + (count - 1) * 4;
		int size = (newStart + dataLength + 3) & ~3;
		ByteBuffer out = le(new byte[size]);
		out.put(b.array(), 0, headerSize);
		out.putInt(4, size);
		out.putInt(8, count - 1);
		out.putInt(20, newStart);
		for (int i = 1; i < count; i++) {
			out.putInt(headerSize + (i - 1) * 4, b.getInt(headerSize + i * 4) - second + first);
		}
		System.arraycopy(b.array(), stringsStart + second, out.array(), newStart, dataLength);
		return out.array();
	}
}
