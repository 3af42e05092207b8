/*
 * Holds the ticket cookie settings: the cookie name, domain, path, max age and the cipher key
 * text. init must run to register the instance that getInstance returns; until then getInstance
 * returns null.
 */
package cn.ralmero.appsoft.framework.core.security;

public class SecurityAuthentication {

	private static SecurityAuthentication __instance;

	public synchronized void init() {
		SecurityAuthentication.__instance = this;
	}

	public static SecurityAuthentication getInstance() {
		return SecurityAuthentication.__instance;
	}

	private String _authKey;
	private String _domain;
	/**
	 * -1 keeps the ticket a browser-session cookie; 0 makes setAuthTicket leave the max age unset.
	 */
	private int _expired = -1;
	private String _path;
	private String _key;
	private String _algorithm = "DES";

	public void setAuthKey(String authKey) {
		_authKey = authKey;
	}

	public String getAuthKey() {
		return _authKey;
	}

	public void setDomain(String domain) {
		_domain = domain;
	}

	public String getDomain() {
		return _domain;
	}

	public void setPath(String path) {
		_path = path;
	}

	public String getPath() {
		return _path;
	}

	public void setExpired(int expired) {
		_expired = expired;
	}

	public int getExpired() {
		return _expired;
	}

	public void setKey(String key) {
		_key = key;
	}

	public String getKey() {
		return _key;
	}

	public void setAlgorithm(String algorithm) {
		_algorithm = algorithm;
	}

	public String getAlgorithm() {
		return _algorithm;
	}

}
