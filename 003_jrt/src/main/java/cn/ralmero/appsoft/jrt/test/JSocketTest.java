/*
 * Manual driver for the socket-based IOperatorRealTime implementation and for a direct ApiEntry
 * write. createOperator fills the shared static operator used by every scenario except testYinbu,
 * so it must run first. The scenarios cover point creation, real-time and history reads, aggregate
 * queries, live writes and history updates, and each prints its results. main creates the operator
 * and then runs getHisSnap, which never returns.
 */
package cn.ralmero.appsoft.jrt.test;

import cn.ralmero.appsoft.jrt.common.EdnaApiHelper;
import cn.ralmero.appsoft.jrt.exception.JRealTimeException;
import cn.ralmero.appsoft.jrt.model.PointData;
import cn.ralmero.appsoft.jrt.model.PointInfo;
import cn.ralmero.appsoft.jrt.service.EdnaSocketApiService;
import cn.ralmero.appsoft.jrt.service.IOperatorRealTime;
import cn.ralmero.appsoft.jrt.yb.ApiEntry;
import cn.ralmero.appsoft.jrt.yb.DNAVal;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class JSocketTest {

	private static IOperatorRealTime operator;

	public static void createOperator() throws JRealTimeException {
		operator = new EdnaSocketApiService();
	}

	public static void addPoint() throws JRealTimeException {
		List<PointInfo> pis = new ArrayList<PointInfo>();
		// i runs from 10 to 99, giving 90 definitions in one call.
		for (int i = 10; i < 100; i++) {
			PointInfo pi = new PointInfo("LdS000" + String.valueOf(i),
					"LDS000" + String.valueOf(i), "desc", "kw", "AI", "EXT000"
							+ String.valueOf(i), "extdesc");
			pis.add(pi);
		}
		operator.createPoint("192.168.1.111", "8989", pis);
	}

	public static void getRTPointValue() throws JRealTimeException {
		PointData pd = operator.getRealTimeData("SIS.CALCUNIV.GLJ00639");
		if (pd != null) {
			System.out.println("UTC时间: ===" + pd.getUtcTime());
			System.out.println("毫秒时间: ===" + pd.getMsTime());
			System.out.println("值: ===" + pd.getValue());
			System.out.println("状态: ===" + pd.getStatus());
		}
	}

	public static void getRTallPointValue() throws JRealTimeException {
		List<String> list = new ArrayList<String>();
		list.add("SIS.KLUNIV.KL000001");
		list.add("SIS.KLUNIV.KL000759");
		List<PointData> pds = operator.getRealTimeData(list);
		if (!pds.isEmpty()) {
			for (PointData pd : pds) {
				System.out.println("值: ===" + pd.getValue()+pd.getPointId());
			}
		}
	}


	public static void getHisSnap() throws Exception {
		// Polls forever, rerunning the same query every 5 seconds and reporting the row count and
		// elapsed time.
		while (true) {

			long startTime = System.currentTimeMillis();
			// A two-day range at 900-second steps spans 172800 / 900 = 192 intervals.
			List<PointData> pds = operator.getHistorySnapData(
					"sis.calcuniv.hnj00009", "2014-06-27 00:00:00",
					"2014-06-29 00:00:00", 900);
			for (PointData pd : pds) {
				
				System.out
						.println("UTC时间: ==="
								+ EdnaApiHelper.parseUTCLongToDate(pd
										.getUtcTime()));
				System.out.println("毫秒时间: ===" + pd.getMsTime());
				System.out.println("值: ===" + pd.getValue());
				System.out.println("状态: ===" + pd.getStatus());
				System.out
						.println("=================================================");
			}
			// Elapsed milliseconds are divided by 1000 as a float, so 1234 ms prints as 1.234.
			System.out.println("\r<br>执行耗时 : " + pds.size() + "|||"
					+ (float) (System.currentTimeMillis() - startTime) / 1000
					+ " 秒 ");
			Thread.sleep(5000);
		}
	}

	public static void getHisRaw() throws JRealTimeException {
		List<PointData> pds = operator.getHistoryRawData("SIS.KLUNIV.KL000001",
				"2014-04-22 18:26:50", "2014-04-22 18:26:55");
		// Sorted by PointData's natural ordering before printing.
		Collections.sort(pds);
		for (PointData pd : pds) {
			System.out.println("UTC时间: ==="
					+ EdnaApiHelper.parseUTCLongToDate(pd.getUtcTime()));
			System.out.println("毫秒时间: ===" + pd.getMsTime());
			System.out.println("值: ===" + pd.getValue());
			System.out.println("状态: ===" + pd.getStatus());
			System.out
					.println("=================================================");
		}
	}

	public static void getMatrixHisSnap() throws JRealTimeException {
		List<String> list = new ArrayList<String>();
		list.add("SIS.KLUNIV.KL000001");
		list.add("SIS.KLUNIV.KL000002");
		List<PointData> pds = operator.getHistoryMatrixSnapData(list,
				"2014-04-22 09:54:34");
		if (!pds.isEmpty()) {
			for (PointData pd : pds) {
				System.out.println("值: ===" + pd.getValue());
			}
		}
	}

	public static void testYinbu() throws Exception {
	
		try {
			// Writes through ApiEntry directly instead of operator, so this scenario does not need
			// createOperator.
			ApiEntry entry = new ApiEntry("203.0.113.30", 6321);
			DNAVal[] vals = new DNAVal[10];
			// Ten values with Time 1 to 10, DValue 0 to 9 and Status 3.
			for (int i = 0; i < vals.length; i++) {
				vals[i] = new DNAVal();
				vals[i].Time = i+1;
				vals[i].DValue = i;
				vals[i].Status = 3;
			}
			entry.updateVals("SIS.KLUNIV.KL000001", vals);
			
		} catch (SocketException e1) {
			e1.printStackTrace();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
	}

	public static void writePoint_more() throws JRealTimeException,
			ParseException, InterruptedException {
		List<PointData> pds = new ArrayList<PointData>();
		// i takes only the value 1, so the list holds one point.
		for (int i = 1; i < 2; i++) {
			PointData pd = new PointData("WLJ00158", 88888.00, 0, 0,
					Short.valueOf("3"));
			pds.add(pd);
		}
		int n = 1;
		// n runs from 2 through 500, giving 499 writes 500 ms apart, roughly 250 seconds in total.
		do {
			n = n + 1;
			operator.writePoint("203.0.113.30", "10035", pds);
			Thread.sleep(500);

		} while (n != 500);
	}

	public static void writePoint() throws JRealTimeException, ParseException,
			InterruptedException {
		Date date = new Date();
		// Formatting drops the milliseconds, so the UTC time parsed back is the current second.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String d = format.format(date);// 格式化时间
		PointData pd = new PointData("SSRSHFS", 88888.00,
				EdnaApiHelper.parseDateStringToUTC(d), 0, Short.valueOf("3"));
		operator.writePoint("203.0.113.30", "10035", pd);

	}

	public static void updatePoint() throws Exception {
		List<PointData> pds = new ArrayList<PointData>();
		PointData pd = new PointData();
		pd.setPointId("SIS.KLDQUNIV.KLSC1198");
		pd.setUtcTime(EdnaApiHelper
				.parseDateStringToUTC("2014-03-01 00:00:00"));
		pd.setStatus(Short.parseShort("3"));
		pd.setValue(888888.00);
		pds.add(pd);
		// The returned Integer is unboxed into an int.
		int num = operator.putHistoryData("SIS.KLDQUNIV.KLSC1198", pds);
		System.out.println(num);
	}

	public static void updatehistoryPoint() throws Exception {
		List<PointData> pds = new ArrayList<PointData>();
		PointData pd = null;
			pd = new PointData();
			 pd.setPointId("SIS.JGDQUNIV.JGSM0001");
			 pd.setUtcTime(EdnaApiHelper.parseDateStringToUTC("2014-02-01 00:00:00"));
			 pd.setValue(2338.5748);
			 pd.setStatus(Short.parseShort("3"));
			 // The same PointData object is added twice, so both list entries refer to one point.
			 pds.add(pd);
			 pds.add(pd);
			 operator.putHistoryData("SIS.JGDQUNIV.JGSM0001", pds);
	}
	
	
	public static void DbTest() throws Exception{
		String beginTime = "2014-06-16 00:16:00";
		String endTime = "2014-06-17 00:00:00";
		// The three-argument form returns one maximum over the whole range.
		PointData pd = operator.getMaxHistoryData("SIS.CALCUNIV.KLJ00462", beginTime, endTime);
		System.out.println(pd.getValue()+EdnaApiHelper.parseUTCLongToDate(pd.getUtcTime()));
	}
	
	public static void main(String[] args) throws Exception {
		createOperator();
		getHisSnap();
	}
}
