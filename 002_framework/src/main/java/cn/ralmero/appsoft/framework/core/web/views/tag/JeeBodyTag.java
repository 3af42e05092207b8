/*
 * Base JSP body tag that hands each tag phase to a JeeComponent, which the subclass builds through
 * getBean. doStartTag creates and injects a fresh component, doAfterBody asks it whether to loop
 * over the body, and doEndTag passes it the body text and drops it. The component therefore lives
 * only from the start tag to the end tag.
 */
package cn.ralmero.appsoft.framework.core.web.views.tag;

import cn.ralmero.appsoft.framework.core.web.views.components.JeeComponent;

import com.opensymphony.xwork2.inject.Container;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.StrutsException;
import org.apache.struts2.dispatcher.Dispatcher;
import org.apache.struts2.views.jsp.StrutsBodyTagSupport;

/**
 * AbstractTag基类
 * 
 * 
 */
public abstract class JeeBodyTag extends StrutsBodyTagSupport {

	private static final long serialVersionUID = 7196433552768293313L;

	/**
	 * Log
	 */
	protected static Log log = LogFactory.getLog(JeeBodyTag.class);

	protected JeeComponent component;

	public abstract JeeComponent getBean(ValueStack stack,
			HttpServletRequest req, HttpServletResponse res);

	public int doEndTag() throws JspException {
		component.endTag(pageContext.getOut(), getBody());
		// Drops the component after each use, so the tag handler does not keep it between
		// invocations.
		component = null;
		return EVAL_PAGE;
	}

	public int doStartTag() throws JspException {
		component = getBean(getStack(), (HttpServletRequest) pageContext.getRequest(), (HttpServletResponse) pageContext.getResponse());
		Container container = Dispatcher.getInstance().getContainer();
		container.inject(component);
		populateParams();
		// true with usesBody buffers the body so getBody can return it at the end tag; true
		// without it writes the body straight to the page; false skips the body.
		boolean evalBody = component.startTag(pageContext.getOut());
		if (evalBody) {
			if (component.usesBody()) {
				return EVAL_BODY_BUFFERED;
			}
			return EVAL_BODY_INCLUDE;
		} else {
			return SKIP_BODY;
		}
	}

	/**
	 * This is only valid for components that return EVAL_BODY_TAG, or
	 * EVAL_BODY_BUFFEREND. @see javax.servlet.jsp.tagext.Tag#doAfterBody().
	 * 
	 * @return int status
	 */
	public int doAfterBody() throws JspException {
		// afterTag returning false repeats the body, which is how GridColumns walks its rows.
		boolean evalAfter = component.afterTag(pageContext.getOut());
		if (evalAfter) {
			return SKIP_BODY;
		} else {
			return EVAL_BODY_AGAIN;
		}
	}

	protected void populateParams() {
		// Only the id is copied to the component, and subclasses can override this to copy more.
		if (id != null)
			component.setId(id);
	}

	public JeeComponent getGridComponent() {
		return component;
	}

	public void println(String format, Object... args) throws JspException {
		print(format, args);
		print("\n");
	}

	public void print(String format, Object... args) throws JspException {
		if (pageContext == null){
			return;
		}
		try {
			// The format goes through String.format, so a literal % must be written as %%.
			pageContext.getOut().print(String.format(format, args));
		} catch (IOException e) {
			throw new StrutsException("IOError while writing to page: " + e.getMessage(), e);
		}
	}

	/**
	 * Provide access to finding an ancestor tag.
	 *
	 */
	public Tag findAncestorTag(Class clazz) {
		return findAncestorWithClass(this, clazz);
	}
}
