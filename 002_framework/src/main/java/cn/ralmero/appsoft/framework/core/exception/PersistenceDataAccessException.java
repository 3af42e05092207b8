/*
 * A concrete unchecked subclass of Spring's abstract DataAccessException for the persistence
 * layer, carrying a message and optionally the underlying cause.
 */
package cn.ralmero.appsoft.framework.core.exception;

import org.springframework.dao.DataAccessException;

/**
 * 由持久层替换DataAccessException基类异常.
 * 
 * 
 */
public class PersistenceDataAccessException extends DataAccessException {

	private static final long serialVersionUID = -1250244773127557530L;

	public PersistenceDataAccessException(String msg) {
		super(msg);
	}

	public PersistenceDataAccessException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
