/*
 * Struts interceptor that checks the request path against permission prefixes before an
 * AuthorizedAction runs. Actions annotated SkipSessionInAction pass: all of their methods when the
 * annotation lists none, otherwise only the listed methods. Paths with no mapped permission pass.
 * Paths with permissions require the user to hold at least one of them, or AuthenticationException
 * is thrown.
 */
package cn.ralmero.appsoft.framework.core.security;

import cn.ralmero.appsoft.framework.core.SkipSessionInAction;
import cn.ralmero.appsoft.framework.core.web.action.AuthorizedAction;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class PermissionInterceptor implements Interceptor {

	private static final long serialVersionUID = 1L;

	@Override
	public void destroy() {
		// Do nothing
	}

	@Override
	public void init() {
		// Do nothing
	}

	@SuppressWarnings("unchecked")
	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		if (!(invocation.getAction() instanceof AuthorizedAction)) {
			return invocation.invoke();
		}
		//设计默认可访问action，不需要执行权限过滤
		SkipSessionInAction noSessionAnn = invocation.getAction().getClass().getAnnotation(SkipSessionInAction.class);
		if (noSessionAnn != null) {
			String[] methods = noSessionAnn.methods();
			if (methods == null || methods.length == 0) {
				return invocation.invoke();
			} else {
				for (int i = 0; i < methods.length; i++) {
					if (methods[i].equals(invocation.getProxy().getMethod())) {
						return invocation.invoke();
					}
				}
			}
		}

		PermissionHelper ph = PermissionHelper.getInstance();
		AuthorizedAction action = (AuthorizedAction) invocation.getAction();

		HttpServletRequest request = ServletActionContext.getRequest();

		// The context path is dropped and the query kept, so /app/order/list.do with id=3 becomes
		// /order/list.do?id=3 and permissions can match on query parameters.
		StringBuilder path = new StringBuilder(request.getRequestURI().replace(request.getContextPath(), ""));
		if (request.getQueryString() != null)
			path.append("?").append(request.getQueryString());

		Set<String> currPermIdSet = ph.getPermByPath(path.toString());
		if (currPermIdSet.size() > 0) {
			// The action's user must already be set, as AuthenticationInterceptor does, because
			// its id is read here.
			Set<String> permIdSet = ph.getUserPermissions(action.getUser().getId());
			boolean hasPermission = false;
			for (String permId : currPermIdSet) {
				if (permIdSet.contains(permId)) {
					hasPermission = true;
					break;
				}
			}
			// 当前路径定义了权限，用户不具备其中任何一个时拒绝访问
			if (!hasPermission) {
				throw new AuthenticationException();
			}
		}

		return invocation.invoke();
	}

}
