/*
 * Implements a JSP body tag that renders through a Panel component built on the request's value
 * stack. getBean creates the Panel, and populateParams copies each non-empty tag attribute onto
 * it. Every attribute is first evaluated with findString, so it may hold a value-stack expression;
 * the flag attributes are then parsed to Boolean.
 */
package cn.ralmero.appsoft.framework.core.web.views.tag.web;

import cn.ralmero.appsoft.framework.commons.util.StringUtils;
import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;
import cn.ralmero.appsoft.framework.core.web.views.components.web.Panel;
import cn.ralmero.appsoft.framework.core.web.views.tag.JeeBodyTag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PanelTag标签类
 * 
 */
public class PanelTag extends JeeBodyTag
{

	private static final long serialVersionUID = 7183359033497530276L;
	
	/**
	 * Returns a fresh Panel bound to the current value stack, request and response.
	 */
	@Override
	public JeeComponent getBean( ValueStack stack,
			HttpServletRequest req, HttpServletResponse res )
	{
		return new Panel( stack, req, res );
	}
	
    @Override
    protected void populateParams()
    {
        // Runs the inherited parameter copying first, so the panel-specific settings below are
        // applied after the common ones.
        super.populateParams();
        // The cast only succeeds when component holds the Panel produced by getBean.
        Panel p = ( Panel )component;
		if(StringUtils.notEmp(id))
			p.setId(findString(id));
		if(StringUtils.notEmp(width))
			p.setWidth(findString(width));
		if(StringUtils.notEmp(height))
			p.setHeight(findString(height));
		if(StringUtils.notEmp(mode))
			p.setMode(findString(mode));
		// Boolean.valueOf yields true only for a case-insensitive "true", so a result such as
		// "yes" or "1" sets false.
		if(StringUtils.notEmp(display))
			p.setDisplay(Boolean.valueOf(findString(display)));
		if(StringUtils.notEmp(colsePanel))
			p.setColsePanel(Boolean.valueOf(findString(colsePanel)));
		if(StringUtils.notEmp(collapsible))
			p.setCollapsible(Boolean.valueOf(findString(collapsible)));
		if(StringUtils.notEmp(tBar))
			p.setToolBar(Boolean.valueOf(findString(tBar)));
		if(StringUtils.notEmp(title))
			p.setTitle(findString(title));
		if(StringUtils.notEmp(bodyMemo))
			p.setBodyMemo(findString(bodyMemo));
    }

	/**
	 * Because width, height and display have non-empty defaults, their setters on the Panel run
	 * even when the page leaves them unset.
	 */
	private String width="auto";
	private String height="auto";
	private String display="false";
	private String title;
	private String bodyMemo;
	/**
	 * These attribute fields hold raw strings that are resolved only inside populateParams.
	 */
	private String colsePanel;
	private String collapsible;
	private String tBar;
	
	
	private String mode;
	public String getMode() {
		return mode;
	}
	public void setMode(String _mode) {
		mode = _mode;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String _width) {
		width = _width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String _height) {
		height = _height;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String _display) {
		display = _display;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String _title) {
		title = _title;
	}
	public String getBodyMemo() {
		return bodyMemo;
	}
	public void setBodyMemo(String _bodyMemo) {
		bodyMemo = _bodyMemo;
	}
	public String getColsePanel() {
		return colsePanel;
	}
	public void setColsePanel(String colsePanel) {
		this.colsePanel = colsePanel;
	}
	public String getCollapsible() {
		return collapsible;
	}
	public void setCollapsible(String collapsible) {
		this.collapsible = collapsible;
	}
	public String gettBar() {
		return tBar;
	}
	public void settBar(String _tBar) {
		tBar = _tBar;
	}
	
}
