package cn.ralmero.appsoft.jrt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.ralmero.appsoft.jrt.common.EdnaApiHelper;
import cn.ralmero.appsoft.jrt.model.PointData;
import cn.ralmero.appsoft.jrt.model.PointInfo;
import cn.ralmero.appsoft.jrt.socket.SocketEntry;
import cn.ralmero.appsoft.jrt.socket.SocketEntry1;

import java.io.File;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.edna.EdnaStubServer;

/**
 * EdnaSocketApiService and SocketEntry against the eDNA stand-in server on free ports.
 */
public class EdnaSocketApiServiceTest {

	static final String T0 = "2014-06-27 00:00:00";
	static final String T30 = "2014-06-27 00:30:00";
	static final String HNJ = "SIS.CALCUNIV.HNJ00009";
	static final String GLJ = "SIS.CALCUNIV.GLJ00639";

	static EdnaStubServer server;
	static EdnaSocketApiService service;
	static int t0;
	static File data;

	@BeforeClass
	public static void startServer() throws Exception {
		// t0 is T0 parsed by EdnaApiHelper, so the file's seconds and the query texts are counted
		// the same way.
		t0 = EdnaApiHelper.parseDateStringToUTC(T0);
		data = File.createTempFile("edna", ".txt");
		data.deleteOnExit();
		try (PrintWriter out = new PrintWriter(data, "UTF-8")) {
			out.println("point " + HNJ + " HNJLONGID00009 AI MW unit load");
			for (int i = 0; i < 4; i++) {
				out.println("sample " + HNJ + " " + (t0 + 600 * i) + " " + (10 * (i + 1)) + " 0");
			}
			out.println("point " + GLJ + " GLJLONGID00639 AI t coal");
			out.println("sample " + GLJ + " " + t0 + " 5.5 0");
			out.println("point SIS.KLUNIV.KL000001 KLLONGID000001 AI kw page");
			out.println("point SIS.KLUNIV.KL000002 KLLONGID000002 AI kw page");
			// From t0 to t0+399, one sample a second, for the paging and delete tests.
			for (int i = 0; i < 400; i++) {
				out.println("sample SIS.KLUNIV.KL000001 " + (t0 + i) + " " + i + " 0");
				out.println("sample SIS.KLUNIV.KL000002 " + (t0 + i) + " " + i + " 0");
			}
			// 40 points in all, more than one page of 32
			for (int i = 3; i <= 40; i++) {
				out.println(String.format("sample SIS.KLUNIV.KL%06d %d 1 0", i, t0));
			}
		}
		// Port 0 lets the system pick both ports.
		server = new EdnaStubServer(0, 0, data.getPath(), null);
		System.setProperty("edna.address", "127.0.0.1");
		System.setProperty("edna.port", String.valueOf(server.getUdpPort()));
		service = new EdnaSocketApiService();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	private static List<Double> values(List<PointData> pds) {
		List<Double> values = new ArrayList<Double>();
		for (PointData pd : pds) {
			values.add(pd.getValue());
		}
		return values;
	}

	@Test
	public void realtimeSingleAndList() {
		PointData pd = service.getRealTimeData(HNJ);
		assertEquals(40.0, pd.getValue(), 0);
		assertEquals(Integer.valueOf(t0 + 1800), pd.getUtcTime());
		List<PointData> pds = service.getRealTimeData(Arrays.asList(HNJ, GLJ));
		assertEquals(2, pds.size());
		for (PointData each : pds) {
			// The order of the list is not checked, and point ids come back in lower case, hence
			// the comparison with GLJ.toLowerCase().
			assertEquals(each.getPointId().equals(GLJ.toLowerCase()) ? 5.5 : 40.0, each.getValue(), 0);
		}
	}

	@Test
	public void historyListsAndSingleValues() {
		assertEquals(Arrays.asList(10.0, 20.0, 30.0, 40.0), values(service.getHistoryRawData(HNJ, T0, T30)));
		// The HNJ samples lie 600 s apart from t0, so the 900 s snapshots and buckets give the
		// same numbers as for EdnaApiService: 10, 20, 40; averages 15 and 35; maxima 20 and 40;
		// minima 10 and 30.
		assertEquals(Arrays.asList(10.0, 20.0, 40.0), values(service.getHistorySnapData(HNJ, T0, T30, 900)));
		assertEquals(Arrays.asList(15.0, 35.0), values(service.getAvgHistoryData(HNJ, T0, T30, 900)));
		assertEquals(Arrays.asList(20.0, 40.0), values(service.getMaxHistoryData(HNJ, T0, T30, 900)));
		assertEquals(Arrays.asList(10.0, 30.0), values(service.getMinHistoryData(HNJ, T0, T30, 900)));
		// Without a period all four samples fall in one bucket: mean 25, max 40, min 10.
		assertEquals(25.0, service.getAvgHistoryData(HNJ, T0, T30).getValue(), 0);
		assertEquals(40.0, service.getMaxHistoryData(HNJ, T0, T30).getValue(), 0);
		assertEquals(10.0, service.getMinHistoryData(HNJ, T0, T30).getValue(), 0);
	}

	@Test
	public void snapshotAtOneTimeAndMatrix() {
		// 00:11:40 is t0+700. The value comes from the sample at t0+600, while the time stays the
		// requested t0+700.
		PointData pd = service.getHistorySnapData(HNJ, "2014-06-27 00:11:40");
		assertEquals(20.0, pd.getValue(), 0);
		assertEquals(Integer.valueOf(t0 + 700), pd.getUtcTime());
		List<PointData> pds = service.getHistoryMatrixSnapData(Arrays.asList(HNJ, GLJ), "2014-06-27 00:11:40");
		assertEquals(2, pds.size());
		for (PointData each : pds) {
			assertEquals(each.getPointId().equals(GLJ.toLowerCase()) ? 5.5 : 20.0, each.getValue(), 0);
		}
	}

	@Test
	public void services() {
		assertEquals(Arrays.asList("CALCUNIV", "KLUNIV"), service.getRealTimeServices());
	}

	@Test
	public void createPointThenReadItsConfig() {
		// The config record goes over the TCP write port into the write service, so it is read
		// back under SIS.CALCUNIV through the UDP configuration lookup.
		service.createPoint("127.0.0.1", String.valueOf(server.getTcpPort()),
				new PointInfo("LDS00010", "LDSLONGID00010", "desc", "kw", "AI", "EXT00010", "extdesc"));
		PointInfo pi = new SocketEntry("127.0.0.1", server.getUdpPort()).readPointConfig("SIS.CALCUNIV.LDS00010");
		assertEquals("LDS00010", pi.getPointId());
		assertEquals("LDSLONGID00010", pi.getLongId());
		assertEquals("AI", pi.getPointType());
		assertEquals("desc", pi.getDesc());
		assertEquals("kw", pi.getUnits());
	}

	@Test
	public void writePointsThenReadThemBack() {
		String port = String.valueOf(server.getTcpPort());
		service.createPoint("127.0.0.1", port, new PointInfo("WLJ00158", "WLJLONGID00158", "desc", "kw", "AI", "EXT", "extdesc"));
		service.writePoint("127.0.0.1", port, new PointData("WLJ00158", 88888.0, 0, 0, (short) 3));
		assertEquals(88888.0, service.getRealTimeData("SIS.CALCUNIV.WLJ00158").getValue(), 0);
		service.writePoint("127.0.0.1", port, Arrays.asList(new PointData("SIS.CALCUNIV.WLJ00158", 7.5, 0, 0, (short) 0)));
		assertEquals(7.5, service.getRealTimeData("SIS.CALCUNIV.WLJ00158").getValue(), 0);
	}

	@Test
	public void putHistoryThenReadItBack() {
		String name = "SIS.KLUNIV.KL000002";
		// 0 means stored. t0+1000 is 00:16:40, and a raw range that starts and ends there,
		// inclusive at both ends, returns only that sample, since KL000002 has no other sample
		// that late.
		assertEquals(Integer.valueOf(0), service.putHistoryData(name, Arrays.asList(new PointData(name, 99.0, t0 + 1000, 0, (short) 0))));
		List<PointData> pds = service.getHistoryRawData(name, "2014-06-27 00:16:40", "2014-06-27 00:16:40");
		assertEquals(Arrays.asList(99.0), values(pds));
	}

	@Test
	public void socketEntryDeletesPagesAndLooksUp() throws Exception {
		SocketEntry entry = new SocketEntry("127.0.0.1", server.getUdpPort());
		// All 400 samples, t0 to t0+399, lie within T0 to T30. Deleting t0 to t0+99, both ends
		// inclusive, reports and removes 100.
		assertEquals(400, entry.getHistoryTagValues("SIS.KLUNIV.KL000001", T0, T30, 0, 0).size());
		assertEquals(100, entry.deletePointRec("SIS.KLUNIV.KL000001", t0, t0 + 99));
		assertEquals(300, entry.getHistoryTagValues("SIS.KLUNIV.KL000001", T0, T30, 0, 0).size());
		assertEquals("SIS.CALCUNIV.HNJLONGID00009", entry.longidFromShortid(HNJ));
		assertEquals("SIS.CALCUNIV.HNJ00009", entry.shortidFromLongid("SIS.CALCUNIV.HNJLONGID00009"));
		List<PointData> all = entry.getServAllPoints("SIS.CALCUNIV");
		// Only "at least two" is checked, because tests that ran earlier may have added LDS00010
		// or WLJ00158. HNJ00009 stays first because points keep file order.
		assertTrue(all.size() >= 2);
		assertEquals("HNJ00009", all.get(0).getPointId());
		assertEquals(40, entry.getServAllPoints("SIS.KLUNIV").size());
	}

	@Test
	public void lookupsLeaveNoSocketOpen() {
		SocketEntry entry = new SocketEntry("127.0.0.1", server.getUdpPort());
		// One call before counting lets any lazily opened descriptors settle. /proc/self/fd lists
		// this process's open descriptors on Linux. Twenty-one lookups that each left a socket
		// open would add 21, far past the 5 allowed.
		entry.getServAllPoints("SIS.CALCUNIV");
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 10; i++) {
			entry.getServAllPoints("SIS.CALCUNIV");
			entry.readPointConfig(HNJ);
		}
		entry.longidFromShortid(GLJ);
		assertTrue(new File("/proc/self/fd").list().length < open + 5);
	}

	@Test(timeout = 30000)
	public void aServerThatStopsAnsweringGivesNoHistory() throws Exception {
		// A second server on the same file has its own store, so closing it leaves the shared
		// server running. The timeout bounds the clients' waits after it stops.
		EdnaStubServer stopped = new EdnaStubServer(0, 0, data.getPath(), null);
		SocketEntry entry = new SocketEntry("127.0.0.1", stopped.getUdpPort());
		SocketEntry1 entry1 = new SocketEntry1("127.0.0.1", stopped.getUdpPort());
		assertEquals(4, entry.getHistoryTagValues(HNJ, T0, T30, 0, 0).size());
		assertEquals(4, entry1.getHistoryTagValues(HNJ, T0, T30, 0, 0).size());
		stopped.close();
		// the request left in the buffer is not read as a reply
		assertTrue(entry.getHistoryTagValues(HNJ, T0, T30, 0, 0).isEmpty());
		assertTrue(entry1.getHistoryTagValues(HNJ, T0, T30, 0, 0).isEmpty());
	}

	@Test(timeout = 30000)
	public void aSilentServerEndsInATimeout() throws Exception {
		// A bound UDP socket that never reads: requests are delivered but never answered, so both
		// clients must give up after their own timeout and return an empty list.
		try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			assertTrue(new SocketEntry("127.0.0.1", silent.getLocalPort()).getRTServs().isEmpty());
			assertTrue(new SocketEntry1("127.0.0.1", silent.getLocalPort()).getRTServs().isEmpty());
		}
	}

	@Test(expected = UncheckedIOException.class)
	public void aFailedWriteReachesTheCaller() throws Exception {
		int closed;
		// Binding and then closing a ServerSocket gives a port with nothing listening. The
		// connection is refused, and writePoint must pass the failure on as UncheckedIOException.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		service.writePoint("127.0.0.1", String.valueOf(closed), Arrays.asList(new PointData(HNJ, 1.0, 0, 0, (short) 0)));
	}

	@Test
	public void badNamesAndUnknownServices() {
		// A name without a short id, a service name that only starts like a known one, and an
		// unknown service each give null, not a sample.
		assertNull(service.getRealTimeData("SIS.CALCUNIV"));
		assertNull(service.getRealTimeData("SIS.CALCUNIVERSE.HNJ00009"));
		assertNull(service.getRealTimeData("SIS.NOSUCH.HNJ00009"));
		// Unknown services fail softly: reads give an empty list, and a history write gives status
		// -100.
		assertTrue(service.getHistoryRawData("SIS.NOSUCH.HNJ00009", T0, T30).isEmpty());
		assertEquals(Integer.valueOf(-100), service.putHistoryData("SIS.NOSUCH.HNJ00009", Arrays.asList(new PointData("x", 1.0, t0, 0, (short) 0))));
		assertEquals(-103, new SocketEntry("127.0.0.1", server.getUdpPort()).updateVals(HNJ, new PointData[161]));
	}
}
