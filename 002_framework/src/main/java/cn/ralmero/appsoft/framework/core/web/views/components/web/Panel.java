/*
 * A tag component that renders a titled panel from the panel.ftl template around the text of its
 * tag body. The tag layer fills the options through the setters. endTag then stores the body and
 * merges the template with this object as its model, so the template reads the options and the
 * body through the getters. Options that are never set stay null, and the template gets them that
 * way.
 */
package cn.ralmero.appsoft.framework.core.web.views.components.web;

import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * 面板: a titled box around its body (panel.ftl); display, close, collapse and tool bar options are
 * passed on as data- attributes for a client-side script.
 */
public class Panel extends JeeComponent {

	private String width;
	private String height;
	private String mode;
	private Boolean display;
	/**
	 * The spelling colsePanel is kept as it stands; the getter and setter follow it, so the
	 * property is reached under that name.
	 */
	private Boolean colsePanel;
	private Boolean collapsible;
	private Boolean toolBar;
	private String title;
	private String bodyMemo;
	/**
	 * This is set only in endTag, so getBody returns null until the end tag has been handled.
	 */
	private String body;

	public Panel(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		super(stack, req, res);
	}

	@Override
	public boolean usesBody() {
		// Returning true makes the body text get collected and passed to endTag.
		return true;
	}

	@Override
	public boolean endTag(Writer writer, String body) throws JspException {
		// The body must be stored before the merge, because the template reads it through getBody
		// during mergeTemplate.
		this.body = body;
		// The merged markup is handed to end together with the writer, and the result of end is
		// returned.
		return end(writer, mergeTemplate("panel.ftl", this, stack), true);
	}

	public String getBody() {
		return body;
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

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public Boolean getDisplay() {
		return display;
	}

	public void setDisplay(Boolean display) {
		this.display = display;
	}

	public Boolean getColsePanel() {
		return colsePanel;
	}

	public void setColsePanel(Boolean colsePanel) {
		this.colsePanel = colsePanel;
	}

	public Boolean getCollapsible() {
		return collapsible;
	}

	public void setCollapsible(Boolean collapsible) {
		this.collapsible = collapsible;
	}

	public Boolean getToolBar() {
		return toolBar;
	}

	public void setToolBar(Boolean toolBar) {
		this.toolBar = toolBar;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBodyMemo() {
		return bodyMemo;
	}

	public void setBodyMemo(String bodyMemo) {
		this.bodyMemo = bodyMemo;
	}
}
