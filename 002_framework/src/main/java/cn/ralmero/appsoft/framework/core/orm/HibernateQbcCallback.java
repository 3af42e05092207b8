/*
 * Callback that runs a query on a Hibernate Criteria and returns its result.
 */
package cn.ralmero.appsoft.framework.core.orm;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;

public  interface HibernateQbcCallback {
	public Object doQuery(Criteria criteria) throws HibernateException ;
}
