/*
 * Manual driver for the native-API IOperatorRealTime implementation. createOperator fills the
 * shared static operator that every scenario method calls, so it must run first. Each scenario
 * prints what comes back, labelled as UTC time, millisecond time, value and status. main runs only
 * the matrix snapshot query; the other scenarios are left for manual runs.
 */
package cn.ralmero.appsoft.jrt.test;

import cn.ralmero.appsoft.jrt.exception.JRealTimeException;
import cn.ralmero.appsoft.jrt.model.PointData;
import cn.ralmero.appsoft.jrt.model.PointInfo;
import cn.ralmero.appsoft.jrt.service.EdnaApiService;
import cn.ralmero.appsoft.jrt.service.IOperatorRealTime;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class JEdnaTest {
	private static IOperatorRealTime operator;
	
	public static void createOperator() throws JRealTimeException{
		operator = new EdnaApiService();
	}
	
	public static void addPoint() throws JRealTimeException{
		List<PointInfo> pis = new ArrayList<PointInfo>();
		// i runs from 10 to 99, so 90 point definitions are sent in one createPoint call.
		for (int i = 10; i < 100; i++) {
			PointInfo pi = new PointInfo("LdS000"+String.valueOf(i), "LDS000"+String.valueOf(i), "desc", "kw", "AI", "EXT000"+String.valueOf(i), "extdesc");
			pis.add(pi);
		}
		operator.createPoint("192.168.1.111", "8989", pis);
	}
	
	public static void getRTPointValue() throws JRealTimeException{
		PointData pd = operator.getRealTimeData("LSDEMO.UNIVSERV.LDS00010");
		// A null result prints nothing.
		if(pd!=null){
			System.out.println("UTC时间: ===" + pd.getUtcTime());
			System.out.println("毫秒时间: ===" + pd.getMsTime());
			System.out.println("值: ===" + pd.getValue());
			System.out.println("状态: ===" + pd.getStatus());
		}
	}
	
	public static void getRTallPointValue() throws JRealTimeException{
		List<String> list = new ArrayList<String>();
		list.add("LSDEMO.UNIVSERV.LDS00010");
		list.add("LSDEMO.UNIVSERV.LDS00011");
		List<PointData> pds = operator.getRealTimeData(list);
		if(!pds.isEmpty()){
			for (PointData pd : pds) {
				System.out.println("值: ===" + pd.getValue());
			}
		}
	}
	
	public static void getHisRaw() throws JRealTimeException
	{
		List<PointData>  pds= operator.getHistoryRawData("LSDEMO.UNIVSERV.LDS00010", "2013-12-25 10:25:03", "2013-12-25 10:26:03");
		for (PointData pd : pds) {
			System.out.println("UTC时间: ===" + pd.getUtcTime());
			System.out.println("毫秒时间: ===" + pd.getMsTime());
			System.out.println("值: ===" + pd.getValue());
			System.out.println("状态: ===" + pd.getStatus());
			System.out.println("=================================================");
		}
	}
	
	public static void getMatrixHisSnap() throws JRealTimeException
	{
		List<String> list = new ArrayList<String>();
		list.add("LSDEMO.UNIVSERV.LDS00010");
		list.add("LSDEMO.UNIVSERV.LDS00011");
		// Reads two points at one shared instant.
		List<PointData> pds = operator.getHistoryMatrixSnapData(list, "2014-03-10 11:25:25");
		if(!pds.isEmpty()){
			for (PointData pd : pds) {
				System.out.println("值: ===" + pd.getValue());
			}
		}
	}
	
	public static void writePoint_more() throws JRealTimeException, ParseException, InterruptedException{
		List<PointData> pds = new ArrayList<PointData>();
		// Builds two points, each with value 88888.00 and status 2.
		for (int i = 1; i < 3; i++) {
			PointData pd = new PointData("LDS0001"+i, 88888.00, 0, 0, Short.valueOf("2"));
			pds.add(pd);
		}
		int n = 1;
		// n takes the values 2, 3, 4 and 5, so the same list is written four times, 500 ms apart.
		do{
			n = n+1;
			operator.writePoint("192.168.1.111", "8989", pds);
			Thread.sleep(500);
			
		}while(n!=5);
		
	}
	
	
	public static void main(String[] args) throws Exception {
		createOperator();		
		getMatrixHisSnap();		
	}
}
