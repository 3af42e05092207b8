/*
 * Reads and writes point values on a remote real-time and history server, implementing
 * IOperatorRealTime. Each read opens a fresh ApiEntry on the shared address and port fields, makes
 * one query, and converts the returned DNAVal map through EdnaApiHelper. On a caught failure it
 * logs and returns the empty list or null it started with. Writes use an ApiWriteEntry on the host
 * and port passed in, then connect, send and disconnect, and rethrow socket and IO failures as
 * UncheckedIOException. The single-value aggregate overloads reuse the periodic ones, with one
 * period spanning the whole range.
 */
package cn.ralmero.appsoft.jrt.service;

import cn.ralmero.appsoft.jrt.common.EdnaApiHelper;
import cn.ralmero.appsoft.jrt.model.PointData;
import cn.ralmero.appsoft.jrt.model.PointInfo;
import cn.ralmero.appsoft.jrt.yb.ApiEntry;
import cn.ralmero.appsoft.jrt.yb.ApiWriteEntry;
import cn.ralmero.appsoft.jrt.yb.DNAPointVal;
import cn.ralmero.appsoft.jrt.yb.DNAVal;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Socket通讯
 */
public class EdnaSocketApiService implements IOperatorRealTime {
	// 日志
	protected final Log logger = LogFactory.getLog(getClass());
	/**
	 * Default target for read calls and putHistoryData, unless the system properties edna.address
	 * and edna.port name another. It can be changed through setAddress and setPort.
	 */
	private String address = System.getProperty("edna.address", "203.0.113.30");
	/**
	 * Integer.getInteger falls back to 6321 when the property is absent or not a valid integer.
	 */
	private Integer port = Integer.getInteger("edna.port", 6321);

	@Override
	public void addPointMemory(String fullPointName,int refInterval) {
	}

	
	//获取实时点
	@Override
	public PointData getRealTimeData(String fullPointName) {
		// Stays null when connecting, querying or converting fails, so callers must check for
		// null.
		PointData pd = null;
		ApiEntry entry = null;
		try {
			// A new connection object is built on every call, and address and port are read at
			// that moment, so setAddress and setPort take effect on the next call.
			entry = new ApiEntry(address, port);
			DNAVal dnaVal = entry.getRealtimeTagValue(fullPointName);// 调用APIfunction的方法
			pd = EdnaApiHelper.convertPointData(dnaVal, fullPointName);
		} catch (SocketException e) {
			e.printStackTrace();
			logger.error("getRealTimeData通讯异常，请查看IP地址和端口!" + e.getMessage());
		} catch (UnknownHostException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		} catch (Exception ex) {
			// Any other exception, including one thrown during conversion, is logged with its
			// message only and swallowed.
			logger.error("EDNA异常!" + ex.getMessage());
		}
		return pd;
	}

	//获取多个实时点
	@Override
	public List<PointData> getRealTimeData(List<String> fullPointNames) {
		// Starts as an empty list, so a failure returns an empty list rather than null.
		List<PointData> pds = new ArrayList<PointData>();
		ApiEntry apiEntry = null;
		try {
			apiEntry = new ApiEntry(address, port);
			// All names go in one request; toArray(new String[0]) builds an array sized to the
			// list. Unlike the history queries, this result is returned without sorting.
			Map<String, DNAVal> map = apiEntry.getRealtimeTagValues(fullPointNames.toArray(new String[0]));
			pds = EdnaApiHelper.convertPointDatas(map);
		} catch (SocketException e) {
			e.printStackTrace();
			logger.error("getRealTimeData-List通讯异常，请查看IP地址和端口!" + e.getMessage());
		} catch (UnknownHostException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}catch (Exception ex) {
			logger.error("EDNA异常!" + ex.getMessage());
		}
		return pds;
	}

	//根据起始时间和结束时间，查询历史详细数据
	@Override
	public List<PointData> getHistoryRawData(String fullPointName,String beginTime, String endTime) {
		List<PointData> pds = new ArrayList<PointData>();
		ApiEntry apiEntry = null;
		try {
			apiEntry = new ApiEntry(address, port);
			// The time strings are passed through unchanged, so their format is whatever ApiEntry
			// expects.
			Map<String, DNAVal> map = apiEntry.getHistoryTagRawValues(fullPointName, beginTime, endTime);
			pds = EdnaApiHelper.convertHistoryPointDatas(map,fullPointName);
		} catch (SocketException e) {
			e.printStackTrace();
			logger.error("getHistoryRawData通讯异常，请查看IP地址和端口!" + e.getMessage());
		} catch (UnknownHostException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}catch (Exception ex) {
			logger.error("EDNA异常!" + ex.getMessage());
		}
		// Sorting relies on PointData's natural ordering. It also runs on the empty list left by a
		// failure, which is harmless.
		Collections.sort(pds);
		return pds;
	}

	//根据起始时间及结束时间，按周期获取每个时间点的快照数据
	@Override
	public List<PointData> getHistorySnapData(String fullPointName,String beginTime, String endTime, int period) {
		List<PointData> pds = new ArrayList<PointData>();
		ApiEntry apiEntry = null;
		try {
			apiEntry = new ApiEntry(address, port);
			// HIST_SNAP asks for the snapshot value at each period step between the two times.
			Map<String, DNAVal> map = apiEntry.getHistoryTagValues(fullPointName, beginTime, endTime, period,ApiEntry.HIST_SNAP);// 调用APIfunction的方法
			pds = EdnaApiHelper.convertHistoryPointDatas(map,fullPointName);
		} catch (SocketException e) {
			e.printStackTrace();
			logger.error("getHistorySnapData通讯异常，请查看IP地址和端口!" + e.getMessage());
		} catch (UnknownHostException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}catch (Exception ex) {
			logger.error("EDNA异常!" + ex.getMessage());
		}
		Collections.sort(pds);
		return pds;
	}

	//查询某个时间点的snap数据
	@Override
	public PointData getHistorySnapData(String fullPointName, String hisTime) {
		PointData pd = null;
		ApiEntry apiEntry = null;
		try {
			apiEntry = new ApiEntry(address, port);
			// Start and end are both hisTime with a period of 1, and the value is then looked up
			// by hisTime as the key. The returned map's keys must therefore match the string
			// exactly as the caller gave it.
			Map<String, DNAVal> map = apiEntry.getHistoryTagValues(fullPointName, hisTime, hisTime,1L,ApiEntry.HIST_SNAP);// 调用APIfunction的方法
			pd = EdnaApiHelper.convertHistoryPointData(map.get(hisTime),fullPointName);
		} catch (SocketException e) {
			e.printStackTrace();
			logger.error("getHistorySnapData通讯异常，请查看IP地址和端口!" + e.getMessage());
		} catch (UnknownHostException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}catch (Exception ex) {
			logger.error("EDNA异常!" + ex.getMessage());
		}
		return pd;
	}

 

	//快照矩阵数据
	@Override
	public List<PointData> getHistoryMatrixSnapData(List<String> fullPointName, String hisTime) {
		List<PointData> pds = new ArrayList<PointData>();
		ApiEntry apiEntry = null;
		try {
			apiEntry = new ApiEntry(address, port);
			// All tag names are sent in one call, with the same instant as start and end, giving
			// one snapshot per tag.
			Map<String, DNAVal> map = apiEntry.getHistoryMatrixValues(hisTime, hisTime,ApiEntry.HIST_SNAP,fullPointName.toArray(new String[0]));// 调用APIfunction的方法
			pds = EdnaApiHelper.convertPointDatas(map);
		} catch (SocketException e) {
			e.printStackTrace();
			logger.error("getHistoryMatrixSnapData通讯异常，请查看IP地址和端口!" + e.getMessage());
		} catch (UnknownHostException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}catch (Exception ex) {
			logger.error("EDNA异常!" + ex.getMessage());
		}
		Collections.sort(pds);
		return pds;
	}

	//历史平均值
	@Override
	public List<PointData> getAvgHistoryData(String fullPointName, String beginTime, String endTime, int period) {
		List<PointData> pds = new ArrayList<PointData>();
		ApiEntry apiEntry = null;
		try {
			apiEntry = new ApiEntry(address, port);
			// Same request shape as the snapshot query, but HIST_AVG asks for the average over
			// each period.
			Map<String, DNAVal> map = apiEntry.getHistoryTagValues(fullPointName, beginTime, endTime, period,ApiEntry.HIST_AVG);// 调用APIfunction的方法
			pds = EdnaApiHelper.convertHistoryPointDatas(map,fullPointName);
		} catch (SocketException e) {
			e.printStackTrace();
			logger.error("getAvgHistoryData通讯异常，请查看IP地址和端口!" + e.getMessage());
		} catch (UnknownHostException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}catch (Exception ex) {
			logger.error("EDNA异常!" + ex.getMessage());
		}
		Collections.sort(pds);
		return pds;
	}
	
	
	//返回指定时间段的单个平均值
	@Override
	public PointData getAvgHistoryData(String fullPointName,String beginTime, String endTime) {
		// The period is EdnaApiHelper.secondsDiff of endTime and beginTime, narrowed by intValue.
		// For example, a begin and end one hour apart give 3600, one interval covering the whole
		// window, and the first sorted element is returned. Unparseable times fail inside toDate
		// before any request is made.
		List<PointData> pds =getAvgHistoryData(fullPointName,beginTime,endTime,
				EdnaApiHelper.secondsDiff(
						EdnaApiHelper.toDate(endTime),
						EdnaApiHelper.toDate(beginTime)).intValue());
		PointData pd=null;
		// An empty list, from no data or a swallowed failure, yields null.
		if(!pds.isEmpty()){
			pd=pds.get(0);
		}
		return pd;
	}

	//历史最大值
	@Override
	public List<PointData> getMaxHistoryData(String fullPointName,String beginTime, String endTime, int period) {
		List<PointData> pds = new ArrayList<PointData>();
		ApiEntry apiEntry = null;
		try {
			apiEntry = new ApiEntry(address, port);
			Map<String, DNAVal> map = apiEntry.getHistoryTagValues(fullPointName, beginTime, endTime, period,ApiEntry.HIST_MAX);// 调用APIfunction的方法
			pds = EdnaApiHelper.convertHistoryPointDatas(map,fullPointName);
		} catch (SocketException e) {
			e.printStackTrace();
			logger.error("getMaxHistoryData通讯异常，请查看IP地址和端口!" + e.getMessage());
		} catch (UnknownHostException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}catch (Exception ex) {
			logger.error("EDNA异常!" + ex.getMessage());
		}
		Collections.sort(pds);
		return pds;
	}

	//返回指定时间段点的单个最大值
	@Override
	public PointData getMaxHistoryData(String fullPointName,String beginTime, String endTime) {
		// Same whole-range period trick as the average overload, but over HIST_MAX values.
		List<PointData> pds =getMaxHistoryData(fullPointName,beginTime,endTime,
				EdnaApiHelper.secondsDiff(
						EdnaApiHelper.toDate(endTime),
						EdnaApiHelper.toDate(beginTime)).intValue());
		PointData pd=null;
		if(!pds.isEmpty()){
			pd=pds.get(0);
		}
		return pd;
	}

	//历史最小值（单位：秒）
	@Override
	public List<PointData> getMinHistoryData(String fullPointName,String beginTime, String endTime, int period) {
		List<PointData> pds = new ArrayList<PointData>();
		ApiEntry apiEntry = null;
		try {
			apiEntry = new ApiEntry(address, port);
			Map<String, DNAVal> map = apiEntry.getHistoryTagValues(fullPointName, beginTime, endTime, period,ApiEntry.HIST_MIN);// 调用APIfunction的方法
			pds = EdnaApiHelper.convertHistoryPointDatas(map,fullPointName);
		} catch (SocketException e) {
			e.printStackTrace();
			logger.error("getMinHistoryData通讯异常，请查看IP地址和端口!" + e.getMessage());
		} catch (UnknownHostException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}catch (Exception ex) {
			logger.error("EDNA异常!" + ex.getMessage());
		}
		Collections.sort(pds);
		return pds;
	}

	//历史最小值
	@Override
	public PointData getMinHistoryData(String fullPointName,String beginTime, String endTime) {
		// Same whole-range period trick, over HIST_MIN values.
		List<PointData> pds =getMinHistoryData(fullPointName,beginTime,endTime,
				EdnaApiHelper.secondsDiff(
						EdnaApiHelper.toDate(endTime),
						EdnaApiHelper.toDate(beginTime)).intValue());
		PointData pd=null;
		if(!pds.isEmpty()){
			pd=pds.get(0);
		}
		return pd;
	}

	//获取实时库列表
	@Override
	public List<String> getRealTimeServices() {
		List<String> result = new ArrayList<String>();
		ApiEntry apiEntry = null;
		try {
			apiEntry = new ApiEntry(address, port);
			// Only SocketException and UnknownHostException are caught here. Any other exception
			// reaches the caller, unlike in the other read methods.
			result = apiEntry.getRTServs();
		} catch (SocketException e) {
			e.printStackTrace();
			logger.error("getRealTimeServices通讯异常，请查看IP地址和端口!" + e.getMessage());
		} catch (UnknownHostException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}
		return result;
	}

	//返回longid

	@Override
	public String getLongId(String fullPointName) {
		return null;
	}
	
	
	/**
	 * 创建实时点
	 * @param serviceIp serviceIP
	 * @param servicePort port
	 * @param pis 点信息封装
	 */
	@Override
	public void createPoint(String serviceIp,String servicePort,List<PointInfo> pis) {
		ApiWriteEntry apiWriteEntry=null;
		try {
			// Writes ignore the address and port fields and use the host and port given by the
			// caller. Integer.parseInt throws NumberFormatException for a non-numeric port, which
			// is not caught and propagates.
			apiWriteEntry=new ApiWriteEntry(false);
			apiWriteEntry.connect(serviceIp, Integer.parseInt(servicePort));
			// The whole list is converted into configuration records and sent in one request.
			apiWriteEntry.SendConfigRec(EdnaApiHelper.convertPointInfo(pis));
			apiWriteEntry.disconnect();
		} catch (SocketException e) {
			e.printStackTrace();
			logger.error("createPoint通讯异常，请查看IP地址和端口!" + e.getMessage());
			// The caller learns that the points were not created.
			throw new UncheckedIOException(e);
		} catch (IOException ie) {
			logger.error("IO异常，请查看IP地址和端口!" + ie.getMessage());
			// SocketException must be caught before this, because it is a subclass of IOException.
			// Both paths rethrow unchecked, so the interface method declares no checked exception.
			throw new UncheckedIOException(ie);
		} finally {
			// Runs on both the success and the failure path, so the connection is also closed
			// after an error.
			apiWriteEntry.disconnect();
		}
	}

	@Override
	public void createPoint(String serviceIp,String servicePort,PointInfo pi) {
		// Wraps the single point in a list so that one code path handles creation.
		List<PointInfo> pis=new ArrayList<PointInfo>(); 
		pis.add(pi);
		createPoint(serviceIp,servicePort,pis);
	}	
	/**
	 * 写数据
	 * @param serviceIp ip地址
	 * @param servicePort 服务端口
	 * @param pds pd 数据包装
	 */
	@Override
	public void writePoint(String serviceIp, String servicePort, List<PointData> pds) {
		// A null or empty list returns at once without opening a connection.
		if(pds!=null&&!pds.isEmpty()){
			ApiWriteEntry apiWriteEntry=null;
			try {
				apiWriteEntry=new ApiWriteEntry(false);
				apiWriteEntry.connect(serviceIp, Integer.parseInt(servicePort));
				// The whole list is converted to one array and written in a single writeMultiPoint
				// call.
				DNAPointVal[] vals = EdnaApiHelper.convertPointData(pds);
				apiWriteEntry.writeMultiPoint(vals);
				apiWriteEntry.disconnect();
			} catch (SocketException e) {
				e.printStackTrace();
				logger.error("通讯异常，请查看IP地址和端口!" + e.getMessage());
				// The caller learns that the values were not written.
				throw new UncheckedIOException(e);
			} catch (IOException ie) {
				logger.error("IO异常，请查看IP地址和端口!" + ie.getMessage());
				throw new UncheckedIOException(ie);
			} finally {
				apiWriteEntry.disconnect();
			}
		}
	}
	@Override
	public void writePoint(String serviceIp, String servicePort, PointData pd) {
		ApiWriteEntry apiWriteEntry=null;
		try {
			apiWriteEntry=new ApiWriteEntry(false);
			apiWriteEntry.connect(serviceIp, Integer.parseInt(servicePort));
			DNAPointVal val = EdnaApiHelper.convertPointData(pd);
			// Only the point id from pd and the Val field of the converted value are sent. Any
			// other fields of the DNAPointVal are not used here.
			apiWriteEntry.writeSinglePoint(pd.getPointId(), val.Val);
			apiWriteEntry.disconnect();
		} catch (SocketException e) {
			e.printStackTrace();
			logger.error("通讯异常，请查看IP地址和端口!" + e.getMessage());
			throw new UncheckedIOException(e);
		} catch (IOException ie) {
			logger.error("IO异常，请查看IP地址和端口!" + ie.getMessage());
			throw new UncheckedIOException(ie);
		} finally {
			apiWriteEntry.disconnect();
		}
	}
	 
	//写历史数据
	@Override
	public Integer putHistoryData(String fullPointName, List<PointData> pds) {
		// Remains null when pds is empty or a failure is swallowed. Otherwise it holds what
		// updateVals returns.
		Integer result = null;
		ApiEntry apiEntry = null;
		try {
			apiEntry = new ApiEntry(address, port);
			
			// A null pds throws NullPointerException here, which the catch for Exception logs
			// before null is returned.
			if (!pds.isEmpty()) {
				DNAVal[] vals = new DNAVal[pds.size()];
				for (int i = 0; i < vals.length; i++) {
					vals[i] = new DNAVal();
					// A null value is written as 0.0; otherwise the Number is widened with
					// doubleValue. Time and status are copied from each item unchanged.
					vals[i].DValue = pds.get(i).getValue() == null ? 0.0 : pds.get(i).getValue().doubleValue();
					vals[i].Time = pds.get(i).getUtcTime();
					vals[i].Status = pds.get(i).getStatus();
				}
				
				// Every value is stored under fullPointName, whatever point id the individual
				// PointData items carry.
				result = apiEntry.updateVals(fullPointName, vals);
			}
		} catch (SocketException e) {
			e.printStackTrace();
			logger.error("putHistoryData通讯异常，请查看IP地址和端口!" + e.getMessage());
		} catch (UnknownHostException ue) {
			logger.error("不支持编码的异常!" + ue.getMessage());
		}catch (Exception ex) {
			logger.error("EDNA异常!" + ex.getMessage());
		}
		return result;
	}

	
	


	public String getAddress() {
		return address;
	}

	/**
	 * Only the read methods and putHistoryData use this field, starting with their next call.
	 * createPoint and writePoint take their host as a parameter.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	
}
