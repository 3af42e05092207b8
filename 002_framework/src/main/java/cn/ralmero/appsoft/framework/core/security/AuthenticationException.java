package cn.ralmero.appsoft.framework.core.security;

/**
 * 认证失败: no valid ticket, or a permission the user lacks.
 */
public class AuthenticationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException() {
		super();
	}

	public AuthenticationException(String message) {
		super(message);
	}
}
