package cn.ralmero.appsoft.jrt.yb;

import cn.ralmero.appsoft.jrt.common.EdnaApiHelper;
import cn.ralmero.appsoft.jrt.model.PointData;
import cn.ralmero.appsoft.jrt.socket.SocketEntry;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Read client of the eDNA directory service at address:port with DNAVal results: each call is
 * handed to a SocketEntry for the same address and port. History results are keyed by the sample
 * time as "yyyy-MM-dd HH:mm:ss", realtime and matrix results by point name.
 */
public class ApiEntry {

	/** Raw history: every stored sample in the range. */
	public static int HIST_RAW = 0;
	public static int HIST_AVG = SocketEntry.HIST_AVG;
	public static int HIST_SNAP = SocketEntry.HIST_SNAP;
	public static int HIST_MIN = SocketEntry.HIST_MIN;
	public static int HIST_MAX = SocketEntry.HIST_MAX;

	private SocketEntry entry;

	public ApiEntry(String address, int port) throws SocketException, UnknownHostException {
		entry = new SocketEntry(InetAddress.getByName(address).getHostAddress(), port);
	}

	public DNAVal getRealtimeTagValue(String fullPointName) {
		return toDNAVal(entry.getRealtimeTagValue(fullPointName));
	}

	public Map<String, DNAVal> getRealtimeTagValues(String[] fullPointNames) {
		Map<String, DNAVal> result = new LinkedHashMap<String, DNAVal>();
		for (Map.Entry<String, PointData> e : entry.getRealtimeTagValuesMap(fullPointNames).entrySet()) {
			result.put(e.getKey(), toDNAVal(e.getValue()));
		}
		return result;
	}

	public Map<String, DNAVal> getHistoryTagRawValues(String fullPointName, String beginTime, String endTime) {
		return getHistoryTagValues(fullPointName, beginTime, endTime, 0, HIST_RAW);
	}

	public Map<String, DNAVal> getHistoryTagValues(String fullPointName, String beginTime, String endTime, long period, int type) {
		Map<String, DNAVal> result = new LinkedHashMap<String, DNAVal>();
		for (PointData pd : entry.getHistoryTagValues(fullPointName, beginTime, endTime, (int) period, type)) {
			result.put(EdnaApiHelper.parseUTCLongToDate(pd.getUtcTime()), toDNAVal(pd));
		}
		return result;
	}

	public Map<String, DNAVal> getHistoryMatrixValues(String beginTime, String endTime, int type, String[] fullPointNames) {
		List<String> names = new ArrayList<String>();
		for (String name : fullPointNames) {
			names.add(name);
		}
		Map<String, DNAVal> result = new LinkedHashMap<String, DNAVal>();
		for (PointData pd : entry.getHistoryMatrixValues(beginTime, endTime, type, names)) {
			result.put(pd.getPointId(), toDNAVal(pd));
		}
		return result;
	}

	public List<String> getRTServs() {
		return entry.getRTServs();
	}

	/** 写历史值, 返回状态 */
	public int updateVals(String fullPointName, DNAVal[] vals) {
		PointData[] pds = new PointData[vals.length];
		for (int i = 0; i < vals.length; i++) {
			pds[i] = new PointData(fullPointName, vals[i].DValue, vals[i].Time, 0, vals[i].Status);
		}
		return entry.updateVals(fullPointName, pds);
	}

	private static DNAVal toDNAVal(PointData pd) {
		if (pd == null) {
			return null;
		}
		DNAVal val = new DNAVal();
		// A history value that did not parse has no value.
		val.DValue = pd.getValue() == null ? Double.NaN : pd.getValue();
		val.Time = pd.getUtcTime();
		val.Status = pd.getStatus();
		return val;
	}
}
