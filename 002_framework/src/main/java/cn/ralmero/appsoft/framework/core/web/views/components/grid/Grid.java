/*
 * A body tag that renders a table by stepping through its list one item at a time. Each
 * iterateRow() puts the next item on the value stack. While an item is current, nested GridColumn
 * tags append that item's cells through firstRowColumn and appendColumnData, and they add header
 * cells only for the first item. The next iterateRow() wraps those cells in a tr and moves them
 * into the row data. endTag stores the tag body and merges grid.ftl, which reads the header data,
 * row data, groups and attributes. The setters for client-side options only fill attributes.
 */
package cn.ralmero.appsoft.framework.core.web.views.components.grid;

import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * 表格: walks its list one item at a time on the value stack (GridColumns drives it), collects the
 * header cells, the cells of the current row and the finished rows, and renders the table at its
 * end (grid.ftl) with its own buffered body. Options that only a client-side grid script uses are
 * passed on as data- attributes.
 */
public class Grid extends JeeComponent {

	/**
	 * May be null; iteration then behaves as over an empty list.
	 */
	private Collection list;
	private int num;
	private String title;
	private String width;
	private String height;
	private String cssStyle;
	private String displayHeader;
	private String itemName;
	private String selectField;
	private String selectName;
	/**
	 * Each value is compared as a string with the current item's select value.
	 */
	private Object[] selectedValues;
	/**
	 * LinkedHashMap keeps the attributes in the order their setters ran.
	 */
	private Map<String, String> attributes = new LinkedHashMap<String, String>();
	private List<Group> groups = new ArrayList<Group>();
	private List<GridColumn> columns = new ArrayList<GridColumn>();
	/**
	 * Position of the next cell in the current row. iterateRow resets it, and firstRowColumn uses
	 * it to index columns.
	 */
	private int columnIndex;

	/**
	 * Created on the first iterateRow, so the list must be set before iteration starts.
	 */
	private Iterator iterator;
	private Object currItem;
	/**
	 * Counts from 1: it is 0 before the first item and 1 while the first item is current. Both
	 * columns and this class test <= 1 to mean the first row.
	 */
	private int currIndex;
	private StringBuilder headerData = new StringBuilder();
	private StringBuilder columnData = new StringBuilder();
	/**
	 * Collects finished rows and any HTML passed to appendRowData, in the order they arrive.
	 */
	private StringBuilder rowData = new StringBuilder();
	private String body;

	public Grid(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		super(stack, req, res);
	}

	@Override
	public boolean usesBody() {
		return true;
	}

	/**
	 * Closes the finished row (its cells, wrapped in a tr, move to the row data), then takes the
	 * old item off the value stack and puts the next one on it, also under itemName.
	 * 
	 * @return whether there was a next item
	 */
	public boolean iterateRow() {
		// A row is closed only when an item was current, so the first call writes no empty tr. The
		// pop removes exactly the item pushed below.
		if (currItem != null) {
			rowData.append("<tr>").append(columnData).append("</tr>\n");
			stack.pop();
		}
		// Clearing the cells and the index before the next item makes each row start at column 0.
		columnData.setLength(0);
		columnIndex = 0;
		if (iterator == null) {
			iterator = list == null ? Collections.emptyList().iterator() : list.iterator();
		}
		if (iterator.hasNext()) {
			currItem = iterator.next();
			currIndex++;
			stack.push(currItem);
			// Also puts the item in the stack context under itemName, so body expressions can
			// refer to it by that name.
			if (itemName != null) {
				stack.getContext().put(itemName, currItem);
			}
			return true;
		}
		// At the end currItem becomes null, so a further call neither closes a row nor pops again.
		currItem = null;
		return false;
	}

	@Override
	public boolean endTag(Writer writer, String body) throws JspException {
		this.body = body;
		// The body is stored first because grid.ftl reads it through getBody.
		return end(writer, mergeTemplate("grid.ftl", this, stack), true);
	}

	public void addGroup(Group group) {
		groups.add(group);
	}

	/**
	 * The column at this column's position in the first row, kept on the first pass: its header
	 * settings hold for that column in every row.
	 */
	public GridColumn firstRowColumn(GridColumn column) {
		// Columns are recorded only while the first item is current, one per GridColumn in tag
		// order; later rows add none. Example: the first row records Id, Name and Kind. In row 2
		// the second column, at columnIndex 1, gets Name's first-row instance back. A column
		// beyond the first row's count gets itself.
		if (currIndex <= 1) {
			columns.add(column);
		}
		return columnIndex < columns.size() ? columns.get(columnIndex++) : column;
	}

	public void appendHeaderData(String html) {
		headerData.append(html);
	}

	public void appendColumnData(String html) {
		columnData.append(html);
	}

	public void appendRowData(String html) {
		rowData.append(html);
	}

	/**
	 * The current item's value of the select field.
	 */
	public String getCurrSelectValue() {
		// findValue resolves selectField against the stack, whose top is the current item.
		Object value = stack.findValue(selectField);
		return value == null ? null : value.toString();
	}

	public boolean isCurrSelected() {
		// Null selectedValues means nothing is selected. Each value goes through String.valueOf
		// before the comparison, so 7 matches "7".
		for (Object selected : selectedValues == null ? new Object[0] : selectedValues) {
			if (String.valueOf(selected).equals(getCurrSelectValue())) {
				return true;
			}
		}
		return false;
	}

	public String getHeaderData() {
		return headerData.toString();
	}

	public String getRowData() {
		return rowData.toString();
	}

	public String getBody() {
		return body;
	}

	public Object getCurrItem() {
		return currItem;
	}

	public int getCurrIndex() {
		return currIndex;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public Collection getList() {
		return list;
	}

	public void setList(Collection list) {
		this.list = list;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getCssStyle() {
		return cssStyle;
	}

	public void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}

	public String getDisplayHeader() {
		return displayHeader;
	}

	public void setDisplayHeader(String displayHeader) {
		this.displayHeader = displayHeader;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getSelectField() {
		return selectField;
	}

	public void setSelectField(String selectField) {
		this.selectField = selectField;
	}

	public String getSelectName() {
		return selectName;
	}

	public void setSelectName(String selectName) {
		this.selectName = selectName;
	}

	public void setSelectedValues(Object[] selectedValues) {
		this.selectedValues = selectedValues;
	}

	/**
	 * These setters only store their value under a hyphenated key in attributes for the template;
	 * no other code in this class reads them.
	 */
	public void setRefreshSecond(String refreshSecond) {
		attributes.put("refresh", refreshSecond);
	}

	public void setStriped(String striped) {
		attributes.put("striped", striped);
	}

	public void setMultiSelect(String multiSelect) {
		attributes.put("multi-select", multiSelect);
	}

	public void setResizable(String resizable) {
		attributes.put("resizable", resizable);
	}

	public void setUseAjax(String useAjax) {
		attributes.put("use-ajax", useAjax);
	}

	public void setLoadUrl(String loadUrl) {
		attributes.put("load-url", loadUrl);
	}

	public void setMethod(String method) {
		attributes.put("method", method);
	}

	public void setSortOrder(String sortOrder) {
		attributes.put("sort-order", sortOrder);
	}

	public void setSortName(String sortName) {
		attributes.put("sort-name", sortName);
	}

	public void setStatus(String status) {
		attributes.put("status", status);
	}

	public void setAjaxDataHandler(String ajaxDataHandler) {
		attributes.put("ajax-data-handler", ajaxDataHandler);
	}

	public void setLoadSuccessHandler(String loadSuccessHandler) {
		attributes.put("load-success-handler", loadSuccessHandler);
	}

	public void setRestHeight(String restHeight) {
		attributes.put("rest-height", restHeight);
	}

	public void setPlain(String plain) {
		attributes.put("plain", plain);
	}

	public void setRealTime(String realTime) {
		attributes.put("real-time", realTime);
	}

	public void setContextMenu(String contextMenu) {
		attributes.put("context-menu", contextMenu);
	}

	public void setDbclickHandler(String dbclickHandler) {
		attributes.put("dbclick-handler", dbclickHandler);
	}

	public void setColumnsTogglable(String columnsTogglable) {
		attributes.put("columns-togglable", columnsTogglable);
	}

	public void setFilterField(String filterField) {
		attributes.put("filter-field", filterField);
	}

	public void setFilterValue(String filterValue) {
		attributes.put("filter-value", filterValue);
	}
}
