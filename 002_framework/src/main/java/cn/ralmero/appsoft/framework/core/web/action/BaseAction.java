/*
 * Base for Struts actions: it receives the servlet request, response and session map through the
 * Aware setters and adds helpers over the current ActionContext value stack. The stack helpers
 * fetch the stack afresh through getCurrtenValueStack on each call, and they do nothing or return
 * null when no ActionContext exists. The URL helpers turn a ~ marker or a directory name into
 * concrete paths.
 */
package cn.ralmero.appsoft.framework.core.web.action;

import cn.ralmero.appsoft.framework.commons.util.StringUtils;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.util.CompoundRoot;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Action基类
 */

public class BaseAction extends ActionSupport implements ServletRequestAware, SessionAware, ServletResponseAware {

	private static final long serialVersionUID = 1L;

	public static final String TODO = "todo";

	public static final String INDEX = "index";

	public static final String JSON = "json";

	protected HttpServletRequest request;
	protected HttpServletResponse response;

	protected Map<String, Object> session ;


	protected String menuResId;

	/**
	 * Reads the session from the current ActionContext, not from the injected session field, so it
	 * works even if setSession was never called.
	 */
	@SuppressWarnings("unchecked")
	public Map<String,Object> getSession(){
		return ActionContext.getContext().getSession();
	}
	public ValueStack getCurrtenValueStack() {

		if (ActionContext.getContext() != null)
			return ActionContext.getContext().getValueStack();
		return null;
	}

	public Object findValue(String expr, Class<?> clazz) {
		if (getCurrtenValueStack() != null) {
			return getCurrtenValueStack().findValue(expr, clazz);
		}
		return null;
	}

	public Object findValue(String expr) {
		if (getCurrtenValueStack() != null) {
			return getCurrtenValueStack().findValue(expr);
		}
		return null;
	}

	public void pushToStack(Object obj) {
		if (getCurrtenValueStack() != null) {
			getCurrtenValueStack().push(obj);
		}
	}

	public void popFromStack() {
		if (getCurrtenValueStack() != null) {
			getCurrtenValueStack().pop();
		}
	}

	public Object findValue(Class<?> clazz) {
		if (getCurrtenValueStack() == null) {
			return null;
		}
		CompoundRoot root = getCurrtenValueStack().getRoot();
		// Scans the root list from its last index down to 0 and returns the first non-null entry
		// that is an instance of clazz or a subtype, or null if none matches.
		for (int i = root.size() - 1; i >= 0; i--) {
			Object obj = root.get(i);
			if (obj != null && clazz.isAssignableFrom(obj.getClass())) {
				return obj;
			}
		}
		return null;
	}

	public String getText(String messageKey, Object... args) {
		// Wrapping the varargs in a list routes the call to ActionSupport's getText(String, List)
		// overload; with no args, an empty list is passed.
		return getText(messageKey, Arrays.asList(args));
	}

	public static String resolveUrl(String path) {
		String contextPath = ServletActionContext.getServletContext().getContextPath();
		// A root context path of "/" becomes empty, so "~/a.do" turns into "/a.do" instead of
		// "//a.do"; under "/app" it becomes "/app/a.do". Every ~ in path is replaced, not only a
		// leading one.
		if ("/".equals(contextPath))
			contextPath = "";
		return path.replace("~", contextPath);
	}

	public String resolveRootUrl(String dir,String path){
		// Needs request to be set by setServletRequest first. Resolves dir to its real directory
		// on the file system and appends path with no separator added; an empty path returns the
		// directory alone.
		String templetDire = request.getSession().getServletContext().getRealPath("/"+dir);
		if(StringUtils.notEmp(path))
			return templetDire+path;
		return templetDire;
	}
	
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setSession(Map<String, Object> session) {
		this.session = session;
	}

	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
		// Each response injected into a subclass is set to UTF-8 character encoding at once.
		this.response.setCharacterEncoding("UTF-8");
	}

	protected String json;

	public String getMenuResId() {
		return menuResId;
	}

	public void setMenuResId(String menuResId) {
		this.menuResId = menuResId;
	}
	public void setJson(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}
