/*
 * Four expiry choices; no duration values are attached to the constants.
 */
package cn.ralmero.appsoft.cache.bean;

/**
 * Expired time
 *
 */
public enum Expire {
	FOREVER, MINUTE, HOUR, DAY;
}
