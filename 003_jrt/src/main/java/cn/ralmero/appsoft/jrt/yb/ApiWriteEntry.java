package cn.ralmero.appsoft.jrt.yb;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Write client of a realtime service's TCP write port. Every call sends one frame: little-endian
 * header (short type, count, 0, 0), the records, then the CRC16 of all bytes before it; the reply
 * is 8 bytes in the header layout with the status at offset 4 (0 = stored).
 */
public class ApiWriteEntry {

	/** 数据记录类型 */
	public static final short DATA_REC = 1;
	/** 配置记录类型 */
	public static final short CONFIG_REC = 5;

	private static final String CHARSET = "gb2312";

	private boolean debug;
	private Socket socket;
	private Crc16 crc = new Crc16();

	public ApiWriteEntry(boolean debug) {
		this.debug = debug;
	}

	public void connect(String ip, int port) throws IOException {
		socket = new Socket(ip, port);
	}

	/** Closes the connection; also called after a failed write, so a failing close is ignored. */
	public void disconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// nothing is left to release
			}
			socket = null;
		}
	}

	/** 创建或修改点配置 */
	public int SendConfigRec(DNAPointConfig[] cfgs) throws IOException {
		ByteBuffer buf = header(CONFIG_REC, cfgs.length, 118);
		for (DNAPointConfig cfg : cfgs) {
			text(buf, cfg.getShortID(), 8);
			text(buf, cfg.getLongID(), 60);
			text(buf, cfg.getSzPointType(), 2);
			text(buf, cfg.getDesc(), 24);
			text(buf, cfg.getUnits(), 8);
			text(buf, String.valueOf(cfg.getdHistoryDeadBand()), 16);
		}
		return send(buf);
	}

	public int writeMultiPoint(DNAPointVal[] vals) throws IOException {
		ByteBuffer buf = header(DATA_REC, vals.length, 46);
		for (DNAPointVal val : vals) {
			dataRecord(buf, val.Name, val.Val);
		}
		return send(buf);
	}

	public int writeSinglePoint(String name, DNAVal val) throws IOException {
		ByteBuffer buf = header(DATA_REC, 1, 46);
		dataRecord(buf, name, val);
		return send(buf);
	}

	private static ByteBuffer header(short type, int count, int recordSize) {
		ByteBuffer buf = ByteBuffer.allocate(8 + count * recordSize + 2).order(ByteOrder.LITTLE_ENDIAN);
		buf.putShort(type).putShort((short) count).putShort((short) 0).putShort((short) 0);
		return buf;
	}

	private static void dataRecord(ByteBuffer buf, String name, DNAVal val) throws IOException {
		text(buf, name, 24);
		buf.putInt(val.Time).putShort(val.Status);
		text(buf, String.valueOf(val.DValue), 16);
	}

	/** NUL-padded text field, cut at width */
	private static void text(ByteBuffer buf, String s, int width) throws IOException {
		byte[] b = (s == null ? "" : s).getBytes(CHARSET);
		int n = Math.min(b.length, width);
		buf.put(b, 0, n);
		buf.put(new byte[width - n]);
	}

	private int send(ByteBuffer buf) throws IOException {
		buf.putShort((short) crc.getCrc16(buf.array(), buf.position()));
		if (debug) {
			System.out.println("ApiWriteEntry send " + buf.position() + " bytes");
		}
		socket.getOutputStream().write(buf.array(), 0, buf.position());
		byte[] reply = new byte[8];
		new DataInputStream(socket.getInputStream()).readFully(reply);
		return ByteBuffer.wrap(reply).order(ByteOrder.LITTLE_ENDIAN).getShort(4);
	}
}
