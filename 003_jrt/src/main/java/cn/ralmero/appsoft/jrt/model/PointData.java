/*
 * A serializable holder for one sample of a point, passed between the real-time services and their
 * clients.
 */
package cn.ralmero.appsoft.jrt.model;

import java.io.Serializable;

/**
 * One value of a point: value, UTC time in seconds with a millisecond part, and status. Ordered by
 * UTC time.
 */
public class PointData implements Serializable, Comparable<PointData> {

	private static final long serialVersionUID = 1L;

	private String pointId;// 测点ID
	private Double value;// 值
	private Integer utcTime;// UTC时间(秒)
	/**
	 * This is the millisecond part within the second given by utcTime.
	 */
	private Integer msTime;// 毫秒
	private Short status;// 状态

	public PointData() {
		super();
	}

	public PointData(String pointId, Double value, Integer utcTime, Integer msTime, Short status) {
		super();
		this.pointId = pointId;
		this.value = value;
		this.utcTime = utcTime;
		this.msTime = msTime;
		this.status = status;
	}

	@Override
	public int compareTo(PointData o) {
		// Only utcTime is compared, so two samples in the same second with different msTime
		// compare equal. A null utcTime on either side throws NullPointerException.
		return utcTime.compareTo(o.utcTime);
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Integer getUtcTime() {
		return utcTime;
	}

	public void setUtcTime(Integer utcTime) {
		this.utcTime = utcTime;
	}

	public Integer getMsTime() {
		return msTime;
	}

	public void setMsTime(Integer msTime) {
		this.msTime = msTime;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}
}
