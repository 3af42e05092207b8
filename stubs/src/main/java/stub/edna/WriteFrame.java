package stub.edna;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Part of the stand-ins: the write frame that the eDNA realtime service takes on its TCP write
 * port. Little-endian header (short type, count, 0, 0), fixed-width records, CRC16 of all bytes
 * before it. The reply is 8 bytes in the header layout with the status at offset 4.
 */
public final class WriteFrame {

	public static final int DATA = 1;
	public static final int CONFIG = 5;
	public static final int DATA_RECORD = 24 + 4 + 2 + 16;
	public static final int CONFIG_RECORD = 8 + 60 + 2 + 24 + 8 + 16;

	private static final Charset GB2312 = Charset.forName("GB2312");

	private WriteFrame() {
	}

	public static byte[] dataRecord(String name, int time, short status, double value) {
		ByteBuffer b = ByteBuffer.allocate(DATA_RECORD).order(ByteOrder.LITTLE_ENDIAN);
		text(b, name, 24);
		b.putInt(time).putShort(status);
		text(b, String.valueOf(value), 16);
		return b.array();
	}

	public static byte[] configRecord(String shortId, String longId, String pointType, String desc, String units, double deadBand) {
		ByteBuffer b = ByteBuffer.allocate(CONFIG_RECORD).order(ByteOrder.LITTLE_ENDIAN);
		text(b, shortId, 8);
		text(b, longId, 60);
		text(b, pointType, 2);
		text(b, desc, 24);
		text(b, units, 8);
		text(b, String.valueOf(deadBand), 16);
		return b.array();
	}

	public static byte[] frame(int type, List<byte[]> records) {
		int size = 0;
		for (byte[] r : records) {
			size += r.length;
		}
		ByteBuffer b = ByteBuffer.allocate(8 + size + 2).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) type).putShort((short) records.size()).putShort((short) 0).putShort((short) 0);
		for (byte[] r : records) {
			b.put(r);
		}
		b.putShort((short) crc16(b.array(), b.position()));
		return b.array();
	}

	public static byte[] reply(int type, int count, int status) {
		return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort((short) type).putShort((short) count)
				.putShort((short) status).putShort((short) 0).array();
	}

	/** Text field of a record: NUL-padded, cut at width. */
	public static String text(byte[] b, int offset, int width) {
		return new String(b, offset, width, GB2312).replace('\0', ' ').trim();
	}

	/** CRC16 with the reflected polynomial 0xA001, starting at 0. */
	public static int crc16(byte[] b, int len) {
		int crc = 0;
		for (int i = 0; i < len; i++) {
			crc ^= b[i] & 0xFF;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
			}
		}
		return crc;
	}

	private static void text(ByteBuffer b, String s, int width) {
		byte[] t = (s == null ? "" : s).getBytes(GB2312);
		b.put(t, 0, Math.min(t.length, width));
		for (int i = t.length; i < width; i++) {
			b.put((byte) 0);
		}
	}
}
