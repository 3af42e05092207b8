/*
 * Reads and writes process point data through two native back ends: every read goes through the
 * YinBuNativeApi instance in yb_api, while registering a point in memory, creating points and
 * writing values call static CallNativeApi methods. History reads turn the date strings into UTC
 * with EdnaApiHelper, open a query that yields a Key, fetch one block with DnaGetNextHistBlockUTC
 * and convert each element into the model PointData. Creating and writing points each run a fixed
 * sequence: initialize to get a key, connect, queue records one by one, flush, then close the
 * socket. Failures of the native calls are caught and logged, so callers get empty lists, null or
 * an empty string instead of exceptions.
 */
package cn.ralmero.appsoft.jrt.service;

import cn.ralmero.appsoft.jrt.common.EdnaApiHelper;
import cn.ralmero.appsoft.jrt.instep.Key;
import cn.ralmero.appsoft.jrt.instep.YinBuNativeApi;
import cn.ralmero.appsoft.jrt.model.PointData;
import cn.ralmero.appsoft.jrt.model.PointInfo;
import cn.ralmero.appsoft.jrt.yb.ApiWriteEntry;

import com.excelsior.xFunction.xFunctionException;
import com.instep.jedna.calldll.CallNativeApi;
import com.instep.jedna.data.BaseResponse;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 支持 美国EDNA版本
 * 
 */
public class EdnaApiService implements IOperatorRealTime{
	
	/**
	 * Built with getClass(), so a subclass logs under its own class name instead of this one.
	 */
	protected final Log logger = LogFactory.getLog(getClass());
	
	/**
	 * Shared by every read method. If the constructor's creation throws RemoteException the field
	 * stays null and the failure is only logged; setYb_api replaces it.
	 */
	protected  YinBuNativeApi yb_api;
	
	/**
	 * Prints the stack trace and logs the error but does not rethrow, so construction always
	 * completes.
	 */
	public EdnaApiService(){
		try {
			yb_api = new YinBuNativeApi();
		} catch (RemoteException e) {
			e.printStackTrace();
			logger.error("北京印步-构造方法失败! "+e.getMessage());
		}
	}

	/**
	 * Replaces the instance that every yb_api-based read below uses from then on.
	 */
	public void setYb_api(YinBuNativeApi yb_api) {
		this.yb_api = yb_api;
	}

	@Override
	public void addPointMemory(String fullPointName, int refInterval)  {
		try{
			CallNativeApi.EzSvcAddPoint(fullPointName,refInterval);				
		}catch(xFunctionException  e){
			logger.error("美国EDNA-调用添加点到内存方法失败! "+e.getMessage());
		}
	}

	@Override
	public PointData getRealTimeData(String fullPointName) {
		PointData pd = null;
		try {
			pd = EdnaApiHelper.convertPointData(yb_api.DnaGetRTValue(fullPointName));
		} catch (RemoteException e) {
			logger.error("北京印步-获取实时数据失败! "+e.getMessage());
		}
		return pd ;
	}
	
	@Override
	public List<PointData> getHistoryRawData(String fullPointName,
			String beginTime, String endTime) {
		// Used only for the debug timing line, which divides the elapsed milliseconds by 1000F, so
		// 1500 ms is logged as 1.5 seconds.
		long startTime = System.currentTimeMillis();
		// Created before the try, so a failure returns an empty list, or the entries already
		// converted if it happens partway through the loop.
		List<PointData> pds = new ArrayList<PointData>();
		try {
			// Both bounds go through parseDateStringToUTC before the query; the returned Key is
			// the handle the next call reads from.
			Key key = yb_api.DnaGetHistRawUTC(fullPointName, EdnaApiHelper.parseDateStringToUTC(beginTime), EdnaApiHelper.parseDateStringToUTC(endTime));
			// DnaGetNextHistBlockUTC drains the key, so this one call reads every sample.
			cn.ralmero.appsoft.jrt.instep.PointData[] pdsarr = yb_api.DnaGetNextHistBlockUTC(key);
			// An empty block skips conversion and leaves pds empty; the catch-all Exception
			// handler also covers a failing date parse.
			if(pdsarr.length>0){
				List<cn.ralmero.appsoft.jrt.instep.PointData> pointDatas = Arrays.asList(pdsarr);
				for(cn.ralmero.appsoft.jrt.instep.PointData pd : pointDatas){
					pds.add(EdnaApiHelper.convertPointData(pd));
				}
			}
		} catch (Exception e) {
			logger.error("北京印步-获取历史数据原始值失败! "+e.getMessage());
		}
		logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
		return pds;
	}

	@Override
	public List<PointData> getHistorySnapData(String fullPointName,
			String beginTime, String endTime, int period) {
		long startTime = System.currentTimeMillis();
		List<PointData> pds = new ArrayList<PointData>();
		try {
			// Same flow as the raw query, but period is passed through as the snapshot interval.
			Key key = yb_api.DnaGetHistSnapUTC(fullPointName, EdnaApiHelper.parseDateStringToUTC(beginTime), EdnaApiHelper.parseDateStringToUTC(endTime), period);
			cn.ralmero.appsoft.jrt.instep.PointData[] pdsarr = yb_api.DnaGetNextHistBlockUTC(key);
			if(pdsarr.length > 0){
				List<cn.ralmero.appsoft.jrt.instep.PointData> pointDatas = Arrays.asList(pdsarr);
				for(cn.ralmero.appsoft.jrt.instep.PointData pd : pointDatas){
					pds.add(EdnaApiHelper.convertPointData(pd));
				}
			}
		} catch (Exception e) {
			logger.error("北京印步-获取历史数据快照值失败! "+e.getMessage());
		}
		logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
		return pds;
	}

	@Override
	public List<PointData> getAvgHistoryData(String fullPointName,
			String beginTime, String endTime, int period) {
		long startTime = System.currentTimeMillis();
		List<PointData> pds = new ArrayList<PointData>();
		try {
			// Same flow as the snapshot query, with the native average query supplying one value
			// per period.
			Key key = yb_api.DnaGetHistAvgUTC(fullPointName, EdnaApiHelper.parseDateStringToUTC(beginTime), EdnaApiHelper.parseDateStringToUTC(endTime), period);
			cn.ralmero.appsoft.jrt.instep.PointData[] pdsarr = yb_api.DnaGetNextHistBlockUTC(key);
			if(pdsarr.length>0){
				List<cn.ralmero.appsoft.jrt.instep.PointData> pointDatas = Arrays.asList(pdsarr);
				for(cn.ralmero.appsoft.jrt.instep.PointData pd : pointDatas){
					pds.add(EdnaApiHelper.convertPointData(pd));
				}
			}
		} catch (Exception e) {
			logger.error("北京印步-获取历史数据平均值失败! "+e.getMessage());
		}
		logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
		return pds;
	}

	@Override
	public PointData getAvgHistoryData(String fullPointName, String beginTime,
			String endTime) {
		long startTime = System.currentTimeMillis();
		PointData pd = null;
		try {
			// Whole-range average: the period is the gap that secondsDiff reports between the two
			// dates, narrowed with intValue, so the range is asked for as one interval and only
			// the first element of the block is returned.
			Key key = yb_api.DnaGetHistAvgUTC(fullPointName, EdnaApiHelper.parseDateStringToUTC(beginTime), EdnaApiHelper.parseDateStringToUTC(endTime),EdnaApiHelper.secondsDiff(EdnaApiHelper.toDate(endTime), EdnaApiHelper.toDate(beginTime)).intValue());
			cn.ralmero.appsoft.jrt.instep.PointData[] pdsarr = yb_api.DnaGetNextHistBlockUTC(key);
			// On an empty block or any caught failure the method returns null, not an empty value.
			if(pdsarr.length>0){
				pd = EdnaApiHelper.convertPointData(pdsarr[0]);
			}
		} catch (Exception e) {
			logger.error("北京印步-获取历史数据平均值失败! "+e.getMessage());
		}
		logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
		return pd;
	}

	@Override
	public List<PointData> getMaxHistoryData(String fullPointName,
			String beginTime, String endTime, int period) {
		long startTime = System.currentTimeMillis();
		List<PointData> pds = new ArrayList<PointData>();
		try {
			// Same list flow as the average query, with the native maximum query supplying one
			// value per period.
			Key key = yb_api.DnaGetHistMaxUTC(fullPointName, EdnaApiHelper.parseDateStringToUTC(beginTime), EdnaApiHelper.parseDateStringToUTC(endTime), period);
			cn.ralmero.appsoft.jrt.instep.PointData[] pdsarr = yb_api.DnaGetNextHistBlockUTC(key);
			if(pdsarr.length > 0){
				List<cn.ralmero.appsoft.jrt.instep.PointData> pointDatas = Arrays.asList(pdsarr);
				for(cn.ralmero.appsoft.jrt.instep.PointData pd : pointDatas){
					pds.add(EdnaApiHelper.convertPointData(pd));
				}
			}
		} catch (Exception e) {
			logger.error("北京印步-获取历史数据最大值失败! "+e.getMessage());
		}
		logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
		return pds;
	}

	@Override
	public PointData getMaxHistoryData(String fullPointName, String beginTime,
			String endTime) {
		long startTime = System.currentTimeMillis();
		PointData pd = null;
		try {
			// Whole-range maximum: the period is the secondsDiff gap between the two dates, and
			// only pdsarr[0] is kept.
			Key key = yb_api.DnaGetHistMaxUTC(fullPointName, EdnaApiHelper.parseDateStringToUTC(beginTime), EdnaApiHelper.parseDateStringToUTC(endTime), EdnaApiHelper.secondsDiff(EdnaApiHelper.toDate(endTime), EdnaApiHelper.toDate(beginTime)).intValue());
			cn.ralmero.appsoft.jrt.instep.PointData[] pdsarr = yb_api.DnaGetNextHistBlockUTC(key);
			if(pdsarr.length>0){
				pd = EdnaApiHelper.convertPointData(pdsarr[0]);
			}
		} catch (Exception e) {
			logger.error("北京印步-获取历史数据最大值失败! "+e.getMessage());
		}
		logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
		return pd;
	}

	@Override
	public List<PointData> getMinHistoryData(String fullPointName,
			String beginTime, String endTime, int period) {
		long startTime = System.currentTimeMillis();
		List<PointData> pds = new ArrayList<PointData>();
		try {
			// Same list flow, with the native minimum query supplying one value per period.
			Key key = yb_api.DnaGetHistMinUTC(fullPointName, EdnaApiHelper.parseDateStringToUTC(beginTime), EdnaApiHelper.parseDateStringToUTC(endTime), period);
			cn.ralmero.appsoft.jrt.instep.PointData[] pdsarr = yb_api.DnaGetNextHistBlockUTC(key);
			if(pdsarr.length > 0){
				List<cn.ralmero.appsoft.jrt.instep.PointData> pointDatas = Arrays.asList(pdsarr);
				for(cn.ralmero.appsoft.jrt.instep.PointData pd : pointDatas){
					pds.add(EdnaApiHelper.convertPointData(pd));
				}
			}
		} catch (Exception e) {
			logger.error("北京印步-获取历史数据最小值失败! "+e.getMessage());
		}
		logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
		return pds;
	}

	@Override
	public PointData getMinHistoryData(String fullPointName, String beginTime,
			String endTime) {
		long startTime = System.currentTimeMillis();
		PointData pd = null;
		try {
			// Whole-range minimum built the same way as the maximum above: secondsDiff gap as the
			// period, first element only.
			Key key = yb_api.DnaGetHistMinUTC(fullPointName, EdnaApiHelper.parseDateStringToUTC(beginTime), EdnaApiHelper.parseDateStringToUTC(endTime), EdnaApiHelper.secondsDiff(EdnaApiHelper.toDate(endTime), EdnaApiHelper.toDate(beginTime)).intValue());
			cn.ralmero.appsoft.jrt.instep.PointData[] pdsarr = yb_api.DnaGetNextHistBlockUTC(key);
			if(pdsarr.length>0){
				pd = EdnaApiHelper.convertPointData(pdsarr[0]);
			}
		} catch (Exception e) {
			logger.error("北京印步-获取历史数据最小值失败! "+e.getMessage());
		}
		logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
		return pd;
	}

	@Override
	public List<String> getRealTimeServices() {
		long startTime = System.currentTimeMillis();
		List<String> services = new ArrayList<String>();
		try {
			// Lists the real-time services known to the native API.
			String[] arr = yb_api.DnaGetRTServiceList();
			if(arr.length>0){
				// Arrays.asList returns a fixed-size list backed by arr, so a caller that adds to
				// it gets UnsupportedOperationException, unlike the empty ArrayList returned when
				// arr is empty or the call fails.
				services = Arrays.asList(arr);
			}
		} catch (RemoteException e) {
			logger.error("北京印步-获取实时服务列表失败! "+e.getMessage());
		}
		logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
		return services;
	}

	@Override
	public String getLongId(String fullPointName) {
		// Stays the empty string if LongIdFromShortId throws, so callers should check for "" as
		// well as the returned id.
		String result = "";
		try {
			result = yb_api.LongIdFromShortId(fullPointName);
		} catch (RemoteException e) {
			logger.error("北京印步-获取longId失败! "+e.getMessage());
		}
		return result;
	}

	@Override
	public void createPoint(String serviceIp,String servicePort,List<PointInfo> pis) {
		long startTime = System.currentTimeMillis();
		// An empty list returns at once without opening any connection.
		if(!pis.isEmpty()){
			try {
				// Every later call must pass the key returned here; the size argument is 10 * 1024
				// * 1024 = 10,485,760.
				com.instep.jedna.data.Key key = CallNativeApi.DnaUniversalInitialize(false, true, true, 10 * 1024 * 1024, "szCacheFileName", "szCacheDriveDir");
				Long lkey = key.getKey();
				if (lkey < 0) {//lkey，调用API过程中需要始终传入head里的lkey的值
					logger.debug("美国EDNA-初始化服务失败! Error(Key) = "+lkey);
					// Nothing is connected yet, so returning here leaves no socket to close.
					return;
				}
				// servicePort must parse as a short (-32768 to 32767): "5000" works, while "65000"
				// throws NumberFormatException, which the xFunctionException catch does not
				// handle. The same host and port are passed twice.
				BaseResponse response = CallNativeApi.DnaUniversalDataConnect(lkey, serviceIp, Short.parseShort(servicePort), serviceIp, Short.parseShort(servicePort));
				int status = response.getReturnStatus();
				if (status != 0) {
					logger.debug("美国EDNA-连接服务失败! Error(status) = "+status);
					// Returns without calling DnaUniversalCloseSocketSoft, since the connect did
					// not succeed.
					return;
				}
				for(PointInfo pi : pis){
					// Records are only queued here and go out at the flush below. On the first
					// failing record the method closes the connection and returns before flushing,
					// so this call flushes none of the batch.
					response = CallNativeApi.DnaAddConfigRec(lkey, EdnaApiHelper.convertPointCfg(pi));
					status = response.getReturnStatus();
					if (status != 0) {
						logger.debug("美国EDNA-将测点信息添加队列出现异常! Error(status) = "+status +" ; point= "+pi.getDesc());
						CallNativeApi.DnaUniversalCloseSocketSoft(lkey);
						return;
					}
				}
				// Sends the queued configuration records in one flush, tagged as CONFIG_REC.
				response = CallNativeApi.DnaFlushUniversalRecord(lkey, ApiWriteEntry.CONFIG_REC);
				status = response.getReturnStatus();
				if (status != 0) {
					logger.debug("美国EDNA-实时服务刷新记录失败! Error(status) = "+status);
					CallNativeApi.DnaUniversalCloseSocketSoft(lkey);
					return;
				}
				// Closes only if the connection is still up; the failure branches above close
				// before returning.
				if (CallNativeApi.IsDnaUniversalConnected(lkey)) {//lkey，调用API过程中需要始终传入head里的lkey的值
					CallNativeApi.DnaUniversalCloseSocketSoft(lkey);
				}
			} catch (xFunctionException e) {
				logger.error("美国EDNA-创建点失败! "+e.getMessage());
			}
			logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
		}
		
	}

	@Override
	public void createPoint(String serviceIp, String servicePort, PointInfo pi) {
		long startTime = System.currentTimeMillis();
		List<PointInfo> pis =  new ArrayList<PointInfo>();
		pis.add(pi);
		createPoint(serviceIp, servicePort, pis);
		logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
	}

	@Override
	public void writePoint(String serviceIp, String servicePort,List<PointData> pds) {
		long startTime = System.currentTimeMillis();
		// As with createPoint, an empty list opens no connection.
		if(!pds.isEmpty()){
			try {
				com.instep.jedna.data.Key key = CallNativeApi.DnaUniversalInitialize(false, true, true, 10 * 1024 * 1024, "szCacheFileName", "szCacheDriveDir");
				Long lkey = key.getKey();
				if (lkey < 0) {//lkey，调用API过程中需要始终传入head里的lkey的值
					logger.debug("美国EDNA-初始化服务失败! Error(Key) = "+lkey);
					return;
				}
				BaseResponse response = CallNativeApi.DnaUniversalDataConnect(lkey, serviceIp, Short.parseShort(servicePort), serviceIp, Short.parseShort(servicePort));
				int status = response.getReturnStatus();
				if (status != 0) {
					logger.debug("美国EDNA-连接服务失败! Error(status) = "+status);
					return;
				}
				// One timestamp in whole seconds is shared by every record in the batch, e.g.
				// 12,345,678 ms becomes 12,345 s.
				long lTime = System.currentTimeMillis() / 1000;
				for(PointData pd : pds){
					// Each record uses the point id, the shared timestamp, 0 parsed as a short,
					// the status held in EdnaApiHelper.usStatus, and the point's value. The first
					// failing record closes the socket and returns before the flush.
					response = CallNativeApi.DnaAddRec(lkey, pd.getPointId(), lTime, Short.parseShort("0"), EdnaApiHelper.usStatus, pd.getValue());
					status = response.getReturnStatus();
					if (status != 0) {
						logger.debug("美国EDNA-将测点写入数据异常! Error(status) = "+status);
						CallNativeApi.DnaUniversalCloseSocketSoft(lkey);
						return;
					}
				}
				// Flushes the queued values in one call, tagged as DATA_REC instead of CONFIG_REC.
				response = CallNativeApi.DnaFlushUniversalRecord(lkey, ApiWriteEntry.DATA_REC);
				status = response.getReturnStatus();
				if (status != 0) {
					logger.debug("美国EDNA-实时服务刷新记录失败! Error(status) = "+status);
					CallNativeApi.DnaUniversalCloseSocketSoft(lkey);
					return;
				}
				if (CallNativeApi.IsDnaUniversalConnected(lkey)) {//lkey，调用API过程中需要始终传入head里的lkey的值
					CallNativeApi.DnaUniversalCloseSocketSoft(lkey);
				}
			} catch (xFunctionException e) {
				logger.error("美国EDNA-创建点失败! "+e.getMessage());
			}
			logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
		}
		
	}

	@Override
	public void writePoint(String serviceIp, String servicePort, PointData pd) {
		long startTime = System.currentTimeMillis();
		List<PointData> pds = new ArrayList<PointData>();
		pds.add(pd);
		writePoint(serviceIp, servicePort, pds);
		logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
	}

	@Override
	public List<PointData> getRealTimeData(List<String> fullPointNames) {
		long startTime = System.currentTimeMillis();
		List<PointData> pds = new ArrayList<PointData>();
		// A null or empty name list returns an empty list without calling the native API.
		if(fullPointNames!=null&&!fullPointNames.isEmpty()){
			try {
				// All names go in one batched request; toArray(new String[0]) lets the list
				// allocate an array of the right size.
				cn.ralmero.appsoft.jrt.instep.PointData[] pointDatas = yb_api.DNAGetRTAllList(fullPointNames.toArray(new String[0]));
				// A null or empty reply leaves pds empty; only RemoteException is caught here.
				if(pointDatas != null && pointDatas.length > 0){
					for(int i=0;i<pointDatas.length;i++){
						pds.add(EdnaApiHelper.convertPointData(pointDatas[i]));
					}
				}
			} catch (RemoteException e) {
				logger.error("北京印步-获取多点实时数据失败! "+e.getMessage());
			}
		}
		logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
		return pds;
	}

    @Override
    public PointData getHistorySnapData(String fullPointName, String hisTime) {
        // Snapshot at one instant: begin and end are both hisTime with period 1, and the first
        // result is returned, or null when there is none.
        List<PointData> list = getHistorySnapData(fullPointName, hisTime, hisTime, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<PointData> getHistoryMatrixSnapData(
            List<String> fullPointNames, String hisTime) {
        // Results are appended in the order of the names, one snapshot query per name.
        List<PointData> pds = new ArrayList<PointData>();
        long startTime = System.currentTimeMillis();
        if(fullPointNames!=null&&!fullPointNames.isEmpty()){
            for(String pointName : fullPointNames){
              List<PointData> list = getHistorySnapData(pointName, hisTime, hisTime, 1);
              // A point with no data adds nothing, so list positions do not line up with the input
              // names.
              pds.addAll(list);
            }
        }
        logger.debug("\r<br>执行耗时 : "+(System.currentTimeMillis() - startTime) / 1000F + " 秒 ");
        return pds;
    }

    @Override
    public Integer putHistoryData(String fullPointName, List<PointData> pds) {
        return null;
    }
}
