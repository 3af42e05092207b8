/*
 * Turns the attributes of the grid tag into settings on a Grid component. populateParams first
 * lets JeeBodyTag do its part, then copies each non-null attribute, most of them evaluated with
 * findString and a few passed on as literal text. Along the way it binds the row collection and
 * its size, converts a refresh interval from seconds to milliseconds, and fills in defaults for
 * plain, realTime and selectName. It also fetches any preselected values from the value stack and
 * always reads the filter settings from the stack.
 */
package cn.ralmero.appsoft.framework.core.web.views.tag.grid;

import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;
import cn.ralmero.appsoft.framework.core.web.views.components.grid.Grid;
import cn.ralmero.appsoft.framework.core.web.views.tag.JeeBodyTag;

import com.opensymphony.xwork2.util.ValueStack;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GridTag extends JeeBodyTag {

	private static final long serialVersionUID = -5675851029841070507L;

	/**
	 * 默认排序字段
	 */
	public static final String KEY_DEFAULT_SORTNAME = "sortname";
	/**
	 * 排序规则
	 */
	public static final String KEY_DEFAULT_SORTORDER = "sortorder";
	
	private String list;

	private String cssStyle;
	
	private String itemName;
	
	private String multiSelect;
	
	private String height;
	
	private String width;
	
	private String resizable;
	
	private String title;
	
	private String displayHeader;
	
	private String useAjax;
	
	private String loadUrl;
	
	private String method;
	
	private String hideOnEmpty;
	
 	private String sortName;
 	
 	private String sortOrder;
 	
 	private String columnsTogglable;
 	
 	private String selectField;
 	
 	private String selectName;
 	
 	private String ajaxDataHandler;
 	
 	private String loadSuccessHandler;
 	
 	private String restHeight;
 	
	/**
	 * Supplies the Grid component type that populateParams casts this.component to and that
	 * GridColumnTag looks up as an ancestor.
	 */
	@Override
	public JeeComponent getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		return new Grid(stack, req, res);
	}

	/**
	 * The suppression covers the raw Collection casts on the list value.
	 */
	@SuppressWarnings("unchecked") 
	@Override
	protected void populateParams() {
		super.populateParams();
		Grid grid = (Grid) this.component;
		// The list expression is evaluated twice, once to bind the collection and once to read its
		// size, so a list of 12 items sets num to 12. An empty attribute string skips both steps.
		if(this.list!=null && !list.isEmpty()) {
			grid.setList((Collection)this.findValue(this.list));
			grid.setNum(((Collection)this.findValue(this.list)).size());
		}

		// refreshSecond is read as whole seconds and stored as a millisecond string: "3" gives
		// "3000". Any value Integer.parseInt rejects, such as "abc", a blank or a null result,
		// falls back to 5 and gives "5000".
		if(this.refreshSecond!=null){
			Integer rs = 0;
			try{
				rs = Integer.parseInt(findString(this.refreshSecond));
			}catch (Exception e) {
				rs = 5;//默认5秒
			}
			grid.setRefreshSecond(String.valueOf(rs*1000));
		}

		if(this.striped!=null){
			grid.setStriped(findString(this.striped));
		}
		if(this.cssStyle!=null){
			grid.setCssStyle(findString(this.cssStyle));
		}
		// These display options are evaluated with findString, so the grid receives the resolved
		// strings and not the expressions.
		if(this.multiSelect!=null)grid.setMultiSelect(findString(this.multiSelect)); 
		if(this.height!=null)grid.setHeight(findString(this.height));
		if(this.width!=null)grid.setWidth(findString(this.width));
		if(this.resizable!=null)grid.setResizable(findString(this.resizable));
		if(this.title!=null)grid.setTitle(findString(this.title));
		if(this.displayHeader!=null)grid.setDisplayHeader(findString(this.displayHeader));
		if(this.useAjax!=null)grid.setUseAjax(findString(this.useAjax));
		if(this.loadUrl!=null)grid.setLoadUrl(findString(this.loadUrl));
		if(this.method!=null)grid.setMethod(findString(this.method));
		if(this.sortOrder!=null)grid.setSortOrder(findString(this.sortOrder));
		if(this.sortName!=null)grid.setSortName(findString(this.sortName));
		if(this.itemName!=null)grid.setItemName(findString(this.itemName));
		if(this.status!=null)grid.setStatus(findString(this.status));
		// The handler names, restHeight, plain, realTime, contextMenu and dbclickHandler are
		// passed as literal attribute text, without findString evaluation.
		if(this.ajaxDataHandler!=null)grid.setAjaxDataHandler(this.ajaxDataHandler);
		if(this.loadSuccessHandler!=null)grid.setLoadSuccessHandler(this.loadSuccessHandler);
		if(this.restHeight!=null)grid.setRestHeight(this.restHeight);
		if(this.plain!=null)grid.setPlain(this.plain);
		// realTime is always set on the grid, and an absent attribute becomes "false".
		if(this.realTime!=null)grid.setRealTime(this.realTime);else grid.setRealTime("false");
		if(this.contextMenu!=null)grid.setContextMenu(this.contextMenu);
		if(this.dbclickHandler!=null)grid.setDbclickHandler(this.dbclickHandler);
		
		// Selection runs only when selectField is given. selectName defaults to the evaluated
		// field: selectField="ids" with no selectName makes the name "ids". The stack value under
		// that name is cast to Object[], so it must be an object array or null.
		if(this.selectField!=null){
			grid.setSelectField(findString(this.selectField));
			if(this.selectName!=null){
				grid.setSelectName(findString(this.selectName));
			}else{
				grid.setSelectName(grid.getSelectField());
			}
			grid.setSelectedValues((Object[])grid.getStack().findValue(grid.getSelectName()));
		}
		
		if(this.columnsTogglable!=null)grid.setColumnsTogglable(findString(this.columnsTogglable)); 
		
		// The filter settings ignore tag attributes and are always looked up as the filterField
		// and filterValue properties on the value stack.
		grid.setFilterField(findString("%{filterField}"));
		grid.setFilterValue(findString("%{filterValue}"));
		
	}

	/**
	 * Because this defaults to "true", populateParams hands a plain value to the grid unless the
	 * setter is given null.
	 */
	private String plain = "true";
	
	private String contextMenu;
	
	private String dbclickHandler;
	
	private String realTime;
	
	private String status;
	
	private String striped;
	
	private String refreshSecond;
	
	public String getRefreshSecond() {
		return refreshSecond;
	}

	public void setRefreshSecond(String refreshSecond) {
		this.refreshSecond = refreshSecond;
	}

	public String getStriped() {
		return striped;
	}

	public void setStriped(String striped) {
		this.striped = striped;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(String multiSelect) {
		this.multiSelect = multiSelect;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getResizable() {
		return resizable;
	}

	public void setResizable(String resizable) {
		this.resizable = resizable;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDisplayHeader() {
		return displayHeader;
	}

	public void setDisplayHeader(String displayHeader) {
		this.displayHeader = displayHeader;
	}

	public String getUseAjax() {
		return useAjax;
	}

	public void setUseAjax(String useAjax) {
		this.useAjax = useAjax;
	}

	public String getLoadUrl() {
		return loadUrl;
	}

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getHideOnEmpty() {
		return hideOnEmpty;
	}

	public void setHideOnEmpty(String hideOnEmpty) {
		this.hideOnEmpty = hideOnEmpty;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getColumnsTogglable() {
		return columnsTogglable;
	}

	public void setColumnsTogglable(String columnsTogglable) {
		this.columnsTogglable = columnsTogglable;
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

	public String getAjaxDataHandler() {
		return ajaxDataHandler;
	}

	public void setAjaxDataHandler(String ajaxDataHandler) {
		this.ajaxDataHandler = ajaxDataHandler;
	}

	public String getRestHeight() {
		return restHeight;
	}

	public void setRestHeight(String restHeight) {
		this.restHeight = restHeight;
	}

	public String getPlain() {
		return plain;
	}

	public void setPlain(String plain) {
		this.plain = plain;
	}

	public String getContextMenu() {
		return contextMenu;
	}

	public void setContextMenu(String contextMenu) {
		this.contextMenu = contextMenu;
	}

	public String getDbclickHandler() {
		return dbclickHandler;
	}

	public void setDbclickHandler(String dbclickHandler) {
		this.dbclickHandler = dbclickHandler;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCssStyle() {
		return cssStyle;
	}

	public void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}

	public String getRealTime() {
		return realTime;
	}

	public void setRealTime(String realTime) {
		this.realTime = realTime;
	}

	public String getLoadSuccessHandler() {
		return loadSuccessHandler;
	}

	public void setLoadSuccessHandler(String loadSuccessHandler) {
		this.loadSuccessHandler = loadSuccessHandler;
	}
 
}
