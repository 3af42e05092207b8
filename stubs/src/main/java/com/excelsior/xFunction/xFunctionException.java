package com.excelsior.xFunction;

/**
 * Stand-in for the vendor's native-call exception of the jEDNA Java API, which no registry serves.
 */
public class xFunctionException extends Exception {

	private static final long serialVersionUID = 1L;

	public xFunctionException(String message) {
		super(message);
	}
}
