/*
 * Delegates to the JDK's standard Base64 encoder and decoder; decode throws
 * IllegalArgumentException on text that isn't valid Base64.
 */
package cn.ralmero.appsoft.framework.core.security.crypto;

/**
 * Base64 of the auth ticket.
 */
public abstract class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
