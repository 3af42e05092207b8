/*
 * Serves the IOperatorRealTime contract over a socket connection. Reads (real-time values,
 * snapshot and aggregate history, the service list) go to the SocketEntry, while point creation
 * and value writes go to the SocketWriteEntry. Both collaborators arrive through the setters and
 * must be set before any call that uses them. The history queries differ only in the SocketEntry
 * constant they pass. The single-value aggregate forms ask for one period as long as the whole
 * range and take its first row. List writes above 100 points are split by newTableList into
 * ordered batches, and each batch is sent with its own writeMultiPoint call.
 */
package cn.ralmero.appsoft.jrt.service;

import cn.ralmero.appsoft.jrt.common.EdnaApiHelper;
import cn.ralmero.appsoft.jrt.model.PointData;
import cn.ralmero.appsoft.jrt.model.PointInfo;
import cn.ralmero.appsoft.jrt.socket.SocketEntry;
import cn.ralmero.appsoft.jrt.socket.SocketWriteEntry;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EdnaSocketApiService1 implements IOperatorRealTime {

	protected final Log logger = LogFactory.getLog(getClass());

	/**
	 * Source of every read call; stays null until setSocketEntry runs.
	 */
	private SocketEntry socketEntry;

	/**
	 * Target of createPoint and writePoint; stays null until setSocketWriteEntry runs.
	 */
	private SocketWriteEntry socketWriteEntry;

	@Override
	public void addPointMemory(String fullPointName, int refInterval) {

	}

	@Override
	public PointData getRealTimeData(String fullPointName) {
		return this.socketEntry.getRealtimeTagValue(fullPointName);
	}

	@Override
	public List<PointData> getRealTimeData(List<String> fullPointNames) {
		return this.socketEntry.getRealtimeTagValuesList(fullPointNames
				.toArray(new String[0]));
	}

	@Override
	public List<PointData> getHistoryRawData(String fullPointName,
			String beginTime, String endTime) {
		return null;
	}

	@Override
	public List<PointData> getHistorySnapData(String fullPointName,
			String beginTime, String endTime, int period) {
		List<PointData> pds = socketEntry.getHistoryTagValues(fullPointName,
				beginTime, endTime, period, SocketEntry.HIST_SNAP);
		return pds;
	}

	@Override
	public List<PointData> getHistoryMatrixSnapData(List<String> fullPointName,
			String hisTime) {
		// Stays empty only if the date fails to parse; otherwise it is replaced by the SocketEntry
		// result.
		List<PointData> list = new ArrayList<>();
		try {
			// The same instant is given as start and end, so the matrix holds each named point's
			// snapshot at that one moment; the text time is converted to UTC first.
			list = this.socketEntry.getHistoryMatrixValues(
					EdnaApiHelper.parseDateStringToUTC(hisTime),
					EdnaApiHelper.parseDateStringToUTC(hisTime),
					SocketEntry.HIST_SNAP, fullPointName);
		} catch (ParseException e) {
			// A parse failure is logged rather than thrown, and the caller receives the empty
			// list.
			logger.error("解析日期字符串错误!" + e.getMessage());
		}
		return list;
	}

	@Override
	public List<PointData> getAvgHistoryData(String fullPointName,
			String beginTime, String endTime, int period) {

		List<PointData> pds = socketEntry.getHistoryTagValues(fullPointName,
				beginTime, endTime, period, SocketEntry.HIST_AVG);
		return pds;
	}

	@Override
	public PointData getAvgHistoryData(String fullPointName, String beginTime,
			String endTime) {
		// The period is the span in seconds between beginTime and endTime, so the whole range
		// forms one bucket: 10:00:00 to 11:00:00 gives 3600 and a single average row.
		List<PointData> pds = socketEntry.getHistoryTagValues(fullPointName,
				beginTime, endTime, EdnaApiHelper.secondsDiff(
						EdnaApiHelper.toDate(endTime),
						EdnaApiHelper.toDate(beginTime)).intValue(),
				SocketEntry.HIST_AVG);
		PointData pd = null;
		// When the service returns no row, the result is null rather than an exception.
		if (!pds.isEmpty())
			pd = pds.get(0);
		return pd;
	}

	@Override
	public List<PointData> getMaxHistoryData(String fullPointName,
			String beginTime, String endTime, int period) {
		List<PointData> pds = socketEntry.getHistoryTagValues(fullPointName,
				beginTime, endTime, period, SocketEntry.HIST_MAX);
		return pds;
	}

	@Override
	public PointData getMaxHistoryData(String fullPointName, String beginTime,
			String endTime) {
		// Same whole-range period as the average form, here asking for the maximum.
		List<PointData> pds = socketEntry.getHistoryTagValues(fullPointName,
				beginTime, endTime, EdnaApiHelper.secondsDiff(
						EdnaApiHelper.toDate(endTime),
						EdnaApiHelper.toDate(beginTime)).intValue(),
				SocketEntry.HIST_MAX);
		PointData pd = null;
		if (!pds.isEmpty())
			pd = pds.get(0);
		return pd;
	}

	@Override
	public List<PointData> getMinHistoryData(String fullPointName,
			String beginTime, String endTime, int period) {
		List<PointData> pds = socketEntry.getHistoryTagValues(fullPointName,
				beginTime, endTime, period, SocketEntry.HIST_MIN);
		return pds;
	}

	@Override
	public PointData getMinHistoryData(String fullPointName, String beginTime,
			String endTime) {
		// Same whole-range period, here asking for the minimum.
		List<PointData> pds = socketEntry.getHistoryTagValues(fullPointName,
				beginTime, endTime, EdnaApiHelper.secondsDiff(
						EdnaApiHelper.toDate(endTime),
						EdnaApiHelper.toDate(beginTime)).intValue(),
				SocketEntry.HIST_MIN);
		PointData pd = null;
		if (!pds.isEmpty())
			pd = pds.get(0);
		return pd;
	}

	@Override
	public List<String> getRealTimeServices() {
		return this.socketEntry.getRTServs();
	}

	@Override
	public String getLongId(String fullPointName) {
		return null;
	}

	@Override
	public void createPoint(String serviceIp, String servicePort,
			List<PointInfo> pis) {
		// Integer.parseInt throws NumberFormatException if servicePort is not a decimal number.
		this.socketWriteEntry.SendConfigRec(serviceIp,
				Integer.parseInt(servicePort), pis);
	}

	@Override
	public void createPoint(String serviceIp, String servicePort, PointInfo pi) {
		// A one-element list lets a single point go through the same batch call.
		List<PointInfo> pis = new ArrayList<PointInfo>();
		pis.add(pi);
		this.socketWriteEntry.SendConfigRec(serviceIp,
				Integer.parseInt(servicePort), pis);
	}

	@Override
	public void writePoint(String serviceIp, String servicePort,
			List<PointData> pds) {
		int current_count = 0;
		// A null or empty list sends nothing.
		if (pds != null && !pds.isEmpty()) {
			if (pds.size() > 100) { // 超过100点时分批写入，每批最多100点
				// Kept in insertion order, so the batches go out in the order of pds.
				Map<String, ArrayList<PointData>> map1 = new LinkedHashMap<String, ArrayList<PointData>>();
				// Batch keys count up from this value; newTableList increments it before each put,
				// so the first batch is keyed "1".
				Integer k = current_count;
				// A copy, so pds may be any kind of list.
				Map<String, ArrayList<PointData>> map = newTableList(
						new ArrayList<PointData>(pds), 100, map1, k);
				for (Map.Entry<String, ArrayList<PointData>> entry : map.entrySet()) {
					this.socketWriteEntry.writeMultiPoint(serviceIp,
							Integer.parseInt(servicePort), entry.getValue());
				}
			} else {
				// Up to 100 points go out in one call, with pds passed as given.
				this.socketWriteEntry.writeMultiPoint(serviceIp,
						Integer.parseInt(servicePort), pds);
			}
		}
	}

	@Override

	public void writePoint(String serviceIp, String servicePort, PointData pd) {
		// The point id is passed separately, and the value goes out as a one-element array.
		List<PointData> pds = new ArrayList<PointData>();
		pds.add(pd);
		this.socketWriteEntry.writeSinglePoint(serviceIp,
				Integer.parseInt(servicePort), pd.getPointId(),
				pds.toArray(new PointData[0]));
	}

	/**
	 * Puts the first num items of list under the next key as one batch, removes them from a clone,
	 * and recurses on what is left until it is empty. Example with 250 points, num 100 and k 0:
	 * keys "1", "2" and "3" receive 100, 100 and 50 points. Each batch adds one level of
	 * recursion, and map is filled in place as well as returned.
	 */
	public Map<String, ArrayList<PointData>> newTableList(
			ArrayList<PointData> list, int num,
			Map<String, ArrayList<PointData>> map, Integer k) {
		List<PointData> tempList = new ArrayList<PointData>();
		int size = list.size();
		List<PointData> newList = (List<PointData>) list.clone();
		for (int i = 0; i < size; i++) {
			if (i < num) {
				PointData pd = (PointData) list.get(i);
				tempList.add(pd);
			}
		}
		if ((list != null) && (size != 0)) {
			// k is a local Integer, so the increment reaches only the recursive call, which keeps
			// the keys consecutive.
			k += 1;
			map.put(String.valueOf(k), (ArrayList<PointData>) tempList);
			for (int i = 0; i < tempList.size(); i++) {
				PointData tempStr = (PointData) tempList.get(i);
				// Removal goes by equals and takes the first match; the batched items lead the
				// clone, so they are the ones removed.
				boolean isContains = newList.contains(tempStr);

				if (isContains) {
					newList.remove(tempStr);
				}
			}
			newTableList((ArrayList<PointData>) newList, num, map, k);
			return map;
		} else {
			return map;
		}
	}

	public SocketEntry getSocketEntry() {
		return socketEntry;
	}

	/**
	 * Must run before any read method is called.
	 */
	public void setSocketEntry(SocketEntry socketEntry) {
		this.socketEntry = socketEntry;
	}

	public SocketWriteEntry getSocketWriteEntry() {
		return socketWriteEntry;
	}

	/**
	 * Must run before createPoint or writePoint is called.
	 */
	public void setSocketWriteEntry(SocketWriteEntry socketWriteEntry) {
		this.socketWriteEntry = socketWriteEntry;
	}

	@Override
	public PointData getHistorySnapData(String fullPointName, String hisTime) {
		return null;
	}

	@Override
	public Integer putHistoryData(String fullPointName, List<PointData> pds) {
		return null;
	}

}
