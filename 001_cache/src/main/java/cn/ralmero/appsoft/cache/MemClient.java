package cn.ralmero.appsoft.cache;

import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.exception.MemcachedException;

import cn.ralmero.appsoft.cache.bean.Cache;
import cn.ralmero.appsoft.cache.bean.Expire;

/**
 * Stores and reads back Cache objects in memcached through the wrapped client.
 */
public class MemClient {

	private MemcachedClient memcachedClient;

	/**
	 * Stores value under key; it expires after the given Expire (FOREVER never expires).
	 */
	public boolean set(String key, Cache value, Expire expire) throws TimeoutException, InterruptedException, MemcachedException {
		return memcachedClient.set(key, seconds(expire), value);
	}

	/**
	 * The value stored under key, or null when there is none.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Cache> T get(String key) throws TimeoutException, InterruptedException, MemcachedException {
		return (T) memcachedClient.get(key);
	}

	private static int seconds(Expire expire) {
		switch (expire) {
		case MINUTE:
			return 60;
		case HOUR:
			return 3600;
		case DAY:
			return 86400;
		default:
			return 0;
		}
	}

	public MemcachedClient getMemcachedClient() {
		return memcachedClient;
	}

	public void setMemcachedClient(MemcachedClient memcachedClient) {
		this.memcachedClient = memcachedClient;
	}
}
