/*
 * Adds paging and sorting parameters to authorized actions: page and pageSize give a row offset,
 * and sortname with sortorder give a QueryOrder. Page numbers below 1 are corrected to 1 when they
 * are read, and pageSize starts at 100 rows.
 */
package cn.ralmero.appsoft.framework.core.web.action;

import cn.ralmero.appsoft.framework.core.orm.QueryOrder;

/**
 *  可以分页的ACTION基类。
 * 
 */
public class PaginationAction extends AuthorizedAction {

	private static final long serialVersionUID = -6847872517066721422L;

	/**
	 * 默认显示的行数
	 */
	public static final int DEFAULT_PAGESIZE = 100;

	protected int page;

	protected int pageSize = DEFAULT_PAGESIZE;

	protected String sortorder;

	protected String sortname;

	/**
	 * This field is separate from BaseAction's json field; the overriding accessors below read and
	 * write this one.
	 */
	protected String json;

	public int getOffset() {
		// Non-positive pages are treated as page 1 and stored back. For example, page 3 with
		// pageSize 100 gives offset 200.
		if (page <= 0)
			page = 1;
		return (page - 1) * pageSize;
	}

	/**
	 * 排序
	 */
	public QueryOrder getOrder() {
		if (sortname == null || sortname.length() == 0) {
			return null;
		}
		// Only the exact lowercase "desc" sorts descending; any other sortorder, including null,
		// sorts ascending.
		return "desc".equals(sortorder) ? QueryOrder.desc(sortname) : QueryOrder.asc(sortname);
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		if (page < 1) {
			page = 1;
		}
		return page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setSortorder(String sortorder) {
		this.sortorder = sortorder;
	}

	public String getSortorder() {
		return sortorder;
	}

	public void setSortname(String sortname) {
		this.sortname = sortname;
	}

	public String getSortname() {
		return sortname;
	}

	@Override
	public String getJson() {
		return json;
	}

	@Override
	public void setJson(String json) {
		this.json = json;
	}

}
