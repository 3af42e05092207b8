package cn.ralmero.appsoft.jrt.exception;

/**
 * Failure of a real-time database call.
 */
public class JRealTimeException extends Exception {

	private static final long serialVersionUID = 1L;

	public JRealTimeException(String message) {
		super(message);
	}
}
