/*
 * Holds the current request's User per thread; AuthenticationInterceptor sets it before the action
 * runs and clears it afterwards.
 */
package cn.ralmero.appsoft.framework.core.security;

public class PrincipalHolder {

	private static ThreadLocal<User> __userHolder = new ThreadLocal<User>();

	public static void setUser(User user) {
		PrincipalHolder.__userHolder.set(user);
	}

	public static User getUser() {
		return PrincipalHolder.__userHolder.get();
	}

}
