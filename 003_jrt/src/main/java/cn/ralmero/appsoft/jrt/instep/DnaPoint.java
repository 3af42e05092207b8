/*
 * A serializable bean with a point's name, description and units.
 * ICallNativeRemote.DnaGetAllPointFromService returns arrays of it, so it must stay serializable
 * to pass through RMI.
 */
package cn.ralmero.appsoft.jrt.instep;

import java.io.Serializable;

public class DnaPoint implements Serializable{
	
	/**
	 * The fixed UID keeps older serialized forms readable only while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = -1L;
	
	private String m_pointName;
	private String m_desc;
	private String m_units;
	
	public String getPointName() {
		return m_pointName;
	}
	public void setPointName(String mPointName) {
		m_pointName = mPointName;
	}
	
	public String getDesc() {
		return m_desc;
	}
	public void setDesc(String mDesc) {
		this.m_desc = mDesc;
	}
	
	
	public String getUnits() {
		return m_units;
	}
	public void setUnits(String mUnits) {
		m_units = mUnits;
	}
	
	
}
