/*
 * Unchecked DataAccessException that is the base exception of this ORM layer, with or without a
 * cause.
 */
package cn.ralmero.appsoft.framework.core.orm.exception;

import org.springframework.dao.DataAccessException;

public class HibernateDaoException extends DataAccessException {

	private static final long serialVersionUID = 5514969344380887736L;
	
	public HibernateDaoException(String msg) {
		super(msg);
	}
	
	public HibernateDaoException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
