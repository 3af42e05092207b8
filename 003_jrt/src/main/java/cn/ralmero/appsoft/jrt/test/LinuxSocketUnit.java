/*
 * Runs a set of reads and writes against an EDNA real-time data service through the
 * IOperatorRealTime interface, implemented here by EdnaSocketApiService. main first stores the
 * operator in the shared static field, then calls each read method in a fixed order. Every method
 * logs a banner and notes the start time. It then makes one operator call with fixed point names
 * and "yyyy-MM-dd HH:mm:ss" time strings, prints the returned PointData fields and finally prints
 * the elapsed seconds. The write methods addPoint, writePoint_more and updatePoint are not called
 * from main, and they also need createOperator to have run first.
 */
package cn.ralmero.appsoft.jrt.test;

import cn.ralmero.appsoft.jrt.common.EdnaApiHelper;
import cn.ralmero.appsoft.jrt.exception.JRealTimeException;
import cn.ralmero.appsoft.jrt.model.PointData;
import cn.ralmero.appsoft.jrt.model.PointInfo;
import cn.ralmero.appsoft.jrt.service.EdnaSocketApiService;
import cn.ralmero.appsoft.jrt.service.IOperatorRealTime;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LinuxSocketUnit {
	/** Logger */
	protected static final Logger logger = Logger.getLogger(LinuxSocketUnit.class.getName());
	/**
	 * Shared by every query and write method; it stays null until createOperator assigns it, so
	 * each method depends on that call having happened first.
	 */
	private static IOperatorRealTime operator;
	
	/**
	 * createOperator must come first because each later call reads the static operator; the
	 * queries then run one after another, and an uncaught exception in one ends main before the
	 * remaining ones run.
	 */
	public static void main(String[] args) throws Exception {
		/**********************************************************
		 * 创建操作对象：该对象通过Socket与EdnaServer进行通信
		 **********************************************************/
		createOperator();
		getRealTimeData(); // 获取单点实时数据
		getMutRealTimeData(); // 获取多点实时数据
		getHisRawData(); // 历史原始数据
		getHisSnapData(); // 历史快照数据集合
		getSingleHisSnapData(); // 历史单点快照数据
		getHistoryMatrixSnapData(); // 根据多个点：获取同一时刻的历史快照数据
		getAvgHisSnapData(); // 根据单个点：获取平均值历史快照数据集合
		getSingleAvgHisSnapData(); // 根据单个点：获取平均值单值数据
		getMaxHisSnapData(); // 根据单个点：获取最大值历史快照数据集合
		getSingleMaxHisSnapData(); // 根据单个点：获取最大值历史快照单值数据
		getMinHisSnapData(); // 根据单个点：获取最小值历史快照数据集合
		getSingleMinHisSnapData(); // 根据单个点：获取最小值历史快照单值数据
		getRealTimeServices(); // 获取EDNA所有服务
		getLongId(); // 通过FullName获取longID

	}

	/**********************************************************
	 * 创建操作对象：该对象通过Socket与EdnaServer进行通信
	 **********************************************************/
	public static void createOperator() {
		// Each call replaces the shared instance, so all methods called afterwards use the newest
		// operator.
		operator = new EdnaSocketApiService();
	}
	
	/**********************************************************
	 * 获取单点实时数据
	 **********************************************************/
	public static void getRealTimeData() {
		logger.info("========================获取单点实时数据");
		// Wall-clock start in milliseconds; the closing print subtracts it, so the reported time
		// covers both the operator call and the printing.
		long startTime = System.currentTimeMillis();
		// The single-point lookup is checked for null, so the fields are printed only when a value
		// came back, while the elapsed time is printed either way.
		PointData pd = operator.getRealTimeData("SIS.CALCUNIV.GLJ00639");
		if (pd != null) {
			System.out.println("UTC时间: ===" + pd.getUtcTime());
			System.out.println("毫秒时间: ===" + pd.getMsTime());
			System.out.println("值: ===" + pd.getValue());
			System.out.println("状态: ===" + pd.getStatus());
		}
		// Dividing the long millisecond difference by 1000f gives float seconds; for example, a
		// difference of 1234 ms prints as 1.234.
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
	}

	/**********************************************************
	 * 获取多点实时数据
	 **********************************************************/
	public static void getMutRealTimeData() {
		logger.info("========================获取多点实时数据");
		long startTime = System.currentTimeMillis();
		List<String> list = new ArrayList<String>();
		list.add("SIS.KLUNIV.KL000001");
		list.add("SIS.KLUNIV.KL000759");
		// One call fetches the current values for every name in the list, and the result is
		// iterated only when it holds entries.
		List<PointData> pds = operator.getRealTimeData(list);
		if (!pds.isEmpty()) {
			for (PointData pd : pds) {
				// Value and point id are joined with no separator, so a value of 12.5 for point P
				// prints as "12.5P".
				System.out.println("值: ===" + pd.getValue() + pd.getPointId() );
			}
		}
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
	}

	/**********************************************************
	 * 历史原始数据
	 **********************************************************/
	public static void getHisRawData() {
		logger.info("========================获取单点历史原始数据");
		long startTime = System.currentTimeMillis();
		// Returns the stored raw samples of one point between the start and end time strings, both
		// in yyyy-MM-dd HH:mm:ss form.
		List<PointData> pds = operator.getHistoryRawData("SIS.KLUNIV.KL000001", "2014-04-22 18:26:50", "2014-04-22 18:26:55"); // yyyy-MM-dd
																														// HH
																														// mm
																														// ss

		// 输出转换后时间
		for (PointData pd : pds) {
			// getUtcTime holds a UTC long, so EdnaApiHelper turns it into a date for display, and
			// the millisecond part is printed separately on the next line.
			System.out.println("UTC时间: ===" + EdnaApiHelper.parseUTCLongToDate(pd.getUtcTime()));
			System.out.println("毫秒时间: ===" + pd.getMsTime());
			System.out.println("值: ===" + pd.getValue());
			System.out.println("状态: ===" + pd.getStatus());
			System.out.println("=================================================");
		}
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
	}
	
	/**********************************************************
	 * 历史快照数据(通过开始时间、结束时间、间隔值获取历史快照数据集合)
	 **********************************************************/
	public static void getHisSnapData() {
		logger.info("========================获取单点历史快照数据集合");
		long startTime = System.currentTimeMillis();
		// Snapshot series for one point between the two time strings, with the last argument
		// passed as the interval between snapshots.
		List<PointData> pds = operator.getHistorySnapData("sis.calcuniv.hnj00009",
				"2014-06-27 00:00:00", "2014-06-29 00:00:00", 900); // yyyy-MM-dd
		// HH
		// mm
		// ss

		// 输出转换后时间
		for (PointData pd : pds) {
			System.out.println("UTC时间: ===" + EdnaApiHelper.parseUTCLongToDate(pd.getUtcTime()));
			System.out.println("毫秒时间: ===" + pd.getMsTime());
			System.out.println("值: ===" + pd.getValue());
			System.out.println("状态: ===" + pd.getStatus());
			System.out.println("=================================================");
		}
		
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
	}
	
	/**********************************************************
	 * 历史快照数据(通过时间获取单一历史快照数据)
	 **********************************************************/
	public static void getSingleHisSnapData() {
		logger.info("========================获取单点历史快照数据");
		long startTime = System.currentTimeMillis();
		// This two-argument overload returns a single PointData for the given instant rather than
		// a list.
		PointData pd= operator.getHistorySnapData("sis.calcuniv.hnj00009",
				"2014-06-27 00:00:00"); // yyyy-MM-dd
		
		System.out.println("UTC时间: ===" + EdnaApiHelper.parseUTCLongToDate(pd.getUtcTime()));
		System.out.println("毫秒时间: ===" + pd.getMsTime());
		System.out.println("值: ===" + pd.getValue());
		System.out.println("状态: ===" + pd.getStatus());
		System.out.println("=================================================");
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
	}
	
	/**********************************************************
	 * 根据多个点：获取同一时刻的历史快照数据
	 **********************************************************/
	public static void getHistoryMatrixSnapData() {	
		logger.info("========================获取多点同一时刻历史快照数据");
		long startTime = System.currentTimeMillis();
		List<String> list = new ArrayList<String>();
		list.add("SIS.KLUNIV.KL000001");
		list.add("SIS.KLUNIV.KL000002");
		// Reads the snapshots of all listed points at one shared instant, and only their values
		// are printed.
		List<PointData> pds = operator.getHistoryMatrixSnapData(list,
				"2014-04-22 09:54:34"); // yyyy-MM-dd
		if (!pds.isEmpty()) {
			for (PointData pd : pds) {
				System.out.println("值: ===" + pd.getValue());
			}
		}
		
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
		
	}
	
	/**********************************************************
	 * 根据单个点：获取平均值历史快照数据集合
	 **********************************************************/
	public static void getAvgHisSnapData() {
		logger.info("========================获取（平均值）单点历史快照数据集合");
		long startTime = System.currentTimeMillis();
		// Takes the same point, range and interval as getHisSnapData, but asks the operator for
		// the average-value series.
		List<PointData> pds = operator.getAvgHistoryData("sis.calcuniv.hnj00009",
				"2014-06-27 00:00:00", "2014-06-29 00:00:00", 900); // yyyy-MM-dd
		// HH
		// mm
		// ss

		// 输出转换后时间
		for (PointData pd : pds) {
			System.out.println("UTC时间: ===" + EdnaApiHelper.parseUTCLongToDate(pd.getUtcTime()));
			System.out.println("毫秒时间: ===" + pd.getMsTime());
			System.out.println("值: ===" + pd.getValue());
			System.out.println("状态: ===" + pd.getStatus());
			System.out.println("=================================================");
		}
		
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
	}
	
	/***************************************************
	 * 根据单个点：获取平均值单值数据
	 ***************************************************/
	public static void getSingleAvgHisSnapData() {

		logger.info("========================获取（平均值）单点历史快照数据");
		long startTime = System.currentTimeMillis();
		// Without the interval argument, this overload returns one PointData for the whole range
		// instead of a list.
		PointData pd = operator.getAvgHistoryData("sis.calcuniv.hnj00009","2014-06-27 00:00:00", "2014-06-29 00:00:00"); // yyyy-MM-dd
		// 输出转换后时间

		System.out.println("UTC时间: ===" + EdnaApiHelper.parseUTCLongToDate(pd.getUtcTime()));
		System.out.println("毫秒时间: ===" + pd.getMsTime());
		System.out.println("值: ===" + pd.getValue());
		System.out.println("状态: ===" + pd.getStatus());
		System.out.println("=================================================");
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");

	}
	
	/**********************************************************
	 * 根据单个点：获取最大值历史快照数据集合
	 **********************************************************/
	public static void getMaxHisSnapData() {
		logger.info("========================获取（最大值）单点历史快照数据集合");
		long startTime = System.currentTimeMillis();
		// Maximum-value counterpart of getAvgHisSnapData, called with the same point, range and
		// interval.
		List<PointData> pds = operator.getMaxHistoryData("sis.calcuniv.hnj00009",
				"2014-06-27 00:00:00", "2014-06-29 00:00:00", 900); // yyyy-MM-dd
		// HH
		// mm
		// ss
		
		// 输出转换后时间
		for (PointData pd : pds) {
			System.out.println("UTC时间: ===" + EdnaApiHelper.parseUTCLongToDate(pd.getUtcTime()));
			System.out.println("毫秒时间: ===" + pd.getMsTime());
			System.out.println("值: ===" + pd.getValue());
			System.out.println("状态: ===" + pd.getStatus());
			System.out.println("=================================================");
		}
		
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
	}
	
	/***************************************************
	 * 根据单个点：获取最大值历史快照单值数据
	 ***************************************************/
	public static void getSingleMaxHisSnapData() {

		logger.info("========================获取（最大值）单点历史快照数据集合");
		long startTime = System.currentTimeMillis();
		// Single maximum over the whole range, chosen by the overload that has no interval
		// argument.
		PointData pd = operator.getMaxHistoryData("sis.calcuniv.hnj00009",
				"2014-06-27 00:00:00", "2014-06-29 00:00:00");
		// 输出转换后时间
		System.out.println("UTC时间: ===" + EdnaApiHelper.parseUTCLongToDate(pd.getUtcTime()));
		System.out.println("毫秒时间: ===" + pd.getMsTime());
		System.out.println("值: ===" + pd.getValue());
		System.out.println("状态: ===" + pd.getStatus());
		System.out.println("=================================================");
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
	
	}
	
	/**********************************************************
	 * 根据单个点：获取最小值历史快照数据集合
	 **********************************************************/
	public static void getMinHisSnapData() {
		logger.info("========================获取（最小值）单点历史快照数据集合");
		long startTime = System.currentTimeMillis();
		// Minimum-value counterpart, called with the same point, range and interval.
		List<PointData> pds = operator.getMinHistoryData("sis.calcuniv.hnj00009",
				"2014-06-27 00:00:00", "2014-06-29 00:00:00", 900); // yyyy-MM-dd
		// HH
		// mm
		// ss
		
		// 输出转换后时间
		for (PointData pd : pds) {
			System.out.println("UTC时间: ===" + EdnaApiHelper.parseUTCLongToDate(pd.getUtcTime()));
			System.out.println("毫秒时间: ===" + pd.getMsTime());
			System.out.println("值: ===" + pd.getValue());
			System.out.println("状态: ===" + pd.getStatus());
			System.out.println("=================================================");
		}
		
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
	}
	
	/***************************************************
	 * 根据单个点：获取最小值历史快照单值数据
	 ***************************************************/
	public static void getSingleMinHisSnapData() {

		logger.info("========================获取（最小值）单点历史快照数据集合");
		long startTime = System.currentTimeMillis();
		// Single minimum over the whole range, from the three-argument overload.
		PointData pd = operator.getMinHistoryData("sis.calcuniv.hnj00009",
				"2014-06-27 00:00:00", "2014-06-29 00:00:00");
		// 输出转换后时间
		System.out.println("UTC时间: ===" + EdnaApiHelper.parseUTCLongToDate(pd.getUtcTime()));
		System.out.println("毫秒时间: ===" + pd.getMsTime());
		System.out.println("值: ===" + pd.getValue());
		System.out.println("状态: ===" + pd.getStatus());
		System.out.println("=================================================");
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
	
	}
	
	/**********************************************************
	 * 获取EDNA所有服务
	 **********************************************************/
	public static void getRealTimeServices() {
		logger.info("========================获取EDNA所有服务");
		long startTime = System.currentTimeMillis();
		List<String> serviceNames = operator.getRealTimeServices();
		// A null list prints a message instead of names, while an empty list prints nothing at
		// all.
		if (serviceNames != null) {
			for (String name : serviceNames) {
				System.out.println("服务名称为： " +name);
			}
		} else {
			System.out.println("getRealTimeServices方法：没有获取到Edna服务！");
		}
		
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
	}
	
	/**********************************************************
	 * 通过FullName获取longID
	 **********************************************************/
	public static void getLongId() {
		logger.info("========================通过FullName获取longID");
		long startTime = System.currentTimeMillis();
		// Looks up the long ID for a full point name and prints it as returned; a null result is
		// printed as the text null by string concatenation.
		String longId = operator.getLongId("SIS.JGUNIV.JG000010");
		System.out.println("longID： " + longId);
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
	}
	
	/**********************************************************
	 * 创建测点
	 * @throws JRealTimeException 
	 **********************************************************/
	public static void addPoint() throws JRealTimeException {
		logger.info("========================创建测点");
		long startTime = System.currentTimeMillis();
		List<PointInfo> pis = new ArrayList<PointInfo>();
		// i runs from 10 to 99, so 90 PointInfo entries are built, each name formed by appending
		// i, for example "LdS00010" and "EXT00010".
		for (int i = 10; i < 100; i++) {
			PointInfo pi = new PointInfo("LdS000" + i, "LDS000" + i, "desc", "kw", "AI","EXT000" + i, "extdesc");
			pis.add(pi);

		}
		// All 90 points are sent in one createPoint call; the host and port are passed as strings,
		// and a failure surfaces as JRealTimeException.
		operator.createPoint("192.168.1.111", "8989", pis);

		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");

	}

	/**********************************************************
	 * 写入实时数据
	 * @throws InterruptedException 
	 **********************************************************/
	public static void writePoint_more() throws InterruptedException {
		logger.info("========================写入实时数据");
		long startTime = System.currentTimeMillis();
		List<PointData> pds = new ArrayList<PointData>();
		
		// The loop body runs once, for i = 1 only, so the list holds a single PointData.
		for (int i = 1; i < 2; i++) {
			PointData pd = new PointData("WLJ00158", 88888.0d, 0, 0, Short.valueOf("3"));
			pds.add(pd);
		}
		// 每隔5秒重复写入
		int n = 1;
		// n starts at 1 and is increased before each write, so writes happen for n = 2 through
		// 500. That is 499 writes, each followed by a 5-second pause, or about 2495 seconds before
		// the elapsed time is printed.
		do {
			n++;
			operator.writePoint("203.0.113.30", "10035", pds);
			// Thread.sleep takes milliseconds; an interrupt raises InterruptedException, which
			// leaves the loop and the method.
			Thread.sleep(5000);
		} while (n != 500);
		

	
		
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");

	}

	
	/**********************************************************
	 * 向测点写入历史数据
	 * @throws Exception 
	 **********************************************************/
	public static void updatePoint() throws Exception {

		logger.info("========================写入实时数据");
		long startTime = System.currentTimeMillis();
		List<PointData> pds = new ArrayList<PointData>();
		// Built with the no-argument constructor and setters, so the time can come from a date
		// string that EdnaApiHelper converts to a UTC long.
		PointData pd = new PointData();
		pd.setPointId("SIS.KLDQUNIV.KLSC1198");
		pd.setUtcTime(EdnaApiHelper.parseDateStringToUTC("2014-03-01 00:00:00"));
		pd.setStatus(Short.parseShort("3"));
		pd.setValue(888888d);
		pds.add(pd);
		// The point name is passed both as an argument and inside the PointData, and the returned
		// count is printed as the number of affected rows.
		int num = operator.putHistoryData("SIS.KLDQUNIV.KLSC1198", pds);
		System.out.println("影响行数: " +num);
		System.out
				.println("\r<br>执行耗时 : " + (System.currentTimeMillis() - startTime) / 1000f + " 秒 ");
	
	}

}
