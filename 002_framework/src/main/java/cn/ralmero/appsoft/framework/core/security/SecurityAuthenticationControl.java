/*
 * Issues, reads and removes the login ticket cookie. A ticket is the serialized User, encrypted
 * with DESede under the configured key, Base64-encoded and then URL-encoded as the value of the
 * cookie named by the auth key. Reading reverses these steps and accepts only User classes from
 * the decrypted stream. Every method relies on SecurityAuthentication having been initialised, and
 * the cookie methods rely on the current thread's Struts request or response.
 */
package cn.ralmero.appsoft.framework.core.security;

import cn.ralmero.appsoft.framework.core.security.crypto.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.servlet.http.Cookie;

import org.apache.struts2.ServletActionContext;

public class SecurityAuthenticationControl {

	private static final String ALGORITHM = "DESede";

	public static void setAuthTicket(User user) throws Exception {
		SecurityAuthentication config = SecurityAuthentication.getInstance();

		Cookie coo = new Cookie(config.getAuthKey(), URLEncoder.encode(SecurityAuthenticationControl.genAuthTicket(user), "UTF-8"));

		if (config.getDomain() != null)
			coo.setDomain(config.getDomain());
		if (config.getPath() != null)
			coo.setPath(config.getPath());
		else if (ServletActionContext.getRequest() != null) {
			// With no path configured, the context path plus a slash (for example /app/) is stored
			// into the shared config, so later tickets and removals use the same path.
			config.setPath(ServletActionContext.getRequest().getContextPath() + "/");
			coo.setPath(config.getPath());
		}
		if (config.getExpired() != 0)
			coo.setMaxAge(config.getExpired());
		if (ServletActionContext.getResponse() != null)
			ServletActionContext.getResponse().addCookie(coo);
	}

	public static void removeAuthTicket() {
		if (ServletActionContext.getResponse() != null) {
			SecurityAuthentication config = SecurityAuthentication.getInstance();
			Cookie coo = new Cookie(config.getAuthKey(), "");
			if (config.getDomain() != null)
				coo.setDomain(config.getDomain());
			if (config.getPath() != null)
				coo.setPath(config.getPath());
			// Max age 0 tells the browser to delete the cookie; it is replaced only when the
			// domain and path equal those used when it was set.
			coo.setMaxAge(0);
			ServletActionContext.getResponse().addCookie(coo);
		}
	}

	public static String genAuthTicket(User user) throws Exception {
		SecurityAuthentication config = SecurityAuthentication.getInstance();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream oo = new ObjectOutputStream(out);
		// User is Externalizable, so this writes the field format of User.writeExternal.
		oo.writeObject(user);

		// The key bytes come from the platform default charset, so encryption and decryption must
		// agree on it for non-ASCII keys.
		return Base64.encode(SecurityAuthenticationControl.crypto(Cipher.ENCRYPT_MODE, config.getKey().getBytes(), out
				.toByteArray()));
	}

	public static User getAuthUser() throws Exception {
		SecurityAuthentication config = SecurityAuthentication.getInstance();

		Cookie[] cookies = ServletActionContext.getRequest().getCookies();
		String authInfo = null;
		// The null check covers requests without cookies, and the first cookie with the configured
		// name wins.
		for (int i = 0; cookies != null && i < cookies.length; i++) {
			Cookie cookie = cookies[i];
			if (cookie.getName().equals(config.getAuthKey())) {
				authInfo = URLDecoder.decode(cookie.getValue(), "UTF-8");
				break;
			}
		}

		// A missing cookie yields null, which the interceptor treats as not logged in, while a
		// present but empty value throws below.
		if (authInfo == null) {
			return null;
		}

		return SecurityAuthenticationControl.getAuthUser(authInfo);
	}

	public static User getAuthUser(String authInfo) throws Exception {
		SecurityAuthentication config = SecurityAuthentication.getInstance();

		if (authInfo == null || authInfo.length() == 0)
			throw new AuthenticationException("Cannot find authenticate ticket.");
		byte[] authData = Base64.decode(authInfo);
		if (authData.length == 0)
			throw new AuthenticationException("Cannot find expected authenticate ticket.");

		byte[] decodedData = SecurityAuthenticationControl.crypto(Cipher.DECRYPT_MODE, config.getKey().getBytes(), authData);

		ByteArrayInputStream bais = new ByteArrayInputStream(decodedData);
		ObjectInputStream ois = new ObjectInputStream(bais) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				Class<?> clazz = super.resolveClass(desc);
				// Any class that is not User or a subclass is rejected before it is instantiated.
				if (!User.class.isAssignableFrom(clazz))
					throw new InvalidClassException(desc.getName(), "Unexpected class in authenticate ticket.");
				return clazz;
			}
		};
		return (User) ois.readObject();
	}

	public static byte[] crypto(int mode, byte[] key, byte[] secretData) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// DESede needs a 24-byte key: a 10-byte key gains 14 zero bytes, and a 30-byte key loses
		// its last 6.
		byte[] fixedKey = fixKey(key, 24);
		DESedeKeySpec keySpec = new DESedeKeySpec(fixedKey);
		SecretKeyFactory factory = SecretKeyFactory.getInstance(cipher.getAlgorithm());
		Key secretKey = factory.generateSecret(keySpec);
		cipher.init(mode, secretKey);
		return cipher.doFinal(secretData);
	}

	private static byte[] fixKey(byte[] key, int dueLen) {

		if (key.length != dueLen) {
			byte[] result = new byte[dueLen];
			for (int i = 0; i < key.length && i < dueLen; i++) {
				result[i] = key[i];
			}
			return result;
		}

		// A key that is already 24 bytes long is used as it is.
		return key;
	}

	@SuppressWarnings("unused")
	private static byte[] fromString(String hexString) {
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
