/*
 * The contract between clients and the real-time database layer, with values as PointData and
 * point definitions as PointInfo. Reads take full point names and time strings, while point
 * creation and writes name a service by IP and port.
 */
package cn.ralmero.appsoft.jrt.service;

import cn.ralmero.appsoft.jrt.model.PointData;
import cn.ralmero.appsoft.jrt.model.PointInfo;

import java.util.List;

/**
 * 实时库操作接口: reads of realtime and history values, point creation and writes. Times are
 * "yyyy-MM-dd HH:mm:ss", periods in seconds, full point names Site.Service.ShortID.
 */
public interface IOperatorRealTime {

	// 添加点到内存
	void addPointMemory(String fullPointName, int refInterval);

	// 获取实时点
	PointData getRealTimeData(String fullPointName);

	// 获取多个实时点
	List<PointData> getRealTimeData(List<String> fullPointNames);

	// 历史详细数据
	List<PointData> getHistoryRawData(String fullPointName, String beginTime, String endTime);

	// 按周期的快照数据
	List<PointData> getHistorySnapData(String fullPointName, String beginTime, String endTime, int period);

	// 某个时间点的快照数据
	PointData getHistorySnapData(String fullPointName, String hisTime);

	// 快照矩阵数据
	List<PointData> getHistoryMatrixSnapData(List<String> fullPointNames, String hisTime);

	/**
	 * Average, maximum and minimum each come as a pair: with a period in seconds the result is a
	 * list, without one it is a single PointData for the range.
	 */
	List<PointData> getAvgHistoryData(String fullPointName, String beginTime, String endTime, int period);

	PointData getAvgHistoryData(String fullPointName, String beginTime, String endTime);

	List<PointData> getMaxHistoryData(String fullPointName, String beginTime, String endTime, int period);

	PointData getMaxHistoryData(String fullPointName, String beginTime, String endTime);

	List<PointData> getMinHistoryData(String fullPointName, String beginTime, String endTime, int period);

	PointData getMinHistoryData(String fullPointName, String beginTime, String endTime);

	// 实时库列表
	List<String> getRealTimeServices();

	/**
	 * This maps a full point name to its long id as a String.
	 */
	String getLongId(String fullPointName);

	// 创建实时点
	void createPoint(String serviceIp, String servicePort, List<PointInfo> pis);

	/**
	 * These are single-item overloads of the list forms that take the same service IP and port
	 * strings.
	 */
	void createPoint(String serviceIp, String servicePort, PointInfo pi);

	// 写数据
	void writePoint(String serviceIp, String servicePort, List<PointData> pds);

	/**
	 * Writes take the IP and the port as strings.
	 */
	void writePoint(String serviceIp, String servicePort, PointData pd);

	// 写历史数据
	Integer putHistoryData(String fullPointName, List<PointData> pds);
}
