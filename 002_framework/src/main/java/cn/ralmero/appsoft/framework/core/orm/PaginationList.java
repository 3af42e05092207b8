package cn.ralmero.appsoft.framework.core.orm;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页结果: the rows of one page, with the total count of matching rows.
 */
public class PaginationList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	private long total;

	public PaginationList(List<T> rows, long total) {
		super(rows);
		this.total = total;
	}

	public long getTotal() {
		return total;
	}
}
