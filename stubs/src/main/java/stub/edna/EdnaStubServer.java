/*
 * The constructor binds the UDP directory socket and the TCP write socket on loopback, loads the
 * file, makes sure the write service exists, and starts a daemon thread for each socket. Every
 * service named in the file gets its own UDP socket and thread on a system-chosen port. All
 * threads answer under a lock on the server, so UDP queries and TCP writes touch the point store,
 * the key list and the history cursors one request at a time. A history reply longer than the
 * requested page leaves the rest under a cursor. The next-page request removes that cursor, so
 * each cursor can be read only once. A point is created on its first mention, by a point or sample
 * line or a config write, and its key is its 1-based position. With no write service given and no
 * point in the file, the constructor throws NoSuchElementException. close shuts every socket,
 * which ends the threads' loops.
 */
package stub.edna;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Stand-in for the eDNA database server, a host these machines lack. It listens on 127.0.0.1 only
 * and answers from an in-memory store seeded by a data file:
 * <ul>
 * <li>UDP (the directory, history and configuration services, plus one port for each realtime
 * service, which the directory hands out): the requests of SocketEntry, answered at the offsets
 * SocketEntry reads;</li>
 * <li>TCP write port: write frames (WriteFrame) of data and config records for the write service.</li>
 * </ul>
 * Data file lines (the ezdnaapi stand-in reads the same format), '#' starts a comment:
 * <pre>
 * point  Site.Serv.ShortID longId pointType units description...
 * sample Site.Serv.ShortID utcSeconds value status
 * </pre>
 * Usage: EdnaStubServer udpPort tcpPort dataFile [writeService Site.Serv, default the first service]
 */
public class EdnaStubServer implements Closeable {

	static final String HISTORY = "EDNA.HIST";
	static final String CONFIG = "EDNA.CMCFG";
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final InetAddress LOCALHOST = InetAddress.getLoopbackAddress();

	private static class Point {
		String service, shortId, longId = "", type = "", units = "", desc = "";
		int key;
		/** time -> {value, status} */
		final TreeMap<Integer, double[]> samples = new TreeMap<Integer, double[]>();
	}

	private static class Service {
		final Map<String, Point> points = new LinkedHashMap<String, Point>();
		DatagramSocket socket;
	}

	private final Map<String, Service> services = new LinkedHashMap<String, Service>();
	private final List<Point> points = new ArrayList<Point>();
	private final Map<Integer, List<double[]>> cursors = new HashMap<Integer, List<double[]>>();
	private int nextCursor = 1;
	private final DatagramSocket main;
	private final ServerSocket writes;
	private final String writeService;

	public EdnaStubServer(int udpPort, int tcpPort, String dataFile, String writeService) throws IOException {
		main = new DatagramSocket(new InetSocketAddress(LOCALHOST, udpPort));
		writes = new ServerSocket(tcpPort, 50, LOCALHOST);
		load(dataFile);
		this.writeService = writeService != null ? writeService.toUpperCase() : services.keySet().iterator().next();
		service(this.writeService);
		start(main, null);
		start(writes);
	}

	public static void main(String[] args) throws Exception {
		EdnaStubServer server = new EdnaStubServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2], args.length > 3 ? args[3] : null);
		System.out.println("eDNA stand-in on 127.0.0.1 udp " + server.getUdpPort() + " tcp " + server.getTcpPort() + ", writes go to "
				+ server.writeService + ", services " + server.services.keySet());
		Thread.currentThread().join();
	}

	public int getUdpPort() {
		return main.getLocalPort();
	}

	public int getTcpPort() {
		return writes.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		main.close();
		writes.close();
		for (Service s : services.values()) {
			s.socket.close();
		}
	}

	private void load(String dataFile) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split("\\s+", 6);
				if (f[0].equals("point")) {
					Point p = point(f[1]);
					p.longId = f[2];
					p.type = f[3];
					p.units = f[4];
					p.desc = f.length > 5 ? f[5] : "";
				} else if (f[0].equals("sample")) {
					point(f[1]).samples.put(Integer.parseInt(f[2]), new double[] { Double.parseDouble(f[3]), Short.parseShort(f[4]) });
				}
			}
		}
	}

	private Service service(String name) throws IOException {
		Service s = services.get(name);
		if (s == null) {
			s = new Service();
			s.socket = new DatagramSocket(new InetSocketAddress(LOCALHOST, 0));
			services.put(name, s);
			start(s.socket, s);
		}
		return s;
	}

	/** The point of a Site.Serv.ShortID name, created when new. */
	private Point point(String fullName) throws IOException {
		String name = fullName.toUpperCase();
		int dot = name.lastIndexOf('.');
		Service s = service(name.substring(0, dot));
		Point p = s.points.get(name.substring(dot + 1));
		if (p == null) {
			p = new Point();
			p.service = name.substring(0, dot);
			p.shortId = name.substring(dot + 1);
			p.key = points.size() + 1;
			points.add(p);
			s.points.put(p.shortId, p);
		}
		return p;
	}

	private Point find(Service s, String shortId) {
		Collection<Service> where = s != null ? Collections.singleton(s) : services.values();
		for (Service each : where) {
			Point p = each.points.get(shortId.toUpperCase());
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	private Point find(String site, String service, String shortId) {
		return find(services.get((site + "." + service).toUpperCase()), shortId);
	}

	private void start(final DatagramSocket socket, final Service service) {
		Thread t = new Thread(() -> {
			byte[] buf = new byte[8192];
			while (!socket.isClosed()) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					socket.receive(p);
					ByteBuffer r = ByteBuffer.allocate(8192).order(ByteOrder.LITTLE_ENDIAN);
					int length;
					synchronized (this) {
						length = answer(ByteBuffer.wrap(buf, 0, p.getLength()).slice().order(ByteOrder.LITTLE_ENDIAN), p.getLength(), service, r);
					}
					socket.send(new DatagramPacket(r.array(), length, p.getSocketAddress()));
				} catch (IOException e) {
					// closed
				}
			}
		}, "edna-udp-" + socket.getLocalPort());
		t.setDaemon(true);
		t.start();
	}

	private void start(final ServerSocket server) {
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					final Socket s = server.accept();
					Thread c = new Thread(() -> takeWrites(s), "edna-write");
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "edna-tcp-" + server.getLocalPort());
		t.setDaemon(true);
		t.start();
	}

	/** Answers one UDP request into r and returns the reply's length. */
	private int answer(ByteBuffer q, int length, Service service, ByteBuffer r) throws IOException {
		byte[] b = new byte[length];
		q.get(b);
		int type = q.getShort(0);
		int count = q.getShort(2);
		r.putShort(0, (short) type);
		if (length < 10 || WriteFrame.crc16(b, length - 2) != (q.getShort(length - 2) & 0xFFFF)) {
			r.putShort(4, (short) -2);
			return 8;
		}
		switch (type) {
		case 512: {
			String name = (text(b, 8, 8) + "." + text(b, 16, 8)).toUpperCase();
			Service s = services.get(name);
			int port = s != null ? s.socket.getLocalPort() : (name.equals(HISTORY) || name.equals(CONFIG)) ? getUdpPort() : 0;
			r.putShort(40, (short) 2);
			r.order(ByteOrder.BIG_ENDIAN).putShort(42, (short) port).order(ByteOrder.LITTLE_ENDIAN);
			if (port != 0) {
				r.position(44);
				r.put(LOCALHOST.getAddress());
			}
			return 48;
		}
		case 7:
			put(r, 224, HISTORY, 64);
			put(r, 296, CONFIG, 64);
			return 360;
		case 3: {
			int n = 0;
			for (int i = 0; i < count; i++) {
				Point p = find(service, text(b, 8 + 8 * i, 8));
				if (p != null) {
					realtime(r, n++, p);
				}
			}
			r.putShort(2, (short) n);
			return 8 + 64 * Math.max(n, 1);
		}
		case 1: {
			List<Point> all = new ArrayList<Point>();
			for (Service s : service != null ? Collections.singleton(service) : services.values()) {
				all.addAll(s.points.values());
			}
			int n = 0;
			for (int i = 0; i < count; i++) {
				int index = q.getShort(8 + 2 * i);
				if (index >= 0 && index < all.size()) {
					realtime(r, n++, all.get(index));
				}
			}
			r.putShort(2, (short) n);
			return 8 + 64 * Math.max(n, 1);
		}
		case 519: {
			List<String> names = new ArrayList<String>(services.keySet());
			for (int i = 0; i < names.size(); i++) {
				String[] sv = names.get(i).split("\\.");
				put(r, 18 + 74 * i, sv[0], 8);
				put(r, 18 + 74 * i + 8, sv[1], 8);
			}
			// the client reads count + 1 records
			r.putShort(2, (short) (names.size() - 1));
			return 18 + 74 * names.size();
		}
		case 550: {
			Point p = find(text(b, 8, 8), text(b, 16, 8), text(b, 24, 8));
			if (p == null) {
				r.putShort(4, (short) -1);
				return 15;
			}
			return page(r, history(p, b[33], q.getInt(34), q.getInt(38), q.getInt(42)), count);
		}
		case 552: {
			List<double[]> rest = cursors.remove(q.getInt(8));
			if (rest == null) {
				r.putShort(4, (short) -1);
				return 15;
			}
			return page(r, rest, count);
		}
		case 574: {
			Point p = find(text(b, 8, 8), text(b, 16, 8), text(b, 24, 8));
			if (p == null) {
				r.putShort(4, (short) -1);
				return 8;
			}
			for (int i = 0; i < count; i++) {
				int at = 33 + 24 * i;
				p.samples.put(q.getInt(at), new double[] { Double.parseDouble(text(b, at + 6, 16)), q.getShort(at + 4) });
			}
			return 8;
		}
		case 593: {
			Point p = find(text(b, 8, 8), text(b, 16, 8), text(b, 24, 8));
			if (p == null) {
				r.putShort(4, (short) -1);
				return 8;
			}
			NavigableMap<Integer, double[]> range = p.samples.subMap(q.getInt(968), true, q.getInt(1128), true);
			r.putInt(968, range.size());
			range.clear();
			return 972;
		}
		case 1000: {
			boolean byLongId = text(b, 10, 2).equals("C7");
			Point p = null;
			if (byLongId) {
				String longId = text(b, 12, 60);
				for (Point each : points) {
					if (each.longId.equalsIgnoreCase(longId)) {
						p = each;
						break;
					}
				}
			} else {
				p = find(text(b, 12, 8), text(b, 20, 8), text(b, 28, 8));
			}
			if (p != null) {
				r.putInt(byLongId ? 96 : 49, p.key);
				r.putShort(2, (short) 1);
			}
			return 106;
		}
		case 1001: {
			int key = q.getInt(8);
			if (key < 1 || key > points.size()) {
				r.putShort(4, (short) -1);
				return 8;
			}
			Point p = points.get(key - 1);
			put(r, 133, p.shortId, 8);
			put(r, 141, p.longId, 60);
			put(r, 209, p.type, 2);
			put(r, 211, p.desc, 24);
			put(r, 235, p.units, 8);
			r.putShort(2, (short) 1);
			return 243;
		}
		default:
			r.putShort(4, (short) -1);
			return 8;
		}
	}

	/** A 64-byte realtime record from offset 8: status +2, time +4, short id +8, value text +40. */
	private static void realtime(ByteBuffer r, int i, Point p) {
		int at = 8 + 64 * i;
		put(r, at + 8, p.shortId, 8);
		Map.Entry<Integer, double[]> last = p.samples.lastEntry();
		if (last != null) {
			r.putShort(at + 2, (short) last.getValue()[1]);
			r.putInt(at + 4, last.getKey());
			put(r, at + 40, valueText(last.getValue()[0]), 16);
		}
	}

	/** Samples {time, value, status} of a history query of the given type (0 raw, 1 avg, 2 snap, 3 min, 4 max). */
	private static List<double[]> history(Point p, int type, int start, int end, int period) {
		List<double[]> result = new ArrayList<double[]>();
		long step = period > 0 ? period : Math.max(1L, (long) end - start);
		if (type == 0) {
			for (Map.Entry<Integer, double[]> e : p.samples.subMap(start, true, end, true).entrySet()) {
				result.add(new double[] { e.getKey(), e.getValue()[0], e.getValue()[1] });
			}
		} else if (type == 2) {
			for (long t = start; t <= end; t += step) {
				Map.Entry<Integer, double[]> e = p.samples.floorEntry((int) t);
				if (e != null) {
					result.add(new double[] { t, e.getValue()[0], e.getValue()[1] });
				}
			}
		} else {
			for (long s = start; s < end || s == start; s += step) {
				long hi = s + step >= end ? end + 1L : s + step;
				Collection<double[]> bucket = p.samples.subMap((int) s, true, (int) Math.min(hi, Integer.MAX_VALUE), false).values();
				double[] chosen = null;
				double sum = 0;
				for (double[] v : bucket) {
					sum += v[0];
					if (chosen == null || type == 1 || (type == 3 ? v[0] < chosen[0] : v[0] > chosen[0])) {
						chosen = v;
					}
				}
				if (chosen != null) {
					result.add(new double[] { s, type == 1 ? sum / bucket.size() : chosen[0], chosen[1] });
				}
			}
		}
		return result;
	}

	/** One page of history records from offset 15; byte 14 is 1 on the last page, else 8..11 the next page's key. */
	private int page(ByteBuffer r, List<double[]> samples, int pageSize) {
		int n = Math.min(Math.max(pageSize, 1), samples.size());
		for (int i = 0; i < n; i++) {
			double[] s = samples.get(i);
			int at = 15 + 24 * i;
			r.putInt(at, (int) s[0]);
			r.putShort(at + 4, (short) s[2]);
			put(r, at + 6, valueText(s[1]), 16);
		}
		r.putShort(2, (short) n);
		if (n < samples.size()) {
			int cursor = nextCursor++;
			cursors.put(cursor, new ArrayList<double[]>(samples.subList(n, samples.size())));
			r.putInt(8, cursor);
		} else {
			r.put(14, (byte) 1);
		}
		return 15 + 24 * n;
	}

	/** Takes write frames from one connection until it closes. */
	private void takeWrites(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				byte[] header = new byte[8];
				in.readFully(header);
				ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				int type = h.getShort(0);
				int count = h.getShort(2);
				int size = type == WriteFrame.DATA ? WriteFrame.DATA_RECORD : type == WriteFrame.CONFIG ? WriteFrame.CONFIG_RECORD : -1;
				if (size < 0 || count < 0) {
					s.getOutputStream().write(WriteFrame.reply(type, count, -1));
					return;
				}
				byte[] frame = new byte[8 + count * size + 2];
				System.arraycopy(header, 0, frame, 0, 8);
				in.readFully(frame, 8, frame.length - 8);
				int status;
				if (WriteFrame.crc16(frame, frame.length - 2) != (ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).getShort(frame.length - 2) & 0xFFFF)) {
					status = -2;
				} else {
					synchronized (this) {
						status = store(frame, type, count, size);
					}
				}
				s.getOutputStream().write(WriteFrame.reply(type, count, status));
			}
		} catch (EOFException e) {
			// the client is done
		} catch (IOException e) {
			// dropped connection
		}
	}

	/** Stores the records of a write frame; -1 when a data record names an unknown point. */
	private int store(byte[] frame, int type, int count, int size) throws IOException {
		ByteBuffer f = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
		int status = 0;
		for (int i = 0; i < count; i++) {
			int at = 8 + i * size;
			if (type == WriteFrame.DATA) {
				String name = WriteFrame.text(frame, at, 24).toUpperCase();
				int dot = name.lastIndexOf('.');
				Point p = dot < 0 ? find(services.get(writeService), name) : find(services.get(name.substring(0, dot)), name.substring(dot + 1));
				if (p == null) {
					status = -1;
					continue;
				}
				int time = f.getInt(at + 24);
				p.samples.put(time == 0 ? (int) (System.currentTimeMillis() / 1000) : time,
						new double[] { Double.parseDouble(WriteFrame.text(frame, at + 30, 16)), f.getShort(at + 28) });
			} else {
				Point p = point(writeService + "." + WriteFrame.text(frame, at, 8));
				p.longId = WriteFrame.text(frame, at + 8, 60);
				p.type = WriteFrame.text(frame, at + 68, 2);
				p.desc = WriteFrame.text(frame, at + 70, 24);
				p.units = WriteFrame.text(frame, at + 94, 8);
			}
		}
		return status;
	}

	private static String text(byte[] b, int offset, int width) {
		return WriteFrame.text(b, offset, width);
	}

	private static void put(ByteBuffer r, int offset, String s, int width) {
		byte[] t = s.getBytes(GB2312);
		r.position(offset);
		r.put(t, 0, Math.min(t.length, width));
	}

	/** Value text that fits 16 bytes. */
	private static String valueText(double v) {
		String s = String.valueOf(v);
		return s.length() <= 16 ? s : String.format("%.9e", v);
	}
}
