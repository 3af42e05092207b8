/*
 * Static conversions for the eDNA real-time layer. They convert between "yyyy-MM-dd HH:mm:ss"
 * strings, Dates and UTC seconds, and between the client PointData and the service types DNAVal,
 * DNAPointVal, DNAPointConfig and PointConfigRec. A new SimpleDateFormat is built on each call, so
 * the time methods share no formatter. They parse and format in the JVM default time zone.
 */
package cn.ralmero.appsoft.jrt.common;

import cn.ralmero.appsoft.jrt.model.PointData;
import cn.ralmero.appsoft.jrt.model.PointInfo;
import cn.ralmero.appsoft.jrt.yb.DNAPointConfig;
import cn.ralmero.appsoft.jrt.yb.DNAPointVal;
import cn.ralmero.appsoft.jrt.yb.DNAVal;

import com.instep.jedna.data.PointConfigRec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Time conversions ("yyyy-MM-dd HH:mm:ss" and UTC seconds) and conversions between the models of
 * the services and those of the clients.
 */
public abstract class EdnaApiHelper {

	/**
	 * This is the pattern of every time string that IOperatorRealTime takes.
	 */
	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 写数据时的状态 */
	public static short usStatus = 0;

	/** 时间字符串转UTC秒 */
	public static int parseDateStringToUTC(String date) throws ParseException {
		// Milliseconds are divided by 1000 and cast to int; for example, a time 90.5 s after the
		// epoch gives 90.
		return (int) (new SimpleDateFormat(DATE_PATTERN).parse(date).getTime() / 1000);
	}

	/** 时间字符串转Date */
	public static Date toDate(String date) {
		try {
			return new SimpleDateFormat(DATE_PATTERN).parse(date);
		} catch (ParseException e) {
			// The checked ParseException is wrapped as unchecked, unlike parseDateStringToUTC,
			// which lets it through.
			throw new IllegalArgumentException("时间格式必须为" + DATE_PATTERN + ": " + date, e);
		}
	}

	/** 两个时间相差的秒数 */
	public static Long secondsDiff(Date end, Date begin) {
		// Integer division truncates, so a gap of 1999 ms gives 1.
		return (end.getTime() - begin.getTime()) / 1000;
	}

	/** UTC秒转时间字符串 */
	public static String parseUTCLongToDate(Integer utcTime) {
		// The 1000L makes the product a long, so 90 becomes 90000 ms without int overflow.
		return new SimpleDateFormat(DATE_PATTERN).format(new Date(utcTime * 1000L));
	}

	public static PointData convertPointData(cn.ralmero.appsoft.jrt.instep.PointData pd) {
		// The source value carries no point name, so pointId is null.
		return new PointData(null, pd.getDValue(), pd.getUtcTime(), pd.getMsTime(), pd.getStatus());
	}

	/** null when there is no value */
	public static PointData convertPointData(DNAVal val, String fullPointName) {
		if (val == null) {
			return null;
		}
		// DNAVal has no millisecond part, so msTime is 0.
		return new PointData(fullPointName, val.DValue, val.Time, 0, val.Status);
	}

	public static DNAPointVal convertPointData(PointData pd) {
		DNAPointVal val = new DNAPointVal();
		val.Name = pd.getPointId();
		// Null fields become 0, because DNAVal holds primitives.
		val.Val.DValue = pd.getValue() == null ? 0.0 : pd.getValue();
		val.Val.Time = pd.getUtcTime() == null ? 0 : pd.getUtcTime();
		val.Val.Status = pd.getStatus() == null ? 0 : pd.getStatus();
		return val;
	}

	public static DNAPointVal[] convertPointData(List<PointData> pds) {
		// Index i of the array matches index i of the list.
		DNAPointVal[] vals = new DNAPointVal[pds.size()];
		for (int i = 0; i < vals.length; i++) {
			vals[i] = convertPointData(pds.get(i));
		}
		return vals;
	}

	/** 以点名为键的值转为列表 */
	public static List<PointData> convertPointDatas(Map<String, DNAVal> map) {
		List<PointData> pds = new ArrayList<PointData>();
		// The list follows the map's iteration order; a null value gives a null entry.
		for (Map.Entry<String, DNAVal> entry : map.entrySet()) {
			pds.add(convertPointData(entry.getValue(), entry.getKey()));
		}
		return pds;
	}

	/** 以时间为键的一个点的历史值转为列表 */
	public static List<PointData> convertHistoryPointDatas(Map<String, DNAVal> map, String fullPointName) {
		List<PointData> pds = new ArrayList<PointData>();
		// The time keys are dropped, and every entry gets the same point name.
		for (DNAVal val : map.values()) {
			pds.add(convertHistoryPointData(val, fullPointName));
		}
		return pds;
	}

	public static PointData convertHistoryPointData(DNAVal val, String fullPointName) {
		// A history value converts the same way as a realtime one.
		return convertPointData(val, fullPointName);
	}

	public static DNAPointConfig[] convertPointInfo(List<PointInfo> pis) {
		DNAPointConfig[] cfgs = new DNAPointConfig[pis.size()];
		// One config is built per PointInfo, in list order.
		for (int i = 0; i < cfgs.length; i++) {
			PointInfo pi = pis.get(i);
			cfgs[i] = new DNAPointConfig();
			cfgs[i].setShortID(pi.getPointId());
			cfgs[i].setLongID(pi.getLongId());
			cfgs[i].setDesc(pi.getDesc());
			cfgs[i].setUnits(pi.getUnits());
			cfgs[i].setSzPointType(pi.getPointType());
			cfgs[i].setdHistoryDeadBand(pi.getHistoryDeadBand());
		}
		return cfgs;
	}

	public static PointConfigRec convertPointCfg(PointInfo pi) {
		PointConfigRec rec = new PointConfigRec();
		// The same six fields as in convertPointInfo go to the jedna record.
		rec.shortId = pi.getPointId();
		rec.longId = pi.getLongId();
		rec.pointType = pi.getPointType();
		rec.desc = pi.getDesc();
		rec.units = pi.getUnits();
		rec.historyDeadBand = pi.getHistoryDeadBand();
		return rec;
	}
}
