/*
 * Holds the running state of one aggregate cell of a grid group. It records the field it reads,
 * the GridFunction applied, an optional distinct field with the last distinct value seen, the
 * value so far and an item count. reset() clears the value, the count and the last distinct value
 * but keeps the configuration, so one instance can serve each run of the group in turn.
 */
package cn.ralmero.appsoft.framework.core.web.views;

import cn.ralmero.appsoft.framework.core.web.views.components.grid.GridColumn;

/**
 * 分组汇总字段: the running aggregate of one group column.
 */
public class FunctionField {

	private GridColumn gridColumn;
	private String field;
	private GridFunction func;
	private String distinct;
	/**
	 * Cleared by reset together with value and count, so a distinct comparison never carries over
	 * from the previous run.
	 */
	private Object lastDistinctValue;
	/**
	 * Null after construction and after each reset.
	 */
	private Object value;
	/**
	 * Zero after construction and after each reset.
	 */
	private int count;

	public FunctionField(GridColumn gridColumn) {
		this.gridColumn = gridColumn;
	}

	/**
	 * Starts the next run of the group from zero.
	 */
	public void reset() {
		this.value = null;
		this.count = 0;
		this.lastDistinctValue = null;
	}

	public GridColumn getGridColumn() {
		return gridColumn;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public GridFunction getFunc() {
		return func;
	}

	public void setFunc(GridFunction func) {
		this.func = func;
	}

	public String getDistinct() {
		return distinct;
	}

	public void setDistinct(String distinct) {
		this.distinct = distinct;
	}

	public Object getLastDistinctValue() {
		return lastDistinctValue;
	}

	public void setLastDistinctValue(Object lastDistinctValue) {
		this.lastDistinctValue = lastDistinctValue;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
