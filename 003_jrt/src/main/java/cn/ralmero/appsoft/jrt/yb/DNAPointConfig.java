/*
 * Mutable holder for one point's configuration: point name, tag name, description, units, point
 * type and history deadband. The public fields and the getter/setter pairs read and write the same
 * values, and nothing is validated.
 */
package cn.ralmero.appsoft.jrt.yb;

public class DNAPointConfig {
	// 点名
	public String  shortID;
	// 标签名
	public String   longID;
	// 描述
	public String   desc;
	// 单位
	public String units;
	// 点类型
	public String szPointType;
	//历史死区
	public double dHistoryDeadBand;
	

	public String getShortID() {
		return shortID;
	}
	public void setShortID(String shortID) {
		this.shortID = shortID;
	}
	public String getLongID() {
		return longID;
	}
	public void setLongID(String longID) {
		this.longID = longID;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getUnits() {
		return units;
	}
	public void setUnits(String units) {
		this.units = units;
	}
	public String getSzPointType() {
		return szPointType;
	}
	public void setSzPointType(String szPointType) {
		this.szPointType = szPointType;
	}
	public double getdHistoryDeadBand() {
		return dHistoryDeadBand;
	}
	/**
	 * There is no range check, so a negative or NaN deadband is stored as given.
	 */
	public void setdHistoryDeadBand(double dHistoryDeadBand) {
		this.dHistoryDeadBand = dHistoryDeadBand;
	}
}
