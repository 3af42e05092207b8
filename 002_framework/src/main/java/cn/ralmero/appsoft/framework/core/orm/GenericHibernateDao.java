package cn.ralmero.appsoft.framework.core.orm;

import cn.ralmero.appsoft.framework.commons.util.ParamsHelper;
import cn.ralmero.appsoft.framework.core.orm.exception.EntityNotFoundException;
import cn.ralmero.appsoft.framework.core.orm.exception.HibernateDaoException;
import cn.ralmero.appsoft.framework.core.orm.exception.HibernateDaoExceptionTranslator;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Example;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.jdbc.support.incrementer.DataFieldMaxValueIncrementer;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 封装常用的DAO方法实现的Hibernate DAO基类
 * 
 * 
 * @param <T>
 */
public class GenericHibernateDao<T> implements BaseHibernateGenericDao<T> {

	/**
	 * getClass() names the logger after the concrete subclass, not this base class.
	 */
	protected final Log logger = LogFactory.getLog(this.getClass());
	/**
	 * One translator shared by all DAO instances; it is attached to the template whenever a
	 * session factory is set.
	 */
	private static final HibernateDaoExceptionTranslator jdbcExceptionTranslator = new HibernateDaoExceptionTranslator();

	protected DataFieldMaxValueIncrementer idGenarater;
	/**
	 * Every operation goes through this template; the protected accessors below only read and
	 * write its settings.
	 */
	protected final HibernateDaoTemplate proxy = new HibernateDaoTemplate();

	/**
	 * Must be called before any query: it wires the factory and installs the shared exception
	 * translator.
	 */
	public void setSessionFactory(SessionFactory factory) {
		proxy.setSessionFactory(factory);
		proxy.setJdbcExceptionTranslator(jdbcExceptionTranslator);
	}

	/**
	 * These settings live on the template and apply to every query this DAO runs.
	 */
	protected void setAllowCreate(boolean allowCreate) {
		proxy.setAllowCreate(allowCreate);
	}

	protected boolean isAllowCreate() {
		return proxy.isAllowCreate();
	}

	protected void setAlwaysUseNewSession(boolean alwaysUseNewSession) {
		proxy.setAlwaysUseNewSession(alwaysUseNewSession);
	}

	protected boolean isAlwaysUseNewSession() {
		return proxy.isAlwaysUseNewSession();
	}

	protected void setCacheQueries(boolean cacheQueries) {
		proxy.setCacheQueries(cacheQueries);
	}

	protected boolean isCacheQueries() {
		return proxy.isCacheQueries();
	}

	protected void setQueryCacheRegion(String queryCacheRegion) {
		proxy.setQueryCacheRegion(queryCacheRegion);
	}

	protected String getQueryCacheRegion() {
		return proxy.getQueryCacheRegion();
	}

	protected void setFetchSize(int fetchSize) {
		proxy.setFetchSize(fetchSize);
	}

	protected int getFetchSize() {
		return proxy.getFetchSize();
	}

	/**
	 * 递归获取继承树上的parameterized type
	 * 
	 * @param t
	 * @return
	 */
	protected static Type getGenericAncestralType(Type t) {
		// Only a plain Class can be walked; any other Type yields null.
		if (!(t instanceof Class)) {
			return null;
		}
		Class clazz = (Class) t;
		Type superClass = clazz.getGenericSuperclass();
		// Returns the nearest generic superclass, e.g. GenericHibernateDao<User> for class UserDao
		// extends GenericHibernateDao<User>.
		if (superClass instanceof ParameterizedType) {
			return superClass;
		} else if (superClass instanceof Class) {
			// Raw superclasses are skipped, so a subclass of UserDao still finds the typed
			// ancestor further up.
			return getGenericAncestralType(superClass);
		} else {
			// Reached when the chain ends at Object, whose generic superclass is null.
			return null;
		}
	}

	/**
	 * 查询泛华类的持久类类型
	 * 
	 * @return 持久化的class
	 */
	protected final Class getEntityClass() {
		// Resolved by reflection on every call; nothing is cached.
		Type clazz = getGenericAncestralType(getClass());
		if (clazz instanceof ParameterizedType) {
			// Takes the first type argument. An instance created directly as new
			// GenericHibernateDao<User>() has no such ancestor and fails below, because erasure
			// leaves no argument to read.
			return (Class) ((ParameterizedType) clazz).getActualTypeArguments()[0];
		} else {
			throw new HibernateDaoException("This method can only be invoked for parameterized dao class.");
		}
	}

	/**
	 * 删除对象.
	 * 
	 * @param t
	 */
	public void delete(T t) {
		// A null entity is ignored rather than passed to Hibernate.
		if (t == null) {
			return;
		}
		proxy.delete(t);
	}

	/**
	 * 按id删除对象.
	 * 
	 * @param pk
	 *            主键
	 */
	public void delete(Serializable pk) {
		final Class clazz = getEntityClass();
		final SessionFactory sf = proxy.getSessionFactory();
		final ClassMetadata meta = sf.getClassMetadata(clazz);

		proxy.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				// The entity is loaded first and deleted only if found, so an unknown id is a
				// no-op rather than an error.
				Object obj = session.get(meta.getEntityName(), pk);
				if (obj != null) {
					session.delete(obj);
				}
				return null;
			}
		});
	}

	/**
	 * 保存对象.
	 * 
	 * @param entity
	 *            待保存或是要更新的对象
	 */
	public void save(T entity) {
		// A transient entity is inserted and a detached one is updated.
		proxy.saveOrUpdate(entity);
	}

	/**
	 * 取得对象
	 * 
	 * @param id
	 * @return
	 */
	public T get(Serializable id) {
		// Returns null when no row has this id; use retrieve to get an exception instead.
		return (T) proxy.get(getEntityClass(), id);
	}

	/**
	 * 更新对象.
	 * 
	 * @param entity
	 *            待更新的对象
	 */
	public void update(T entity) {
		// Unlike save, this never inserts a new entity; it only updates an existing one.
		proxy.update(entity);
	}

	public <U> U get(Serializable id, Class<U> clazz) {
		return proxy.get(clazz, id);
	}

	public <U> void save(U entity, Class<U> clazz) {
		proxy.saveOrUpdate(entity);
	}

	public <U> void delete(U entity, Class<U> clazz) {
		if (entity != null) {
			proxy.delete(entity);
		}
	}

	/**
	 * 按id检索对象.
	 * 
	 * @param id
	 *            主键
	 * @return 泛型对象
	 */
	public T retrieve(Serializable id) {
		Class entityClass = getEntityClass();
		Object obj = proxy.get(entityClass, id);
		// Unlike get, a missing row is an error here.
		if (obj == null) {
			throw new EntityNotFoundException(id, entityClass);
		}
		return (T) obj;
	}

	/**
	 * 返回主键对应的对象是否存在
	 * 
	 * @param pk
	 * @return boolean true：存在；false：不存在
	 */
	public boolean exists(Serializable pk) {
		final Class clazz = getEntityClass();
		final SessionFactory sf = proxy.getSessionFactory();
		final ClassMetadata meta = sf.getClassMetadata(clazz);

		Object ret = proxy.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				// The HQL is built from mapping metadata, e.g. "select count(*) from User where id
				// = :pk"; the id itself is bound as a parameter.
				String hql = String.format("select count(*) from %s where %s = :pk", meta.getEntityName(), meta
						.getIdentifierPropertyName());
				Query queryObject = session.createQuery(hql);
				queryObject.setParameter("pk", pk);
				return queryObject.uniqueResult();
			}
		});
		// Unboxes the Long that count(*) returns; any positive count means the row exists.
		if ((Long) ret > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 删除批量对象.
	 * 
	 * @param entities
	 *            待删除的对象格式
	 */
	public void deleteAll(Collection<T> entities) {
		proxy.deleteAll(entities);
	}

	/**
	 * 根据属性等值条件查找，并支持多字段排序，如果不排序应该传null值
	 * 
	 * @param criteria
	 *            属性名和属性值的MAP
	 * @param orders
	 *            可选的一组排序属性名
	 * @return 符合条件的对象列表
	 */
	public List<T> findByProperties(Map<String, ?> criteria, QueryOrder... orders) {
		return proxy.findByProperties(getEntityClass(), criteria, orders);
	}

	/**
	 * 根据属性等值条件查找，支持分页和排序
	 * 
	 * @param criteria
	 *            属性名和属性值的MAP
	 * @param offset
	 *            起始位置
	 * @param maxResults
	 *            最大结果集数量
	 * @param orders
	 *            可选的一组排序属性名
	 * @return 符合条件的对象列表
	 */
	public PaginationList<T> findByProperties(Map<String, ?> criteria, int offset, int maxResults,
			QueryOrder... orders) {
		return proxy.findByProperties(getEntityClass(), criteria, offset, maxResults, orders);
	}

	/**
	 * 获取全部对象.
	 * 
	 * @return 泛型列表
	 */
	public List<T> findAll() {
			// The explicit empty array selects the varargs overload; calling findAll() with no
			// arguments here would call this same method again.
			return findAll(new QueryOrder[0]);
	}

	/**
	 * 获取全部对象, 并按属性排序.
	 * 
	 * @param orders
	 *            排序属性列表
	 * @return 泛型列表
	 */
	public List<T> findAll(QueryOrder... orders) {
		// Relies on findByProperties treating null criteria as no filter.
		return findByProperties(null, orders);
	}

	/**
	 * 获取全部对象, 支持按属性行序.
	 * 
	 * @return 泛型列表
	 */
	public PaginationList<T> findAll(int offset, int maxResults, QueryOrder... orders) {
		return findByProperties(null, offset, maxResults, orders);
	}

	/**
	 * 根据id列表查询多个对象.
	 * 
	 * @param idValues
	 *            id列表
	 * @param orders
	 *            可选的排序参数
	 * @return 符合条件的对象列表
	 */
	public List<T> findByIdList(Collection<Serializable> idValues, QueryOrder... orders) {
		return proxy.findByIdList(getEntityClass(), idValues, orders);
	}

	/**
	 * 根据id列表查询多个对象.
	 * 
	 * @param idValues
	 *            id列表
	 * @param orders
	 *            可选的排序参数
	 * @return 符合条件的对象列表
	 */
	public List<T> findByIdList(Serializable[] idValues, QueryOrder... orders) {
		return proxy.findByIdList(getEntityClass(), idValues, orders);
	}

	/**
	 * 按属性查找对象列表,匹配方式为相等.
	 * 
	 * @param propertyName
	 *            属性名称
	 * @param propertyValue
	 *            属性值
	 * @param orders
	 *            可选的排序属性名
	 * @return 列表，如果为空则返回0长度列表
	 */
	public List<T> findByProperty(String propertyName, Object propertyValue, QueryOrder... orders) {
		// Wraps the single pair in a map so that the multi-property query does the work.
		return findByProperties(ParamsHelper.build(propertyName, propertyValue), orders);
	}

	/**
	 * 按属性查找对象列表,匹配方式为相等.
	 * 
	 * @param propertyName
	 *            属性名称
	 * @param propertyValue
	 *            属性值
	 * @return 列表，如果为空则返回0长度列表
	 */
	public PaginationList<T> findByProperty(String propertyName, Object propertyValue, int offset, int maxResults,
			QueryOrder... orders) {
		return findByProperties(ParamsHelper.build(propertyName, propertyValue), offset, maxResults, orders);
	}

	/**
	 * 准备criteria
	 * 
	 * @param t
	 * @param excludeEmptyProperties
	 * @param likeMatch
	 * @param orders
	 * @return
	 */
	private Criteria prepareCriteria(Session session, T t, boolean excludeEmptyProperties, boolean likeMatch,
			QueryOrder... orders) {
		// Uses the runtime class of the example, which may be a subclass of T.
		Criteria c = session.createCriteria(t.getClass());
		Example example = Example.create(t);
		// Orders are added in the given sequence, so the first order is the primary sort key.
		for (QueryOrder order : orders) {
			order.appendHibernateOrder(c);
		}
		// In addition to nulls, which Example skips by default, zero-valued properties are also
		// left out of the match.
		if (excludeEmptyProperties) {
			example.excludeZeroes();
		}
		if (likeMatch) {
			// String properties are matched with LIKE instead of equality.
			example.enableLike();
		}
		c.add(example);
		// Lets the template apply its query settings, as every criteria query built here does.
		proxy.prepareCriteria(c);
		return c;
	}

	/**
	 * 按样例对象查询对象列表.
	 * 
	 * @param t
	 *            样例对象
	 * @param orders
	 * @return 符合条件的对象列表
	 */
	protected List<T> findByExample(final T t, final QueryOrder... orders) {
		return (List<T>) proxy.execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Zero-valued properties are excluded and matching is exact.
				return prepareCriteria(session, t, true, false, orders).list();
			}
		});
	}

	/**
	 * 唯一查询
	 * 
	 * @param t
	 * @param orders
	 * @return
	 */
	protected T uniqueByExample(final T t, final QueryOrder... orders) {
		return (T) proxy.execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Limiting the query to one row stops uniqueResult from throwing when several rows
				// match; with orders given, the first row in that order is returned.
				return prepareCriteria(session, t, true, false, orders).setFirstResult(0).setMaxResults(1)
						.uniqueResult();
			}
		});
	}

	protected PaginationList<T> findByExample(T t, int offset, int maxResults, QueryOrder... orders) {
		return proxy.findByExample(t, offset, maxResults, orders);
	}

	/**
	 * 按属性查找唯一对象,匹配方式为相等.
	 * 
	 * @param propertyName
	 *            属性名称
	 * @param value
	 *            属性值
	 * @return 唯一结果
	 */
	public T uniqueByProperty(String propertyName, Object value, QueryOrder... orders) {
		return uniqueByProperties(ParamsHelper.build(propertyName, value), orders);
	}

	/**
	 * 根据属性条件查询唯一结果
	 * 
	 * @param criteria
	 *            属性条件表达式构成的HASH表
	 * @param orders
	 *            可选的排序参数
	 * @return 唯一结果
	 */
	public T uniqueByProperties(Map<String, ?> criteria, QueryOrder... orders) {
		return (T) proxy.uniqueByProperties(getEntityClass(), criteria, orders);
	}

	/**
	 * hql查询，使用顺序参数.
	 * 
	 * @param hql
	 * @param parameters
	 * @return
	 */
	public List find(String hql, Object... parameters) {
		return proxy.find(null, hql, parameters);
	}

	/**
	 * hql查询唯一结果，使用顺序参数.
	 * 
	 * @param hql
	 * @param parameters
	 * @return
	 */
	public Object unique(String hql, Object... parameters) {
		return proxy.unique(null, hql, parameters);
	}

	/**
	 * hql查询分页.Hql orderby 条件需要写在hql语句里面.返回的Object数组
	 * 
	 * @param hql
	 * @param parameters
	 * @return
	 */
	public PaginationList findExtends(String hql, int offset, int maxResults, Object... parameters) {
		return proxy.findExtends(null, hql, offset, maxResults, parameters);
	}

	/**
	 * 使用带名称的参数查询，适用于同名属性、数组属性参数,可以去查询表达式或者叫字段key
	 * 
	 * @param hql
	 * @param parameters
	 * @return
	 */
	public Object unique(String hql, Map<String, ?> parameters) {
		return proxy.unique(null, hql, parameters);
	}

	/**
	 * 使用带名称的参数查询，适用于同名属性、数组属性参数,可以去查询表达式或者叫字段key
	 * 
	 * @param hql
	 * @param parameters
	 * @return
	 */
	public List find(String hql, Map<String, ?> parameters) {
		return proxy.find(null, hql, parameters);
	}

	/**
	 * 使用带名称的参数查询，适用于同名属性、数组属性参数 ** 分页
	 * 
	 * @param hql
	 * @param parameters
	 * @param offset
	 * @param maxResults
	 * @return
	 */
	public PaginationList find(String hql, Map<String, ?> parameters, int offset, int maxResults) {
		// With no named parameters, this falls back to the positional-parameter paging query with
		// an empty parameter list.
		if (parameters == null) {
			return findExtends(hql, offset, maxResults);
		} else {
			return find(null, hql, parameters, offset, maxResults);
		}
	}

	/**
	 * 返回的
	 * 
	 * @param clazz
	 * @param hql
	 * @param parameters
	 * @return
	 */
	public List find(Class clazz, String hql, Map<String, ?> parameters) {
		return proxy.find(clazz, hql, parameters);
	}

	/**
	 * find 分页
	 * 
	 * @param clazz
	 * @param hql
	 * @param parameters
	 * @param offset
	 * @param maxResults
	 * @return
	 */
	public PaginationList find(Class clazz, String hql, Map<String, ?> parameters, int offset, int maxResults) {
		return proxy.find(clazz, hql, parameters, offset, maxResults);
	}


	// //////////////////////////////////////////////////////
	// ///////////////////// NamedQuery
	// //////////////////////////////////////////////////////

	/**
	 * 按名称查询对象列表.
	 * 
	 * @param queryName
	 *            queryName名称，通过hibernate注解在Model上面定义
	 * @param parameters
	 *            顺序参数
	 * @return 列表
	 * @throws DataAccessException
	 */
	protected List findByNamedQuery(String queryName, Object... parameters) {
		return proxy.findByNamedQuery(queryName, parameters);
	}

	/**
	 * 按名称查询对象列表.
	 * 
	 * @param queryName
	 *            queryName名称，通过hibernate注解在Model上面定义
	 * @param parameters
	 *            名字、值组成的参数表
	 * @return 列表
	 * @throws DataAccessException
	 */
	protected List findByNamedQuery(String queryName, Map<String, ?> parameters) {
		// Splits the map into parallel arrays in a single pass, so names[i] always pairs with
		// values[i]. A null map throws NullPointerException here.
		String[] names = new String[parameters.size()];
		Object[] values = new Object[names.length];
		int i = 0;
		for (Iterator<String> ite = parameters.keySet().iterator(); ite.hasNext();) {
			names[i] = ite.next();
			values[i] = parameters.get(names[i]);
			i++;
		}
		return proxy.findByNamedQueryAndNamedParam(queryName, names, values);
	}

	/**
	 * 根据nativeSql的语句查询
	 * 
	 * @param sql
	 * @return
	 */
	public List findByNativeSQL(String sql) {
		return proxy.findByNativeSQL(null, sql);
	}

	/**
	 * 根据nativeSql的语句查询，使用顺序参数
	 * 
	 * @param clazz
	 * @param sql
	 * @param params
	 * @return
	 */
	public List findByNativeSQL(Class clazz, String sql, Object... params) {
		return proxy.findByNativeSQL(clazz, sql, params);
	}

	/**
	 * 根据nativeSql的语句查询
	 * 
	 * @param sql
	 * @return
	 */
	public List findByNativeSQL(String sql, Map<String, ?> parameters) {
		return proxy.findByNativeSQL(null, sql, parameters);
	}

	/**
	 * 根据nativeSql的语句查询-分页
	 * 
	 * @param sql
	 * @param offset
	 * @param maxResults
	 * @return
	 */
	public PaginationList findByNativeSQL(String sql, int offset, int maxResults) {
		return findByNativeSQL(sql, null, offset, maxResults);
	}

	/**
	 * 根据nativeSql的语句查询-分页
	 * 
	 * @param sql
	 * @param offset
	 * @param maxResults
	 * @return
	 */
	public PaginationList findByNativeSQL(String sql, Map<String, ?> parameters, int offset, int maxResults) {
		return proxy.findByNativeSQL(null, sql, parameters, offset, maxResults);
	}

	/**
	 * 
	 * @param sql
	 * @param parameters
	 * @return
	 */
	public Object uniqueByNativeSQL(String sql, Object... parameters) {
		return proxy.uniqueByNativeSQL(null, sql, parameters);
	}

	/**
	 * 用带命名参数的语句执行一条sql语句
	 * 
	 * @param sql
	 * @param parameters
	 * @return
	 */
	public Object uniqueByNativeSQL(String sql, Map<String, ?> parameters) {
		return proxy.uniqueByNativeSQL(null, sql, parameters);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////// bulkUpdate , querys update sql
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * 用以查询HQL批量更新.
	 * 
	 * @param dmlHQL
	 *            dml的目标语句,不支持select
	 * @param parameters
	 *            更新的属性按顺序填写
	 * @return
	 */
	public int bulkUpdate(String dmlHQL, Object... parameters) {
		return proxy.bulkUpdate(dmlHQL, parameters);
	}

	/**
	 * 用以命名查询HQL批量更新.
	 * 
	 * @param dmlHQL
	 *            dml的目标语句,不支持select
	 * @param parameters
	 *            更新的属性的参数名字及值对应的参数表
	 * @return
	 */
	public int bulkUpdate(String dmlHQL, Map<String, ?> parameters) {
		return proxy.bulkUpdate(dmlHQL, parameters);
	}

	/**
	 * 用以原生sql更新
	 * 
	 * @param sql
	 *            dml的目标语句,不支持select
	 * @param parameters
	 *            更新的属性按顺序填写
	 * @return
	 */
	public int executeNativeSql(String sql, final Object... parameters) {
		return proxy.executeNativeSql(sql, parameters);
	}

	/**
	 * 按Criteria查询.
	 * 
	 * @param clazz
	 *            查询的持久类
	 * @param callback
	 *            对Criteria执行查询的回调
	 */
	protected Object findByCriteria(final Class clazz, final HibernateQbcCallback callback) {
		// The callback receives a Criteria that is already rooted at clazz and prepared by the
		// template, so it only needs to add restrictions and run the query.
		return proxy.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Criteria c = session.createCriteria(clazz);
				proxy.prepareCriteria(c);
				return callback.doQuery(c);
			}
		});
	}

	/**
	 * 根据属性名和属性值统计记录数.
	 */
	public long count(Map<String, ?> properties) {
		// count, sum and min all query this DAO's own entity class.
		return proxy.count(getEntityClass(), properties);
	}

	/**
	 * 根据属性名和属性值对指定属性求和.
	 * 
	 * @param propertyName
	 * @param properties
	 * @return
	 */
	public Number sum(String propertyName, Map<String, ?> properties) {
		return proxy.sum(getEntityClass(), propertyName, properties);
	}

	/**
	 * 根据属性名和属性值求指定属性的最大值.
	 */
	public Object max(Class<?> clazz, String propertyName, Map<String, ?> properties) {
		return proxy.max(clazz, propertyName, properties);
	}

	/**
	 * 根据属性名和属性值求指定属性的最小值.
	 */
	public Object min(String propertyName, Map<String, ?> properties) {
		return proxy.min(getEntityClass(), propertyName, properties);
	}

}
