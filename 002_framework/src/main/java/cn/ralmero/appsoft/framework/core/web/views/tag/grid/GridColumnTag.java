/*
 * Copies the attributes of a grid column tag onto a GridColumn component, evaluating each one with
 * findString, or with findValue when it must become a Boolean or a Map. Header-related attributes
 * are applied only while the enclosing Grid reports a current index of at most 1. Layout, field
 * and formatting attributes are applied on every call. Subclasses such as the cell tag reuse this
 * step by calling super.populateParams and supply their own component through getBean, which must
 * still be castable to GridColumn.
 */
package cn.ralmero.appsoft.framework.core.web.views.tag.grid;

import cn.ralmero.appsoft.framework.commons.util.StringUtils;
import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;
import cn.ralmero.appsoft.framework.core.web.views.components.grid.Grid;
import cn.ralmero.appsoft.framework.core.web.views.components.grid.GridColumn;
import cn.ralmero.appsoft.framework.core.web.views.tag.JeeBodyTag;

import com.opensymphony.xwork2.util.ValueStack;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 表格列定义
 *  
 */
public class GridColumnTag extends JeeBodyTag {
	
	private static final long serialVersionUID = -6784396418504476594L;

	@Override
	public JeeComponent getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		return new GridColumn(stack, req, res);
	}


	@Override
	public void populateParams() {
		super.populateParams();
	
		// The cast relies on the component that getBean produced, so an overriding getBean has to
		// return something that is a GridColumn.
		GridColumn gridColumn = (GridColumn) this.component;

		// The column looks up its enclosing Grid component, so this tag is expected to sit inside
		// a grid tag.
		Grid grid = (Grid) gridColumn.findAncestor(Grid.class);
		// With currIndex 0 or 1 the header block runs. At 2 or more it is skipped, and header
		// text, alignment, visibility, sorting, filtering, moving, toggling, the key flag and the
		// data mapping keep whatever the component already holds.
		if(grid.getCurrIndex()<=1){		
			if(StringUtils.notEmp(this.headerText)) gridColumn.setHeaderText(findString(this.headerText));
			if(StringUtils.notEmp(this.headerTextAlign)) gridColumn.setHeaderTextAlign(findString(this.headerTextAlign));
			// findValue with a target class converts the evaluated result, to Boolean for the
			// flags here and to Map for dataMap.
			if(StringUtils.notEmp(this.hide)) gridColumn.setHide((Boolean)findValue(this.hide,Boolean.class));
			if(StringUtils.notEmp(this.sortable)) gridColumn.setSortable((Boolean)findValue(this.sortable,Boolean.class));
			if(StringUtils.notEmp(this.filterable)) gridColumn.setFilterable((Boolean)findValue(this.filterable,Boolean.class));
			if(StringUtils.notEmp(this.movable)) gridColumn.setMovable((Boolean)findValue(this.movable,Boolean.class));
			if(StringUtils.notEmp(this.togglable)) gridColumn.setTogglable((Boolean)findValue(this.togglable,Boolean.class));
			if(StringUtils.notEmp(this.key)) gridColumn.setKey((Boolean)findValue(this.key,Boolean.class));
			if(StringUtils.notEmp(this.dataMap)) gridColumn.setDataMapping((Map)findValue(this.dataMap,Map.class));
		}
		
		// These attributes are applied whatever the grid's current index is; each is skipped only
		// when StringUtils.notEmp rejects the raw attribute string.
		if(StringUtils.notEmp(this.id)) gridColumn.setId(findString(this.id));
		if(StringUtils.notEmp(this.cssClass)) gridColumn.setCssClass(findString(this.cssClass));
		if(StringUtils.notEmp(this.style)) gridColumn.setStyle(findString(this.style));
		if(StringUtils.notEmp(this.width)) gridColumn.setWidth(findString(this.width));
		if(StringUtils.notEmp(this.height)) gridColumn.setHeight(findString(this.height));
		if(StringUtils.notEmp(this.textAlign)) gridColumn.setTextAlign(findString(this.textAlign));		
		// nowrap, like the header flags, is converted to a Boolean with findValue instead of being
		// kept as a string.
		if(StringUtils.notEmp(this.nowrap)) gridColumn.setNowrap((Boolean)findValue(this.nowrap,Boolean.class));
		if(StringUtils.notEmp(this.field)) gridColumn.setField(findString(this.field));
		if(StringUtils.notEmp(this.prefix)) gridColumn.setPrefix(findString(this.prefix));
		if(StringUtils.notEmp(this.suffix)) gridColumn.setSuffix(findString(this.suffix));
		if(StringUtils.notEmp(this.format)) gridColumn.setFormat(findString(this.format));

	}
	
	/**
	 * textAlign defaults to "left" and width to "100", so both reach the component even when the
	 * page leaves them out. headerTextAlign defaults to "center", but it is only used inside the
	 * header block.
	 */
	protected String textAlign = "left";
	protected String headerTextAlign = "center";
	protected String headerText = null;
	protected String sortable = null;
	protected String hide = null;
	protected String cssClass = null;
	protected String style = null;
	protected String width = "100";
	protected String height = null;
	protected String field = null;
	protected String format = null;
	protected String filterable = null;
	protected String movable = null;
	protected String nowrap = null;
	protected String togglable = null;
	protected String key = null;
	protected String dataMap = null;
	
	/**
	 * prefix and suffix have no default and are also read directly by the cell subclass.
	 */
	protected String prefix;
	protected String suffix;
		
	public String getTextAlign() {
		return textAlign;
	}
	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}
	public String getHeaderTextAlign() {
		return headerTextAlign;
	}
	public void setHeaderTextAlign(String headerTextAlign) {
		this.headerTextAlign = headerTextAlign;
	}
	public String getHeaderText() {
		return headerText;
	}
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}
	public String getSortable() {
		return sortable;
	}
	public void setSortable(String sortable) {
		this.sortable = sortable;
	}
	public String getHide() {
		return hide;
	}
	public void setHide(String hide) {
		this.hide = hide;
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

	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}

	public String getFilterable() {
		return filterable;
	}
	public void setFilterable(String filterable) {
		this.filterable = filterable;
	}
	public String getMovable() {
		return movable;
	}
	public void setMovable(String movable) {
		this.movable = movable;
	}
	public String getNowrap() {
		return nowrap;
	}
	public void setNowrap(String nowrap) {
		this.nowrap = nowrap;
	}
	public String getTogglable() {
		return togglable;
	}
	public void setTogglable(String togglable) {
		this.togglable = togglable;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getDataMap() {
		return dataMap;
	}
	public void setDataMap(String dataMap) {
		this.dataMap = dataMap;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

}
