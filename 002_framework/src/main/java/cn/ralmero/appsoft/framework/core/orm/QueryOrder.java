/*
 * Describes one sort key (a property path, a direction and optional case-insensitivity) and
 * applies it either as Hibernate Criteria orders or as HQL text. On the Criteria side, dotted
 * paths are walked by creating left-joined sub-criteria, which are cached in a map keyed by path
 * prefix. The null key holds the root Criteria. On the text side, the toString form, such as
 * lower(name) asc, is appended to a caller's StringBuilder.
 */
package cn.ralmero.appsoft.framework.core.orm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;

/**
 * 排序对象
 * 
 */
public class QueryOrder implements Serializable {
	private static final long serialVersionUID = 5291198501266064857L;
	private boolean ascending;
	/** 忽略大小写 */
	private boolean ignoreCase;
	/** 属性 */
	private String propertyName;
	
	public String toString() {
		// A case-insensitive order compares the lower-cased property, as the Criteria order does.
		return (ignoreCase ? "lower(" + propertyName + ")" : propertyName) + " " + (ascending ? "asc" : "desc");
	}
	
	public QueryOrder(String propertyName, boolean ascending) {
		super();
		this.propertyName = propertyName;
		this.ascending = ascending;
	}

	public static QueryOrder asc(String propertyName) {
		return new QueryOrder(propertyName, true);
	}
	
	public static QueryOrder desc(String propertyName) {
		return new QueryOrder(propertyName, false);
	}
	
	public QueryOrder ignoreCase() {
        this.ignoreCase = true;
        return this;
    }
	
	/**
	 * Takes the last path segment rather than the full property, so the caller can pass what is
	 * left after the joins.
	 */
	private Order toHibernateOrder(String propertyName) {
		Order order = null;
		if(ascending)
			order = Order.asc(propertyName);
		else
			order = Order.desc(propertyName);
		
		if(this.ignoreCase)
			order.ignoreCase();
		return order;
	}
	
	/**
	 * 针对HQL在当前Criteria上增加排序条件，关联属性的Criteria按路径缓存
	 * 
	 * @param criCache
	 *            Criteria缓存，null键对应根Criteria
	 */
	public void appendHibernateOrder(Map<String,Criteria> criCache) {
		// The root Criteria must be stored under the null key, as the single-Criteria overload
		// does.
		Criteria criteria = criCache.get(null);
		int assPos = propertyName.indexOf(".");
		if( assPos != -1){
			String pn = propertyName;
			// Example for dept.parent.name. The first pass uses key dept, joins dept on the root
			// and leaves pn as parent.name. The second pass uses key dept.parent, joins parent on
			// the dept criteria and leaves pn as name, which is then ordered on that criteria.
			while(assPos != -1){
				String key = propertyName.substring(0, assPos);
				Criteria assCri = null;
				if(criCache.containsKey(key)){
					assCri = criCache.get(key);
				}else{
					// The join name is only the first segment of the remaining path, attached to
					// the previous criteria, while the cache key is the whole prefix from the
					// root.
					assCri = criteria.createCriteria(pn.substring(0,pn.indexOf(".")), Criteria.LEFT_JOIN);
					criCache.put(key, assCri);
				}
				
				pn = propertyName.substring(assPos +1);
				assPos = propertyName.indexOf(".",assPos +1);
				criteria = assCri;
			}
			criteria.addOrder(this.toHibernateOrder(pn));
		}else{
			criteria.addOrder(toHibernateOrder(propertyName));
		}

	}
	
	/**
	 * 当前Criteria上增加排序条件
	 * 
	 * @param c
	 *            Criteria
	 */
	public void appendHibernateOrder(Criteria c) {
		// A fresh cache per call means joins are reused only within this one order.
		Map cache = new HashMap(2);
		cache.put(null, c);
		this.appendHibernateOrder(cache);
	}
	
	/**
	 * 当前对象产生HQL排序语句
	 * 
	 * @param sb
	 *            SQL StringBuilder
	 */
	public void appendSqlOrder(StringBuilder sb) {
		if (sb == null)
			sb = new StringBuilder();
		sb.append(" ").append(this.toString());
	}
	
	/**
	 * 当前对象产生HQL排序语句
	 * 
	 * @param sb
	 *            SQL StringBuilder
	 * @param separator
	 *            是否添加分隔符
	 */
	public void appendSqlOrder(StringBuilder sb, Boolean separator) {
		if(sb == null)
			sb = new StringBuilder();
		sb.append(" ");
		// True adds the comma needed between items after the first, giving " ,name desc".
		if(separator)
			sb.append(",");
		sb.append(this.toString());
	}

}
