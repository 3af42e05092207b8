/*
 * A fake write service on a pool thread accepts one connection, reads one frame, answers status 0
 * and hands the bytes back while ApiWriteEntry writes to it. The test then decodes the
 * little-endian frame field by field and checks its CRC. Each frame needs its own connect, because
 * readFrame closes the connection after one frame.
 */
package cn.ralmero.appsoft.jrt.yb;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class ApiWriteEntryTest {

	/** Reads one frame of records of the given size, answers status 0 and returns the frame. */
	private static byte[] readFrame(ServerSocket server, int recordSize) throws Exception {
		try (Socket s = server.accept()) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] header = new byte[8];
			in.readFully(header);
			// The record count sits at bytes 2 and 3. A frame is the 8-byte header, then count
			// records, then a 2-byte CRC.
			int count = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getShort(2);
			byte[] frame = new byte[8 + count * recordSize + 2];
			System.arraycopy(header, 0, frame, 0, 8);
			in.readFully(frame, 8, frame.length - 8);
			// The reply carries type 1 at bytes 0 and 1, count 1 at bytes 2 and 3, and status 0 at
			// bytes 4 and 5.
			s.getOutputStream().write(new byte[] { 1, 0, 1, 0, 0, 0, 0, 0 });
			return frame;
		}
	}

	@Test
	public void writesDataAndConfigFrames() throws Exception {
		ExecutorService pool = Executors.newSingleThreadExecutor();
		try (ServerSocket server = new ServerSocket(0)) {
			Future<byte[]> data = pool.submit(() -> readFrame(server, 46));
			ApiWriteEntry entry = new ApiWriteEntry(false);
			entry.connect("127.0.0.1", server.getLocalPort());
			DNAVal val = new DNAVal();
			val.DValue = 2.5;
			val.Time = 1000;
			val.Status = 3;
			assertEquals(0, entry.writeSinglePoint("SIS.KLUNIV.KL000001", val));
			entry.disconnect();
			ByteBuffer f = ByteBuffer.wrap(data.get()).order(ByteOrder.LITTLE_ENDIAN);
			assertEquals(1, f.getShort(0));
			assertEquals(1, f.getShort(2));
			// A 46-byte data record: the name in 24 NUL-padded bytes from offset 8 (trim also
			// drops the NULs), the time at 32, the status at 36 and the value text in 16 bytes at
			// 38. The CRC of all earlier bytes sits at 8 + 46 = 54.
			assertEquals("SIS.KLUNIV.KL000001", new String(f.array(), 8, 24).trim());
			assertEquals(0, f.get(8 + 23));
			assertEquals(1000, f.getInt(32));
			assertEquals(3, f.getShort(36));
			assertEquals("2.5", new String(f.array(), 38, 16).trim());
			assertEquals(new Crc16().getCrc16(f.array(), 54), f.getShort(54) & 0xFFFF);

			Future<byte[]> config = pool.submit(() -> readFrame(server, 118));
			entry.connect("127.0.0.1", server.getLocalPort());
			DNAPointConfig cfg = new DNAPointConfig();
			cfg.setShortID("LDS00010");
			cfg.setLongID("LDS.LONG.10");
			cfg.setSzPointType("AI");
			cfg.setDesc("desc");
			cfg.setUnits("kw");
			assertEquals(0, entry.SendConfigRec(new DNAPointConfig[] { cfg, cfg }));
			entry.disconnect();
			f = ByteBuffer.wrap(config.get()).order(ByteOrder.LITTLE_ENDIAN);
			assertEquals(5, f.getShort(0));
			assertEquals(2, f.getShort(2));
			// The second of two 118-byte config records: short id 8 bytes, long id 60, type 2,
			// description 24, units 8, then a 16-byte number text that is 0.0 when nothing set it.
			int second = 8 + 118;
			assertEquals("LDS00010", new String(f.array(), second, 8));
			assertEquals("LDS.LONG.10", new String(f.array(), second + 8, 60).trim());
			assertEquals("AI", new String(f.array(), second + 68, 2));
			assertEquals("desc", new String(f.array(), second + 70, 24).trim());
			assertEquals("kw", new String(f.array(), second + 94, 8).trim());
			assertEquals("0.0", new String(f.array(), second + 102, 16).trim());
			assertEquals(new Crc16().getCrc16(f.array(), 8 + 2 * 118), f.getShort(8 + 2 * 118) & 0xFFFF);
		} finally {
			pool.shutdownNow();
		}
	}
}
