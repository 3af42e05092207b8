/*
 * Runs EdnaApiService and YinBuNativeApi against values fixed in the data file, so every expected
 * number depends on that file. The lists fit HNJ samples 10, 20, 30 and 40 at 0, 600, 1200 and
 * 1800 seconds after UTC0, and a GLJ value of 5.5. The read tests need nothing else. The
 * create-and-write test also starts an EdnaStubServer on the same file and reads the result back
 * over its UDP port with SocketEntry.
 */
package cn.ralmero.appsoft.jrt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.ralmero.appsoft.jrt.instep.DnaPoint;
import cn.ralmero.appsoft.jrt.instep.YinBuNativeApi;
import cn.ralmero.appsoft.jrt.model.PointData;
import cn.ralmero.appsoft.jrt.model.PointInfo;
import cn.ralmero.appsoft.jrt.socket.SocketEntry;

import java.net.BindException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import stub.edna.EdnaStubServer;

/**
 * EdnaApiService on the ezdnaapi stand-in library, which reads the data file named by
 * EDNA_DATA_FILE (src/test/resources/edna-native.txt, set by the build).
 */
public class EdnaApiServiceTest {

	static final String T0 = "2014-06-27 00:00:00";
	static final String T30 = "2014-06-27 00:30:00";
	static final String HNJ = "SIS.CALCUNIV.HNJ00009";
	static final String GLJ = "SIS.CALCUNIV.GLJ00639";
	/**
	 * Epoch seconds from which the expected sample times below are counted.
	 */
	static final int UTC0 = 1403827200;

	EdnaApiService service = new EdnaApiService();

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
		assertEquals(Integer.valueOf(UTC0 + 1800), pd.getUtcTime());
		// The list result keeps request order: GLJ, then HNJ.
		assertEquals(Arrays.asList(5.5, 40.0), values(service.getRealTimeData(Arrays.asList(GLJ, HNJ))));
		// a point the library does not know gives no value, not a zero sample
		assertNull(service.getRealTimeData("SIS.CALCUNIV.NOSUCH01"));
	}

	@Test
	public void historyListsAndSingleValues() {
		assertEquals(Arrays.asList(10.0, 20.0, 30.0, 40.0), values(service.getHistoryRawData(HNJ, T0, T30)));
		// Snapshots every 900 s fall at 0, 900 and 1800 and each takes the sample in force: 10,
		// then 20 from 600, then 40.
		assertEquals(Arrays.asList(10.0, 20.0, 40.0), values(service.getHistorySnapData(HNJ, T0, T30, 900)));
		// The buckets [0, 900) and [900, 1800] hold 10, 20 and 30, 40, giving averages 15 and 35,
		// maxima 20 and 40, and minima 10 and 30.
		assertEquals(Arrays.asList(15.0, 35.0), values(service.getAvgHistoryData(HNJ, T0, T30, 900)));
		assertEquals(Arrays.asList(20.0, 40.0), values(service.getMaxHistoryData(HNJ, T0, T30, 900)));
		assertEquals(Arrays.asList(10.0, 30.0), values(service.getMinHistoryData(HNJ, T0, T30, 900)));
		// Without a period the whole half hour is one bucket: mean 25, max 40, min 10.
		assertEquals(25.0, service.getAvgHistoryData(HNJ, T0, T30).getValue(), 0);
		assertEquals(40.0, service.getMaxHistoryData(HNJ, T0, T30).getValue(), 0);
		assertEquals(10.0, service.getMinHistoryData(HNJ, T0, T30).getValue(), 0);
	}

	@Test
	public void snapshotAtOneTimeAndMatrix() {
		PointData pd = service.getHistorySnapData(HNJ, "2014-06-27 00:11:40");
		assertEquals(20.0, pd.getValue(), 0);
		// The snapshot carries the requested time, 700 s, not the 600 s of the sample its value
		// came from.
		assertEquals(Integer.valueOf(UTC0 + 700), pd.getUtcTime());
		assertEquals(Arrays.asList(20.0, 5.5), values(service.getHistoryMatrixSnapData(Arrays.asList(HNJ, GLJ), "2014-06-27 00:11:40")));
	}

	@Test
	public void servicesAndLongId() {
		assertEquals(Arrays.asList("SIS.CALCUNIV", "SIS.KLUNIV"), service.getRealTimeServices());
		assertEquals("HNJLONGID00009", service.getLongId(HNJ));
	}

	@Test
	public void otherNativeCalls() throws Exception {
		YinBuNativeApi api = new YinBuNativeApi();
		// Interpolating at 300 s between 10 at 0 and 20 at 600 gives 15.
		assertEquals(15.0, api.DnaGetNextHistBlockUTC(api.DnaGetHistInterpUTC(HNJ, UTC0 + 300, UTC0 + 300, 1))[0].getDValue(), 0);
		// A 900 s snapshot block holds three records (0, 900, 1800); the raw block holds all four
		// samples.
		assertEquals(3, api.DnaGetNextHSHistBlockUTC(api.DnaGetHSHistSnapUTC(HNJ, UTC0, (short) 0, UTC0 + 1800, (short) 0, 900, (short) 0)).length);
		assertEquals(4, api.DnaGetNextHSHistBlockUTC(api.DnaGetHSHistRawUTC(HNJ, UTC0, (short) 0, UTC0 + 1800, (short) 0)).length);
		DnaPoint[] points = api.DnaGetAllPointFromService("SIS.CALCUNIV");
		assertEquals(2, points.length);
		assertEquals("unit load", points[0].getDesc());
		assertEquals("MW", points[0].getUnits());
		// the shorter text of the next entry ends at its NUL
		assertEquals("coal", points[1].getDesc());
	}

	@Test
	public void yinBuLeavesOutBadStatusAndFutureSamples() throws Exception {
		YinBuNativeApi api = new YinBuNativeApi();
		// With Integer.MAX_VALUE as the end, the range reaches past the present. Of this point's
		// samples, only the one valued 1.0 gets through the status and time filter, in both the
		// plain and the HS block.
		cn.ralmero.appsoft.jrt.instep.PointData[] pds = api.DnaGetNextHistBlockUTC(api.DnaGetHistRawUTC("SIS.KLUNIV.BAD00001", UTC0, Integer.MAX_VALUE));
		assertEquals(1, pds.length);
		assertEquals(1.0, pds[0].getDValue(), 0);
		assertEquals(1, api.DnaGetNextHSHistBlockUTC(api.DnaGetHSHistRawUTC("SIS.KLUNIV.BAD00001", UTC0, (short) 0, Integer.MAX_VALUE, (short) 0)).length);
	}

	@Test(expected = RemoteException.class)
	public void yinBuRefusesAnEmptyServiceName() throws Exception {
		new YinBuNativeApi().DnaGetAllPointFromService("");
	}

	@Test
	public void createAndWritePointsReachTheStandInServer() throws Exception {
		// EdnaApiService takes the port as a short
		EdnaStubServer server = null;
		// Ports are tried upward from a random start between 20000 and 29999, below 32768 so that
		// a short holds them as positive values. The loop moves on when the TCP port is taken; the
		// UDP port is left to the system.
		for (int port = 20000 + new Random().nextInt(10000); server == null; port++) {
			try {
				// A null write service makes the first service of the file, read back below as
				// SIS.CALCUNIV, the one that created points go to.
				server = new EdnaStubServer(0, port, System.getenv("EDNA_DATA_FILE"), null);
			} catch (BindException e) {
				// taken, try the next
			}
		}
		try {
			String port = String.valueOf(server.getTcpPort());
			service.createPoint("127.0.0.1", port, new PointInfo("LDS00010", "LDSLONGID00010", "desc", "kw", "AI", "EXT", "extdesc"));
			service.writePoint("127.0.0.1", port, new PointData("LDS00010", 88888.0, 0, 0, (short) 2));
			SocketEntry entry = new SocketEntry("127.0.0.1", server.getUdpPort());
			assertEquals("LDSLONGID00010", entry.readPointConfig("SIS.CALCUNIV.LDS00010").getLongId());
			PointData pd = entry.getRealtimeTagValue("SIS.CALCUNIV.LDS00010");
			assertEquals(88888.0, pd.getValue(), 0);
			assertTrue(pd.getUtcTime() > UTC0);
		} finally {
			server.close();
		}
	}
}
