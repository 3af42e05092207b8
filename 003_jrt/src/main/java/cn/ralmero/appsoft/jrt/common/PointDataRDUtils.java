package cn.ralmero.appsoft.jrt.common;

import cn.ralmero.appsoft.jrt.model.PointData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class PointDataRDUtils {

	/**
	 * Removes duplicate points by UTC time, skipping null points and points
	 * without a time. For duplicates the last point wins, kept at the
	 * position where that time first appeared.
	 */
	public static List<PointData> rd(List<PointData> pointDatas) {
		// Null passes through; empty input gives a new empty list.
		if (pointDatas == null) {
			return pointDatas;
		}
		// Insertion order is kept; a repeated time replaces the point but keeps its first
		// position.
		Map<Integer, PointData> rdMap = new LinkedHashMap<>();
		for (PointData pd : pointDatas) {
			if(pd == null||pd.getUtcTime() == null ){
				continue;
			}
			rdMap.put(pd.getUtcTime(), pd);
		}
		List<PointData> list = new ArrayList<PointData>();
		list.addAll(rdMap.values());
		return list;
	}
}
