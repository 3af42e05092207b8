/*
 * Tests AuthenticationInterceptor and PermissionInterceptor on mock Struts invocations. setUp sets
 * up SecurityAuthentication with the cookie name auth and a key. It puts a fresh ActionContext
 * holding the mock request and a response. It gives PermissionHelper a security service in which
 * the permission devices maps to /devices and only user u1 holds it. Invocation records the
 * PrincipalHolder user while the action runs, so a test can check what was held during the call
 * and that nothing is held afterwards.
 */
package cn.ralmero.appsoft.framework.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.ralmero.appsoft.framework.core.Observer;
import cn.ralmero.appsoft.framework.core.SkipSessionInAction;
import cn.ralmero.appsoft.framework.core.web.action.AuthorizedAction;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.mock.MockActionInvocation;
import com.opensymphony.xwork2.mock.MockActionProxy;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;

import org.apache.struts2.ServletActionContext;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class InterceptorTest {

	/**
	 * This action has no skip annotation, so its methods go through the permission check.
	 */
	static class GuardedAction extends AuthorizedAction {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Only the method open is exempted here.
	 */
	@SkipSessionInAction(methods = "open")
	static class OpenAction extends AuthorizedAction {
		private static final long serialVersionUID = 1L;
	}

	/** Records the user PrincipalHolder holds while the action runs. */
	static class Invocation extends MockActionInvocation {
		User seen;

		Invocation(Object action, String method) {
			setAction(action);
			// Reaching super.invoke yields success, so any other result means an interceptor
			// stopped the call.
			setResultCode("success");
			MockActionProxy proxy = new MockActionProxy();
			proxy.setMethod(method);
			setProxy(proxy);
		}

		@Override
		public String invoke() throws Exception {
			// The user is read before the action result, while the interceptor still holds it.
			seen = PrincipalHolder.getUser();
			return super.invoke();
		}
	}

	/**
	 * JUnit builds a new instance for each test, so a cookie added in one test does not carry over
	 * to the others.
	 */
	MockHttpServletRequest request = new MockHttpServletRequest("GET", "/devices.action");

	@Before
	public void setUp() throws Exception {
		SecurityAuthentication config = new SecurityAuthentication();
		config.setAuthKey("auth");
		config.setKey("the interceptor test key");
		// init runs after both setters, so it sees the auth key and the key.
		config.init();
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ServletActionContext.setRequest(request);
		ServletActionContext.setResponse(new MockHttpServletResponse());
		PermissionHelper helper = new PermissionHelper();
		helper.setSecurityService(new ISecurityService() {
			public void registerUserModifyObserver(Observer o) {
			}

			public void notifyAllObserver(Object o) {
			}

			public Map<String, String> findAllPerm() {
				return Collections.singletonMap("devices", "/devices");
			}

			public Set<String> obtainPermisions(String userId) {
				// u1 is the only user holding devices; every other id gets an empty set.
				return userId.equals("u1") ? Collections.singleton("devices") : Collections.<String> emptySet();
			}
		});
		// This is called after the service is set, so the helper starts with it.
		helper.afterPropertiesSet();
	}

	private static AuthorizedAction as(AuthorizedAction action, String userId) {
		// The user is set directly on the action, so the permission tests need no ticket.
		action.setUser(new User(userId, userId));
		return action;
	}

	@Test
	public void authenticationSendsToLoginWithoutATicketAndSetsTheUserWithOne() throws Exception {
		GuardedAction action = new GuardedAction();
		// With no auth cookie, the interceptor returns login instead of invoking the action.
		assertEquals("login", new AuthenticationInterceptor().intercept(new Invocation(action, "execute")));
		// The ticket is URL-encoded to fit a cookie value, and it is issued under the key set in
		// setUp.
		request.setCookies(new Cookie("auth", URLEncoder.encode(SecurityAuthenticationControl.genAuthTicket(new User("u1", "Zhang")), "UTF-8")));
		Invocation invocation = new Invocation(action, "execute");
		assertEquals("success", new AuthenticationInterceptor().intercept(invocation));
		assertEquals("u1", action.getUser().getId());
		assertEquals("Zhang", invocation.seen.getName());
		// PrincipalHolder is cleared once the interception returns.
		assertNull(PrincipalHolder.getUser());
	}

	@Test(expected = AuthenticationException.class)
	public void permissionRefusesAGuardedPathWithoutThePermission() throws Exception {
		// u2 lacks the devices permission, so the guarded path is refused.
		new PermissionInterceptor().intercept(new Invocation(as(new GuardedAction(), "u2"), "execute"));
	}

	@Test
	public void permissionPassesWithThePermissionAndForSkippedMethods() throws Exception {
		assertEquals("success", new PermissionInterceptor().intercept(new Invocation(as(new GuardedAction(), "u1"), "execute")));
		// u2 holds no permission but passes, because open is a skipped method.
		assertEquals("success", new PermissionInterceptor().intercept(new Invocation(as(new OpenAction(), "u2"), "open")));
	}

	@Test
	public void anActionClonesTheHeldUserWithItsStafferType() {
		User held = new User("u1", "Zhang");
		held.setStafferTypeId("t1");
		held.setStafferTypeName("Operator");
		// The held user is reset in finally, so later tests on this thread start with none.
		PrincipalHolder.setUser(held);
		try {
			User user = new GuardedAction().getUser();
			assertEquals("t1", user.getStafferTypeId());
			assertEquals("Operator", user.getStafferTypeName());
		} finally {
			PrincipalHolder.setUser(null);
		}
	}
}
