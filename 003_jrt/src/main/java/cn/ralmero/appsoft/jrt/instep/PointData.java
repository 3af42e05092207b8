/*
 * An immutable, serializable sample: a double value, an int time, a sub-second time part and a
 * short status code. Remote history and real-time calls return it.
 */
package cn.ralmero.appsoft.jrt.instep;

import java.io.Serializable;

public class PointData  implements Serializable{
	private static final long serialVersionUID = 5873772436931236721L;


	private double m_dValue;
	private int m_utcTime;
	/**
	 * This holds the sub-second part of the time, as returned by the HS reads.
	 */
	private int m_msTime;
	private short m_status;
	
	public short getStatus() {
		return m_status;
	}

	public PointData(double d_value,int utcTime,int msTime,short status) {
		super();
		m_dValue = d_value;
		m_utcTime = utcTime;
		m_msTime = msTime;
		m_status = status;
	}

	public double getDValue() {
		return m_dValue;
	}
	public int getUtcTime() {
		return m_utcTime;
	}
	public int getMsTime() {
		return m_msTime;
	}
	
	
}
