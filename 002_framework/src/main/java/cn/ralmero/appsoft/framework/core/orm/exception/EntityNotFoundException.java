/*
 * Thrown when no entity of the given class has the given id, and keeps both for callers. The class
 * must be non-null, because its name builds the message.
 */
package cn.ralmero.appsoft.framework.core.orm.exception;

import java.io.Serializable;

public class EntityNotFoundException extends HibernateDaoException {
	private static final long serialVersionUID = 1L;
	
	private Serializable classId;
	private Class clazz;
	
	public Serializable getId() {
		return classId;
	}
	
	public Class getEntityClass() {
		return clazz;
	}

	public EntityNotFoundException(final Serializable classId, Class clazz) {
		super("当前实体: [" + clazz.getName() + "] 标识为 '"
				+ classId + "' 不存在(没有找到)! ");
		this.classId = classId;
		this.clazz = clazz;
	}

}
