/*
 * Spring SQLExceptionTranslator that wraps each SQLException in a HibernateDaoException whose
 * message carries the task and the SQL. A null task prints as empty brackets, and a null sql
 * prints as null.
 */
package cn.ralmero.appsoft.framework.core.orm.exception;

import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.support.SQLExceptionTranslator;

public class HibernateDaoExceptionTranslator implements
		SQLExceptionTranslator {

	@Override
	public DataAccessException translate(String task, String sql, SQLException ex) {
		if(task == null)
			task = "";
		return new HibernateDaoException(buildMessage(task, sql), ex);
	}
	
	private String buildMessage(String task, String sql){
		String messageFormat = "数据库操作异常: Failed to execute the task [%s], and the executed sql is : '%s'. ";
		return String.format(messageFormat, task, sql);
	}

}
