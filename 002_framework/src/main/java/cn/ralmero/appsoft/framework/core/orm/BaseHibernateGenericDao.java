package cn.ralmero.appsoft.framework.core.orm;

import cn.ralmero.appsoft.framework.core.orm.exception.HibernateDaoException;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 基於Hibernate的類型化泛型基礎DAO類
 * 
 * @param <T>
 *            對象類型.
 */
public interface BaseHibernateGenericDao<T> {


	/**
	 * 返回持久化對象.
	 * 
	 * @param id
	 *            主鍵值
	 * @return T 持久化對象
	 * @throws HibernateDaoException
	 *             查詢異常
	 */
	T get(Serializable id) throws HibernateDaoException;

	/**
	 * 保存或更新對象.
	 * 
	 * @param entity
	 *            待保存的對象
	 * @throws HibernateDaoException
	 *             保存更新異常
	 */
	void save(T entity) throws HibernateDaoException;

	/**
	 * 刪除對象
	 * 
	 * @param entity
	 */
	void delete(T entity) throws HibernateDaoException;
	/**
	 * 根據主鍵刪除對象
	 * 
	 * @param id
	 */
	void delete(Serializable id)throws HibernateDaoException ;
	/**
	 * 查找所有的對象
	 * 
	 * @return
	 * @throws HibernateDaoException
	 */
	List<T> findAll() throws HibernateDaoException ;
	
}
