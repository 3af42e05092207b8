/*
 * Adds a filter field and value pair, bound from request parameters, to the pagination action.
 * filterable returns true only when StringUtils.notEmp accepts both of them.
 */
package cn.ralmero.appsoft.framework.core.web.action;

import cn.ralmero.appsoft.framework.commons.util.StringUtils;

/**
 * 包含了过滤值及过滤字段的Action类。 是基于动态条件查询功能的支撑。
 * 
 */
public class FilterableAction extends PaginationAction {

	private static final long serialVersionUID = 1L;

	/**
	 * 过滤的值
	 */
	protected String filterValue;

	/**
	 * 过滤的值对应的字段
	 */
	protected String filterField;

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterField(String filterField) {
		this.filterField = filterField;
	}

	public String getFilterField() {
		return filterField;
	}

	public boolean filterable() {
		// A field without a value, or a value without a field, counts as not filterable.
		if (StringUtils.notEmp(filterField) && StringUtils.notEmp(filterValue)) {
			return true;
		}
		return false;
	}
}
