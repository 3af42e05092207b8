/*
 * Checks SocketEdnaHelper's little-endian conversions and its fixed-width text padding.
 */
package cn.ralmero.appsoft.jrt.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SocketEdnaHelperTest {

	@Test
	public void littleEndianBothWays() {
		// 512 is 0x0200, written low byte first.
		assertArrayEquals(new byte[] { 0x00, 0x02 }, SocketEdnaHelper.toLH((short) 512));
		assertArrayEquals(new byte[] { 0x04, 0x03, 0x02, (byte) 0x81 }, SocketEdnaHelper.toLH(0x81020304));
		byte[] b = { 9, (byte) 0xFE, (byte) 0xFF, 0x04, 0x03, 0x02, (byte) 0x81 };
		// Bytes FE FF at offset 1 read as 0xFFFE, which is -2 as a signed short.
		assertEquals(-2, SocketEdnaHelper.toHHShort(b, 1));
		assertEquals(0x81020304, SocketEdnaHelper.toHHInt(b, 3));
	}

	@Test
	public void padsToWidth() {
		// padRight fills with NUL and cuts longer text to the width; padSpaceRight fills with
		// spaces.
		assertEquals("SIS\0\0\0\0\0", SocketEdnaHelper.padRight("SIS", 8));
		assertEquals("C7  ", SocketEdnaHelper.padSpaceRight("C7", 4));
		assertEquals("ABCDEFGH", SocketEdnaHelper.padRight("ABCDEFGHIJ", 8));
	}
}
