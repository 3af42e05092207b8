package cn.ralmero.appsoft.jrt.socket;

/**
 * Byte order and padding of the eDNA socket protocol: numbers are little-endian, text fields
 * fixed-width.
 */
public abstract class SocketEdnaHelper {

	/** short转低字节在前的2字节 */
	public static byte[] toLH(short n) {
		return new byte[] { (byte) n, (byte) (n >> 8) };
	}

	/** int转低字节在前的4字节 */
	public static byte[] toLH(int n) {
		return new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) };
	}

	/** 从offset读低字节在前的short */
	public static short toHHShort(byte[] b, int offset) {
		return (short) ((b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8);
	}

	/** 从offset读低字节在前的int */
	public static int toHHInt(byte[] b, int offset) {
		return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
	}

	/** 右补'\0'到n个字符, 超长截断 */
	public static String padRight(String s, int n) {
		return pad(s, n, '\0');
	}

	/** 右补空格到n个字符, 超长截断 */
	public static String padSpaceRight(String s, int n) {
		return pad(s, n, ' ');
	}

	private static String pad(String s, int n, char c) {
		StringBuilder sb = new StringBuilder(s.length() > n ? s.substring(0, n) : s);
		while (sb.length() < n) {
			sb.append(c);
		}
		return sb.toString();
	}
}
