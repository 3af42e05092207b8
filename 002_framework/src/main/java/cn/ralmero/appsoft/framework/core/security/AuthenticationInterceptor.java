/*
 * Struts interceptor that lets only authenticated users reach AuthorizedAction actions, reading
 * the user from the ticket cookie through SecurityAuthenticationControl. Without a user, it
 * returns the login result and sets a returnURL request attribute. With a user, it hands the user
 * to the action, the request and PrincipalHolder, disables response caching and runs the action,
 * clearing the thread's user afterwards.
 */
package cn.ralmero.appsoft.framework.core.security;

import cn.ralmero.appsoft.framework.core.web.action.AuthorizedAction;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class AuthenticationInterceptor implements Interceptor {

	private static final long serialVersionUID = 1L;

	public static final String KS_AUTH_USER_KEY = "jeeweb.auth.user";

	private static final String LOGIN_RESULT = "login";

	private Log _log = LogFactory.getLog(getClass());

	@Override
	public void destroy() {
		// Do nothing
	}

	@Override
	public void init() {
		// Do nothing
	}

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {

		if (!(invocation.getAction() instanceof AuthorizedAction))
			return invocation.invoke();

		User user = null;

		try {
			user = SecurityAuthenticationControl.getAuthUser();
		
			HttpServletRequest request = ServletActionContext.getRequest();
			if (user == null) {
				// Example: context /app and URI /app/order/list.do give /order/list.do, stored as
				// the StringBuilder ?returnURL=/order/list.do.
				String returnURL = request.getRequestURI().replace(request.getContextPath(), "");
				StringBuilder href = new StringBuilder();
				href.append(returnURL.indexOf("?") == -1 ? "?" : "&");
				request.setAttribute("returnURL", href.append("returnURL=").append(returnURL));
				
				return LOGIN_RESULT;
			}

			((AuthorizedAction) invocation.getAction()).setUser(user);
			request.setAttribute(KS_AUTH_USER_KEY, user);
		}catch (Exception ex) {
			_log.error("Cannot parse the client auth ticket data.", ex);
			return LOGIN_RESULT;
		}

		//禁用缓存
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader("Expires",0);
		
		//设置当前上下文的Thread
		PrincipalHolder.setUser(user);
		try {
			return invocation.invoke();
		} finally {
			// Clearing in finally keeps a pooled request thread from carrying this user into the
			// next request, even when the action throws.
			PrincipalHolder.setUser(null);
		}
	}

}
