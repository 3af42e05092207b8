package com.instep.jedna.data;

/**
 * Stand-in for the jEDNA session key, which no registry serves: a negative key means the session
 * could not be opened.
 */
public class Key {

	private final long key;

	public Key(long key) {
		this.key = key;
	}

	public long getKey() {
		return key;
	}
}
