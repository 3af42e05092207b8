/*
 * A nested tag for one column of a Grid, or for one cell of a Group when it sits inside a Group.
 * At endTag it keeps its trimmed body and looks for the nearest Group or Grid ancestor. In a grid
 * it copies hide and dataMapping from the first row's column at its position, adds a th only while
 * the first item is current, and always adds its td. getText builds the content the templates
 * show: the body, or else the field's value from the stack, mapped, formatted and HTML-escaped.
 * Either way, prefix and suffix are added around it.
 */
package cn.ralmero.appsoft.framework.core.web.views.components.grid;

import cn.ralmero.appsoft.framework.commons.util.StringUtils;
import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.Writer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 表格列: on the grid's first pass it adds its header cell (th.ftl), on every pass its cell of the
 * current row (td.ftl), hidden and mapped as the first row's column at its position. Inside a
 * group it is added to the group instead, as one cell of the group's summary row.
 */
public class GridColumn extends JeeComponent {

	private String headerText;
	private String headerTextAlign;
	/**
	 * Boolean rather than boolean, so an unset option stays null, which can be told apart from
	 * false.
	 */
	private Boolean hide;
	private Boolean sortable;
	private Boolean filterable;
	private Boolean movable;
	private Boolean togglable;
	private Boolean key;
	/**
	 * Keys are matched against value.toString().
	 */
	private Map dataMapping;
	private String cssClass;
	private String style;
	private String width;
	private String height;
	private String textAlign;
	private Boolean nowrap;
	private String field;
	private String prefix;
	private String suffix;
	private String format;
	private String aggrFunc;
	private String distinct;
	/**
	 * Null when the tag body is blank; any other body is stored trimmed.
	 */
	private Object body;
	/**
	 * Free-form values stored and read by name.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();

	public GridColumn(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		super(stack, req, res);
	}

	@Override
	public boolean usesBody() {
		return true;
	}

	@Override
	public boolean endTag(Writer writer, String body) throws JspException {
		// notEmp ignores a whitespace-only body, so such a column falls back to its field.
		if (StringUtils.notEmp(body)) {
			setBody(body.trim());
		}
		// A Group ancestor takes precedence over the Grid: the group gets the column, and the
		// column adds nothing to the grid's buffers.
		Group group = (Group) findAncestor(Group.class);
		if (group != null) {
			group.addColumn(this);
		} else {
			Grid grid = (Grid) findAncestor(Grid.class);
			// Because the first row's instance is returned, this row's own hide and dataMapping
			// are replaced by the first row's. On the first row, first is this column itself, so
			// nothing changes.
			GridColumn first = grid.firstRowColumn(this);
			hide = first.hide;
			dataMapping = first.dataMapping;
			// Header HTML is added only while currIndex is 0 or 1, which gives one th per column.
			if (grid.getCurrIndex() <= 1) {
				grid.appendHeaderData(mergeTemplate("th.ftl", this, stack));
			}
			grid.appendColumnData(mergeTemplate("td.ftl", this, stack));
		}
		// Writes nothing itself; the cell's HTML lives in the grid's buffers.
		return end(writer, "", true);
	}

	/**
	 * The cell's HTML: its body if it has one, else the value of field on the value stack mapped
	 * through dataMapping and formatted (escaped); then prefix and suffix around it.
	 */
	public String getText() {
		Object value = body;
		// The field is looked up only when there is no body. A body is used as it is, and only a
		// body that isn't a String is formatted.
		if (value == null && field != null && stack != null) {
			value = stack.findValue(field);
			// Matching is by string, so a field value 2 matches the key "2". Example: kind "fan"
			// with the mapping {fan: Fan} yields "Fan".
			if (dataMapping != null && value != null && dataMapping.containsKey(value.toString())) {
				value = dataMapping.get(value.toString());
			}
			// Only values read from the field are HTML-escaped; a body, the prefix and the suffix
			// are emitted as given.
			value = value == null ? null : StringEscapeUtils.escapeHtml4(format(value));
		} else if (value != null && !(value instanceof String)) {
			value = format(value);
		}
		// Falls back to defaultText: "" here, or the fixed text of a GridCell.
		if (value == null) {
			value = defaultText();
		}
		// Example: prefix "= " around the value 3050.0 gives "= 3050.0".
		return (prefix == null ? "" : prefix) + value + (suffix == null ? "" : suffix);
	}

	/** The text of a cell without body or value. */
	protected String defaultText() {
		return "";
	}

	/**
	 * Without a format the value's toString is used. Dates go through SimpleDateFormat, numbers
	 * through DecimalFormat, and anything else through String.format. For example, "#,##0.0" turns
	 * 1800.0 into "1,800.0". A bad pattern throws an IllegalArgumentException.
	 */
	private String format(Object value) {
		if (format == null) {
			return value.toString();
		}
		if (value instanceof Date) {
			return new SimpleDateFormat(format).format((Date) value);
		}
		if (value instanceof Number) {
			return new DecimalFormat(format).format(value);
		}
		return String.format(format, value);
	}

	public Object getData(String name) {
		return data.get(name);
	}

	public void addData(String name, Object value) {
		data.put(name, value);
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public String getHeaderTextAlign() {
		return headerTextAlign;
	}

	public void setHeaderTextAlign(String headerTextAlign) {
		this.headerTextAlign = headerTextAlign;
	}

	public Boolean getHide() {
		return hide;
	}

	public void setHide(Boolean hide) {
		this.hide = hide;
	}

	public Boolean getSortable() {
		return sortable;
	}

	public void setSortable(Boolean sortable) {
		this.sortable = sortable;
	}

	public Boolean getFilterable() {
		return filterable;
	}

	public void setFilterable(Boolean filterable) {
		this.filterable = filterable;
	}

	public Boolean getMovable() {
		return movable;
	}

	public void setMovable(Boolean movable) {
		this.movable = movable;
	}

	public Boolean getTogglable() {
		return togglable;
	}

	public void setTogglable(Boolean togglable) {
		this.togglable = togglable;
	}

	public Boolean getKey() {
		return key;
	}

	public void setKey(Boolean key) {
		this.key = key;
	}

	public void setDataMapping(Map dataMapping) {
		this.dataMapping = dataMapping;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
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

	public String getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	public Boolean getNowrap() {
		return nowrap;
	}

	public void setNowrap(Boolean nowrap) {
		this.nowrap = nowrap;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getAggrFunc() {
		return aggrFunc;
	}

	public void setAggrFunc(String aggrFunc) {
		this.aggrFunc = aggrFunc;
	}

	public String getDistinct() {
		return distinct;
	}

	public void setDistinct(String distinct) {
		this.distinct = distinct;
	}
}
