/*
 * An immutable, serializable pair of a native scan handle and the status the native query
 * returned, so both can travel through RMI.
 */
package cn.ralmero.appsoft.jrt.instep;

import java.io.Serializable;

public class Key implements Serializable{

	private static final long serialVersionUID = -1L;

	private int m_key;
	private int m_returnStatus;
	
	public Key(int key, int returnStatus) {
		super();
		m_key = key;
		m_returnStatus = returnStatus;
	}

	public int getKey() {
		return m_key;
	}

	public int getReturnStatus() {
		return m_returnStatus;
	}
	
}
