package cn.ralmero.appsoft.framework.core.orm;

import cn.ralmero.appsoft.framework.commons.util.ParamsHelper;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.transform.Transformers;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.support.incrementer.DataFieldMaxValueIncrementer;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * The Class HibernateDaoTemplate.
 */
@SuppressWarnings("serial")
public class HibernateDaoTemplate extends HibernateTemplate {

	/** The id genarater. */
	protected DataFieldMaxValueIncrementer idGenarater;

	/**
	 * Sets the id genarater.
	 * 
	 * @param idGenarater
	 *            the new id genarater
	 */
	protected void setIdGenarater(DataFieldMaxValueIncrementer idGenarater) {
		this.idGenarater = idGenarater;
	}

	/**
	 * Gets the id genarater.
	 * 
	 * @return the id genarater
	 */
	public DataFieldMaxValueIncrementer getIdGenarater() {
		return idGenarater;
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.orm.hibernate3.HibernateTemplate#getSession()
	 */
	@Deprecated
	public Session getSession(){
		return super.getSession();
	}
	/**
	 * Decides whether the entity can be saved directly; currently always true.
	 * 
	 * @param vo
	 *            the vo
	 * @param session
	 *            the session
	 * @return true, if successful
	 */
	private boolean autoSettingIdentify(final Object vo, Session session) {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.orm.hibernate3.HibernateTemplate#saveOrUpdate(java.lang.Object)
	 */
	/**
	 * Save or update.
	 * 
	 * @param entity
	 *            the entity
	 */
	public void saveOrUpdate(final Object entity) {
		executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				// Spring rejects the write here when the session flush mode is below COMMIT and
				// the template is not set to flush eagerly.
				checkWriteOperationAllowed(session);
				if (autoSettingIdentify(entity, session)) {
					session.saveOrUpdate(entity);
				} else {
					if (!session.contains(entity)) {
						session.merge(entity);
					} else {
						session.update(entity);
					}
				}
				return null;
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.orm.hibernate3.HibernateTemplate#update(java.lang.Object)
	 */
	@Override
	public void update(final Object entity) {
		executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				checkWriteOperationAllowed(session);
				session.update(entity);
				return null;
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.orm.hibernate3.HibernateTemplate#merge(java.lang.Object)
	 */
	public Object merge(final Object entity) throws DataAccessException {
		return executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				autoSettingIdentify(entity, session);
				checkWriteOperationAllowed(session);
				return session.merge(entity);
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.orm.hibernate3.HibernateTemplate#persist(java.lang.Object)
	 */
	public void persist(final Object entity) throws DataAccessException {
		executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				if (autoSettingIdentify(entity, session)) {
					session.persist(entity);
				} else {
					session.update(entity);
				}
				return null;
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.orm.hibernate3.HibernateTemplate#save(java.lang.Object)
	 */
	public Serializable save(final Object entity) throws DataAccessException {
		return (Serializable) executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				autoSettingIdentify(entity, session);
				checkWriteOperationAllowed(session);
				return session.save(entity);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.orm.hibernate3.HibernateTemplate#delete(java.lang.Object)
	 */
	@Override
	public void delete(Object entity) {
		// A null entity is ignored instead of reaching Hibernate.
		if (entity == null) {
			return;
		}
		super.delete(entity);
	}

	/**
	 * Delete.
	 * 
	 * @param clazz
	 *            the clazz
	 * @param pk
	 *            the pk
	 * @return the int
	 */
	public int delete(final Class clazz, final Serializable pk) {
		final ClassMetadata metadata = getSessionFactory().getClassMetadata(clazz);
		return (Integer) executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// This bulk HQL delete goes straight to the database. It does not cascade or
				// change instances already loaded in the session, and it returns the number of
				// rows removed.
				String hql = String.format("delete %1$s where %2$s = :pk", metadata.getEntityName(),
						metadata.getIdentifierPropertyName());
				return new Integer(session.createQuery(hql).setParameter("pk", pk).executeUpdate());
			}
		});
	}

	/**
	 * 根据参数和实例属性查询数据，如果实例列表为null则无条件查询所有数据
	 * 
	 * @param clazz
	 *            the clazz
	 * @param criteria
	 *            the criteria
	 * @param orders
	 *            the order
	 * @return the list
	 */
	public List findByProperties(final Class clazz, final Map<String, ?> criteria, final QueryOrder... orders) {
		// A null map lists every row of the class.
		return (List) executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				return prepareCriteria(clazz, session, criteria, orders).list();
			}
		});
	}

	/**
	 * 分页查询
	 * 
	 * @param clazz
	 *            the clazz
	 * @param criteria
	 *            the criteria
	 * @param offset
	 *            the offset
	 * @param maxResults
	 *            the max results
	 * @param orders
	 *            the order
	 * @return the pagination list
	 */
	public PaginationList findByProperties(final Class clazz, final Map<String, ?> criteria, final int offset,
			final int maxResults, final QueryOrder... orders) {
		return (PaginationList) executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Criteria criCount = null;
				Long total = -1l;
				Criteria cri = prepareCriteria(clazz, session, criteria, orders);
				// With maxResults of 0 or less no paging is applied and the total is the list
				// size; -1 marks that no count ran. The count criteria is built without orders.
				if (maxResults > 0) {
					criCount = prepareCriteria(clazz, session, criteria);
					criCount.setProjection(Projections.rowCount());
					total = (Long) criCount.uniqueResult();
					cri.setFirstResult(offset).setMaxResults(maxResults);
				}
				List list = cri.list();
				return new PaginationList(list, total == -1 ? list.size() : total);
			}
		});
	}

	/**
	 * 根据实例属性查询,返回分页对象。
	 * 
	 * @param object
	 *            the object
	 * @param offset
	 *            the offset
	 * @param maxResults
	 *            the max results
	 * @param orders
	 *            the order
	 * @return the pagination list
	 */
	public PaginationList findByExample(final Object object, final int offset, final int maxResults,
			final QueryOrder... orders) {
		return (PaginationList) executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Criteria criteria = session.createCriteria(object.getClass());
				// excludeZeroes drops numeric properties equal to zero, on top of null ones, which
				// Example ignores anyway. Identifiers and associations never take part in an
				// Example.
				Example example = Example.create(object).excludeZeroes();
				criteria.add(example);
				// The total is counted on the same criteria before paging and orders are added.
				// The projection is then cleared, and the root entity transformer set again, so the
				// list returns entities.
				criteria.setProjection(Projections.rowCount());
				int total = ((Number) criteria.uniqueResult()).intValue();
				criteria.setProjection(null).setResultTransformer(Criteria.ROOT_ENTITY).setFirstResult(offset).setMaxResults(maxResults);
				for (QueryOrder order : orders) {
					if (order != null)
						order.appendHibernateOrder(criteria);
				}
				prepareCriteria(criteria);
				List list = criteria.list();
				return new PaginationList(list, total);
			}
		});
	}

	/**
	 * 列出某实例所有数据,不排序
	 * 
	 * @param clazz
	 *            the clazz
	 * @return the list
	 */
	public List findAll(Class clazz) {
		// The explicit empty array selects the varargs overload; a bare findAll(clazz) would
		// resolve to this method and recurse.
		return findAll(clazz, new QueryOrder[] {});
	}

	/**
	 * 列举某实例所有数据.
	 * 
	 * @param clazz
	 *            the clazz
	 * @param orders
	 *            the order
	 * @return the list
	 */
	public List findAll(Class clazz, QueryOrder... orders) {
		return findByProperties(clazz, null, orders);
	}

	/**
	 * 列举某实例所有数据,分页.
	 * 
	 * @param clazz
	 *            the clazz
	 * @param offset
	 *            the offset
	 * @param maxResults
	 *            the max results
	 * @param orders
	 *            the order
	 * @return the pagination list
	 */
	public PaginationList findAll(Class clazz, int offset, int maxResults, QueryOrder... orders) {
		return findByProperties(clazz, null, offset, maxResults, orders);
	}

	/**
	 * 按属性条件查找
	 * 
	 * @param clazz
	 *            the clazz
	 * @param propertyName
	 *            the propert name
	 * @param propertyValue
	 *            the propert value
	 * @param orders
	 *            the order
	 * @return the list
	 */
	public List findByProperty(Class clazz, String propertyName, Object propertyValue, QueryOrder... orders) {
		return findByProperties(clazz, ParamsHelper.build(propertyName, propertyValue), orders);
	}

	/**
	 * Find by property.
	 * 
	 * @param clazz
	 *            the clazz
	 * @param propertyName
	 *            the property name
	 * @param propertyValue
	 *            the propert value
	 * @param offset
	 *            the offset
	 * @param maxResults
	 *            the max results
	 * @param order
	 *            the order
	 * @return the pagination list
	 */
	public PaginationList findByProperty(Class clazz, String propertyName, Object propertyValue, int offset,
			int maxResults, QueryOrder... order) {
		return findByProperties(clazz, ParamsHelper.build(propertyName, propertyValue), offset, maxResults, order);
	}

	/**
	 * 按属性值集合条件查找
	 * 
	 * @param clazz
	 *            the clazz
	 * @param propertyName
	 *            the property name
	 * @param propertyValues
	 *            the propert values
	 * @param orders
	 *            the order
	 * @return the list
	 */
	@SuppressWarnings( { "unchecked" })
	public List findByPropertyValues(
			final Class clazz,
			final String propertyName,
			final Collection propertyValues,
			final QueryOrder... orders) {
		// An empty collection matches nothing, so no empty IN list is sent to the database.
		if (propertyValues.isEmpty())
			return new ArrayList();
		return (List) executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Criteria criteria = session.createCriteria(clazz);
				criteria.add(Restrictions.in(propertyName, propertyValues));
				for (QueryOrder order : orders) {
					if (order != null)
						order.appendHibernateOrder(criteria);
				}
				prepareCriteria(criteria);
				return criteria.list();
			}
		});
	}

	/**
	 * 按主键集合条件查找
	 * 
	 * @param clazz
	 *            the clazz
	 * @param ids
	 *            the ids
	 * @param orders
	 *            the order
	 * @return the list
	 */
	@SuppressWarnings( { "unchecked" })
	public List findByIdList(Class clazz, Collection ids, QueryOrder... orders) {
		ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		// A class with no Hibernate mapping yields an empty list without querying.
		if (meta != null) {
			return findByPropertyValues(clazz, meta.getIdentifierPropertyName(), ids, orders);
		}
		return new ArrayList();
	}

	/**
	 * 按主键数组条件查找
	 * 
	 * @param clazz
	 *            the clazz
	 * @param ids
	 *            the ids
	 * @param orders
	 *            the order
	 * @return the list
	 */
	@SuppressWarnings("unchecked")
	public List findByIdList(Class clazz, Serializable[] ids, QueryOrder... orders) {
		return findByIdList(clazz, Arrays.asList(ids), orders);
	}

	/**
	 * 按属性唯一条件查找
	 * 
	 * @param clazz
	 *            the clazz
	 * @param propertyName
	 *            the property name
	 * @param value
	 *            the value
	 * @param orders
	 *            the order
	 * @return the object
	 */
	public Object uniqueByProperty(Class clazz, String propertyName, Object value, QueryOrder... orders) {
		return uniqueByProperties(clazz, ParamsHelper.build(propertyName, value), orders);
	}

	/**
	 * 按条件唯一查询。
	 * 
	 * @param clazz
	 *            the clazz
	 * @param criteria
	 *            the criteria
	 * @param orders
	 *            the order
	 * @return the object
	 */
	public Object uniqueByProperties(final Class clazz, final Map<String, ?> criteria, final QueryOrder... orders) {
		return executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Capping at one row stops uniqueResult from throwing when several rows match. The
				// first row by the given orders wins, and the result is null when none match.
				return prepareCriteria(clazz, session, criteria, orders).setFirstResult(0).setMaxResults(1)
						.uniqueResult();
			}
		});
	}

	/**
	 * 查询记录条数
	 * 
	 * @param clazz
	 *            the clazz
	 * @return the long
	 */
	public long count(Class clazz) {
		return count(clazz, null);
	}

	/**
	 * 满足条件的数据的记录数
	 * 
	 * @param clazz
	 *            the clazz
	 * @param key
	 *            the key of query
	 * @param value
	 *            the value
	 * @return the long
	 */
	public long count(Class clazz, String key, Object value) {
		return count(clazz, ParamsHelper.build(key, value));
	}

	/**
	 * 满足条件的数据的记录数
	 * 
	 * @param clazz
	 *            the clazz
	 * @param criteria
	 *            the criteria
	 * @return the long
	 */
	public long count(final Class<?> clazz, final Map<String, ?> criteria) {
		return (Long) executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Criteria cri = prepareCriteria(clazz, session, criteria);
				cri.setProjection(Projections.rowCount());
				return cri.uniqueResult();
			}
		});
	}

	/**
	 * 返回某字段值的和
	 * 
	 * @param clazz
	 *            the clazz
	 * @param fieldName
	 *            the field name
	 * @param criteria
	 *            the criteria
	 * @return the number
	 */
	public Number sum(final Class<?> clazz, final String fieldName, final Map<String, ?> criteria) {
		return (Number) executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Criteria cri = prepareCriteria(clazz, session, criteria);
				// SUM over no matching rows gives null, not zero.
				cri.setProjection(Projections.sum(fieldName));
				return cri.uniqueResult();
			}
		});
	}

	/**
	 * 返回某字段最大
	 * 
	 * @param <U>
	 *            the generic type
	 * @param clazz
	 *            the clazz
	 * @param fieldName
	 *            the field name
	 * @param criteria
	 *            the criteria
	 * @return the u
	 */
	public <U> U max(final Class<?> clazz, final String fieldName, final Map<String, ?> criteria) {
		return (U) executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Criteria cri = prepareCriteria(clazz, session, criteria);
				// MAX, like MIN below, returns null when no row matches. The cast to U is
				// unchecked and can only fail at the caller.
				cri.setProjection(Projections.max(fieldName));
				return cri.uniqueResult();
			}
		});
	}

	/**
	 * 返回某字段最小
	 * 
	 * @param <U>
	 *            the generic type
	 * @param clazz
	 *            the clazz
	 * @param fieldName
	 *            the field name
	 * @param criteria
	 *            the criteria
	 * @return the u
	 */
	public <U> U min(final Class<?> clazz, final String fieldName, final Map<String, ?> criteria) {
		return (U) executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Criteria cri = prepareCriteria(clazz, session, criteria);
				cri.setProjection(Projections.min(fieldName));
				return cri.uniqueResult();
			}
		});
	}

	/**
	 * Sets the result transformer.
	 * 
	 * @param clazz
	 *            the clazz
	 * @param query
	 *            the query
	 */
	void setResultTransformer(Class clazz, Query query) {
		// With a null class, rows keep Hibernate's default shape. A Map target yields one map per
		// row keyed by alias. Any other class is filled by aliasToBean, so every alias must match
		// a bean property.
		if (clazz != null) {
			if (Map.class.isAssignableFrom(clazz)) {
				query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			} else {
				query.setResultTransformer(Transformers.aliasToBean(clazz));
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.orm.hibernate3.HibernateTemplate#prepareCriteria(org.hibernate.Criteria)
	 */
	public void prepareCriteria(Criteria criteria) {
		super.prepareCriteria(criteria);
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.orm.hibernate3.HibernateTemplate#prepareQuery(org.hibernate.Query)
	 */
	public void prepareQuery(Query query) {
		super.prepareQuery(query);
	}

	/**
	 * 用于QBE方式的查询.
	 * 
	 * @param clazz
	 *            the clazz
	 * @param session
	 *            the session
	 * @param criteria
	 *            the properties
	 * @param orders
	 *            the order
	 * @return the criteria
	 */
	@SuppressWarnings("unchecked")
	public Criteria prepareCriteria(Class clazz, Session session, Map<String, ?> criteria, QueryOrder... orders) {
		// Builds a Criteria from a property map. Every entry adds one restriction and all of them
		// are ANDed; a null map adds none.
		Criteria c = session.createCriteria(clazz);
		HashMap<String, Criteria> criPath = new HashMap<String, Criteria>();
		// The root criteria sits under the null key. Entries with a null key are skipped below, so
		// it is never replaced, and orders receive the map holding the root and every join.
		criPath.put(null, c);
		if (criteria != null) {
			for (Map.Entry<String, ?> entry : criteria.entrySet()) {
				if (entry.getKey() == null)
					continue;
				// Dotted keys walk associations, with one sub-criteria per path prefix. For
				// "dept.company.name" the loop joins "dept" on the root and caches it as "dept".
				// It then joins "company" under it, cached as "dept.company", and the restriction
				// on "name" goes there. An operator prefix therefore belongs on the last segment,
				// as in "dept.!name". A prefix on the first segment would become part of the join
				// name.
				int assPos = entry.getKey().indexOf(".");
				Criteria parentCri = c, assCri;
				String key;
				String path = entry.getKey();
				while (assPos != -1) {
					key = entry.getKey().substring(0, assPos);
					assCri = null;
					// Joins are cached by full prefix, so "dept.name" and "dept.code" share one
					// "dept" join. Hibernate rejects the same association path being created
					// twice.
					if (criPath.containsKey(key)) {
						assCri = criPath.get(key);
					} else {
						// Left joins keep root rows whose association is null, so isNull tests on
						// joined properties can still match them.
						assCri = parentCri.createCriteria(path.substring(0, path.indexOf(".")), Criteria.LEFT_JOIN);
						criPath.put(key, assCri);
					}
					parentCri = assCri;
					path = entry.getKey().substring(assPos + 1);
					assPos = entry.getKey().indexOf(".", assPos + 1);
				}
				setNamedParameter(parentCri, path, entry.getValue());
			}
		}
		for (int i = 0; i < orders.length; i++) {
			if (orders[i] != null)
				orders[i].appendHibernateOrder(criPath);
		}
		prepareCriteria(c);
		return c;
	}

	/**
	 * Sets the named parameter.
	 * 
	 * @param criteria
	 *            the criteria
	 * @param key
	 *            the key
	 * @param paramValue
	 *            the param value
	 */
	private void setNamedParameter(Criteria criteria, String key, Object paramValue) {
		// A null value becomes IS NULL, or IS NOT NULL when the key starts with "!"; it is never
		// an equality test.
		if (paramValue == null) {
			if (key.startsWith("!")) {
				criteria.add(Restrictions.isNotNull(key.substring(1)));
			} else {
				criteria.add(Restrictions.isNull(key));
			}
			return;
		}
		if (paramValue instanceof Collection) {
			Collection collection = (Collection) paramValue;
			// An empty collection adds no restriction, so that entry stops filtering instead of
			// matching nothing. An empty array below behaves the same.
			if (collection.isEmpty())
				return;
			if (key.startsWith("!")) {
				criteria.add(Restrictions.not(Restrictions.in(key.substring(1), collection)));
			} else {
				criteria.add(Restrictions.in(key, collection));
			}
		} else if (paramValue instanceof Object[]) {
			Object[] arrays = (Object[]) paramValue;
			if (arrays.length == 0)
				return;
			if (key.startsWith("!")) {
				criteria.add(Restrictions.not(Restrictions.in(key.substring(1), arrays)));
			} else {
				criteria.add(Restrictions.in(key, arrays));
			}
		} else {
			// Only one prefix is read per key, in this order, so ">=" must be tested before ">".
			// There is no "<="; such a key is read as "<" on a property named "=...".
			if (key.startsWith("!")) {
				criteria.add(Restrictions.ne(key.substring(1), paramValue));
			} else if (key.startsWith(">=")) {
				criteria.add(Restrictions.ge(key.substring(2), paramValue));
			} else if (key.startsWith(">")) {
				criteria.add(Restrictions.gt(key.substring(1), paramValue));
			} else if (key.startsWith("<")) {
				criteria.add(Restrictions.lt(key.substring(1), paramValue));
			} else if (key.startsWith("%")) {
				criteria.add(Restrictions.like(key.substring(1), (String) paramValue, MatchMode.ANYWHERE));
			} else if (key.startsWith("^")) {
				criteria.add(Restrictions.like(key.substring(1), (String) paramValue, MatchMode.START));
			} else if (key.startsWith("$")) {
				criteria.add(Restrictions.like(key.substring(1), (String) paramValue, MatchMode.END));
			} else {
				criteria.add(Restrictions.eq(key, paramValue));
			}
		}
	}

	// -- 基础查询方法 --//
	/**
	 * Sets the array parameters.
	 * 
	 * @param q
	 *            the query
	 * @param cq
	 *            the count query
	 * @param parameters
	 *            the parameters
	 */
	private void setArrayParameters(Query q, Query cq, Object... parameters) {
		if (parameters == null || parameters.length <= 0)
			return;
		for (int i = 0; i < parameters.length; i++) {
			// Positional parameters are bound from index 0 in array order. The count query gets
			// the same values so both see identical filters.
			q.setParameter(i, parameters[i]);
			if (cq != null) {
				cq.setParameter(i, parameters[i]);
			}
		}
	}

	/**
	 * Sets the named parameters.
	 * 
	 * @param q
	 *            the query
	 * @param cq
	 *            the cq
	 * @param parameters
	 *            the value
	 */
	private void setNamedParameters(Query q, Query cq, Map<String, ?> parameters) {
		if (parameters != null) {
			Iterator<String> ite = parameters.keySet().iterator();
			String key = null;
			while (ite.hasNext()) {
				key = ite.next();
				// Only the query's own named parameters are bound, so map entries the query does
				// not use are skipped instead of failing the bind. Each query is checked on its
				// own, so the count query only gets names it contains.
				if (Arrays.asList(q.getNamedParameters()).contains(key)) {
					setNamedParameter(q, key, parameters.get(key));
				}
				if (cq != null && Arrays.asList(cq.getNamedParameters()).contains(key)) {
					setNamedParameter(cq, key, parameters.get(key));
				}
			}
		}
	}

	/**
	 * Sets the named parameter.
	 * 
	 * @param q
	 *            the query
	 * @param name
	 *            the name
	 * @param param
	 *            the param
	 */
	private void setNamedParameter(Query q, String name, Object param) {
		if (q != null) {
			if (param != null) {
				Class c = param.getClass();
				if (c.isArray()) {
					// Arrays and collections are bound as parameter lists, as needed for "in
					// (:name)". A null value is bound as a plain null parameter.
					q.setParameterList(name, (Object[]) param);
				} else if (Collection.class.isAssignableFrom(c)) {
					q.setParameterList(name, (Collection) param);
				} else {
					q.setParameter(name, param);
				}
			} else {
				q.setParameter(name, null);
			}
		}
	}

	/**
	 * Cal count.
	 * 
	 * @param offset
	 *            the offset
	 * @param maxResults
	 *            the max results
	 * @param resultSize
	 *            the result size
	 * @param cq
	 *            the cq
	 * @return the long
	 */
	@SuppressWarnings("unchecked")
	private long calCount(int offset, int maxResults, int resultSize, Query cq) {
		// The count query runs only when the page came back full or starts past row 0; otherwise
		// the page already holds every match. With offset 0, maxResults 20 and 7 rows, the total
		// is 7 without a second query. The count query is the same query without paging, so the
		// total is the number of rows it returns.
		if (cq != null && ((resultSize >= maxResults) || (offset != 0))) {
			List list = cq.list();
			return list.size();
		} else {
			return resultSize;
		}
	}

	/**
	 * HQL查询,此方法使用HQL（Hibernate Query
	 * Language）语句查询,参数与“？”号一一对应。请使用QueryOrder在HQL中加入排序条件。
	 * 
	 * @param clazz
	 *            the clazz
	 * @param hql
	 *            the hql
	 * @param parameters
	 *            the parameters
	 * @return the list
	 */
	@SuppressWarnings("unchecked")
	protected List find(final Class clazz, final String hql, final Object... parameters) {
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query queryObject = session.createQuery(hql);
				prepareQuery(queryObject);
				setArrayParameters(queryObject, null, parameters);
				setResultTransformer(clazz, queryObject);
				return queryObject.list();
			}
		});
	}

	/**
	 * HQL查询唯一记录.
	 * 
	 * @param clazz
	 *            the clazz
	 * @param hql
	 *            the hql
	 * @param parameters
	 *            the parameters
	 * @return the object
	 */
	@SuppressWarnings("unchecked")
	protected Object unique(final Class clazz, final String hql, final Object... parameters) {
		return execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createQuery(hql);
				setArrayParameters(q, null, parameters);
				q.setFirstResult(0).setMaxResults(1);
				setResultTransformer(clazz, q);
				return q.uniqueResult();
			}
		});

	}

	/**
	 * HQL查询
	 * 
	 * @param clazz
	 *            the clazz
	 * @param hql
	 *            the hql
	 * @param offset
	 *            the offset
	 * @param maxResults
	 *            the max results
	 * @param parameters
	 *            the parameters
	 * @return the pagination list
	 */
	@SuppressWarnings("unchecked")
	protected PaginationList findExtends(final Class clazz, final String hql, final int offset, final int maxResults,
			final Object... parameters) {
		return (PaginationList) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query queryObject = session.createQuery(hql);
				Query countObject = null;
				if (maxResults > 0) {
					// The count query is a second query built from the same HQL and exists only
					// when paging is asked for. calCount decides whether it actually runs.
					countObject = session.createQuery(hql);
					queryObject.setFirstResult(offset).setMaxResults(maxResults);
				}
				// prepareQuery runs after the page limits, so a template-wide maxResults, when set
				// above zero, replaces the page size. The paged map and native variants keep the
				// same order.
				prepareQuery(queryObject);
				setArrayParameters(queryObject, countObject, parameters);
				setResultTransformer(clazz, queryObject);
				List list = queryObject.list();
				return new PaginationList(list, calCount(offset, maxResults, list.size(), countObject));
			}
		});
	}

	/**
	 * Unique.
	 * 
	 * @param clazz
	 *            the clazz
	 * @param hql
	 *            the hql
	 * @param parameters
	 *            the parameters
	 * @return the object
	 */
	protected Object unique(final Class clazz, final String hql, final Map<String, ?> parameters) {
		return execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createQuery(hql);
				setNamedParameters(q, null, parameters);
				q.setFirstResult(0).setMaxResults(1);
				setResultTransformer(clazz, q);
				return q.uniqueResult();
			}
		});
	}

	/**
	 * HQL查询,此方法使用HQL（Hibernate Query Language）语句查询,参数为Map。
	 * 
	 * @param clazz
	 *            the clazz
	 * @param hql
	 *            the hql
	 * @param parameters
	 *            the parameters
	 * @return the list
	 */
	@SuppressWarnings("unchecked")
	protected List find(final Class clazz, final String hql, final Map<String, ?> parameters) {
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query queryObject = session.createQuery(hql);
				prepareQuery(queryObject);
				setNamedParameters(queryObject, null, parameters);
				setResultTransformer(clazz, queryObject);
				return queryObject.list();
			}
		});
	}

	/**
	 * HQL查询,此方法使用HQL（Hibernate Query Language）语句查询,参数为Map。分页。
	 * 
	 * @param clazz
	 *            the clazz
	 * @param hql
	 *            the hql
	 * @param parameters
	 *            the parameters
	 * @param offset
	 *            the offset
	 * @param maxResults
	 *            the max results
	 * @return the pagination list
	 */
	@SuppressWarnings("unchecked")
	protected PaginationList find(final Class clazz, final String hql, final Map<String, ?> parameters, final int offset,
			final int maxResults) {
		// With no map, the positional paged variant runs and binds nothing.
		if (parameters == null)
			return findExtends(clazz, hql, offset, maxResults);
		return (PaginationList) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query queryObject = session.createQuery(hql);
				Query countObject = null;
				if (maxResults > 0) {
					countObject = session.createQuery(hql);
					queryObject.setFirstResult(offset).setMaxResults(maxResults);
				}
				prepareQuery(queryObject);
				setNamedParameters(queryObject, countObject, parameters);
				setResultTransformer(clazz, queryObject);
				List list = queryObject.list();
				return new PaginationList(list, calCount(offset, maxResults, list.size(), countObject));
			}
		});
	}

	/**
	 * SQL查询
	 * 
	 * @param clazz
	 *            the clazz
	 * @param sql
	 *            the sql
	 * @param params
	 *            the params
	 * @return the list
	 */
	@SuppressWarnings("unchecked")
	protected List findByNativeSQL(final Class clazz, final String sql, final Object... params) {
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createSQLQuery(sql);
				setArrayParameters(q, null, params);
				prepareQuery(q);
				setResultTransformer(clazz, q);
				return q.list();
			}
		});
	}

	/**
	 * Find by native sql.
	 * 
	 * @param clazz
	 *            the clazz
	 * @param sql
	 *            the sql
	 * @param parameters
	 *            the parameters
	 * @return the list
	 */
	@SuppressWarnings("unchecked")
	protected List findByNativeSQL(final Class clazz, final String sql, final Map<String, ?> parameters) {
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createSQLQuery(sql);
				setNamedParameters(q, null, parameters);
				prepareQuery(q);
				setResultTransformer(clazz, q);
				return q.list();
			}
		});
	}

	/**
	 * Find by native sql.
	 * 
	 * @param clazz
	 *            the clazz
	 * @param sql
	 *            the sql
	 * @param parameters
	 *            the parameters
	 * @param offset
	 *            the offset
	 * @param maxResults
	 *            the max results
	 * @return the pagination list
	 */
	@SuppressWarnings("unchecked")
	protected PaginationList findByNativeSQL(final Class clazz, final String sql, final Map<String, ?> parameters,
			final int offset, final int maxResults) {
		return (PaginationList) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query queryObject = session.createSQLQuery(sql);
				Query countObject = null;
				if (maxResults > 0) {
					countObject = session.createSQLQuery(sql);
					queryObject.setFirstResult(offset).setMaxResults(maxResults);
				}
				prepareQuery(queryObject);
				setNamedParameters(queryObject, countObject, parameters);
				setResultTransformer(clazz, queryObject);
				List list = queryObject.list();
				return new PaginationList(list, calCount(offset, maxResults, list.size(), countObject));
			}
		});
	}

	/**
	 * Unique by native sql.
	 * 
	 * @param clazz
	 *            the clazz
	 * @param sql
	 *            the sql
	 * @param parameters
	 *            the parameters
	 * @return the object
	 */
	@SuppressWarnings("unchecked")
	protected Object uniqueByNativeSQL(final Class clazz, final String sql, final Object... parameters) {
		return execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createSQLQuery(sql);
				setArrayParameters(q, null, parameters);
				q.setFirstResult(0).setMaxResults(1);
				setResultTransformer(clazz, q);
				return q.uniqueResult();
			}
		});
	}

	/**
	 * Unique by native sql.
	 * 
	 * @param clazz
	 *            the clazz
	 * @param sql
	 *            the sql
	 * @param parameters
	 *            the parameters
	 * @return the object
	 */
	@SuppressWarnings("unchecked")
	protected Object uniqueByNativeSQL(final Class clazz, final String sql, final Map<String, ?> parameters) {
		return execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createSQLQuery(sql);
				setNamedParameters(q, null, parameters);
				q.setFirstResult(0).setMaxResults(1);
				setResultTransformer(clazz, q);
				return q.uniqueResult();
			}
		});
	}

	/**
	 * 批量修改，删除。
	 * 
	 * @param dmlHQL
	 *            the dml hql
	 * @param parameters
	 *            the parameters
	 * @return the int
	 */
	protected int bulkUpdate(final String dmlHQL, final Map<String, ?> parameters) {
		Integer updateCount = (Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				// Bulk HQL bypasses the session cache and cascades; the affected row count is
				// returned.
				Query queryObject = session.createQuery(dmlHQL);
				prepareQuery(queryObject);
				setNamedParameters(queryObject, null, parameters);
				return new Integer(queryObject.executeUpdate());
			}
		});
		return updateCount.intValue();
	}

	/**
	 * 批量修改，删除。
	 * 
	 * @param sql
	 *            the sql
	 * @param parameters
	 *            the parameters
	 * @return the int
	 */
	protected int executeNativeSql(final String sql, final Object... parameters) {
		return (Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createSQLQuery(sql);
				setArrayParameters(q, null, parameters);
				return q.executeUpdate();
			}
		});
	}

}
