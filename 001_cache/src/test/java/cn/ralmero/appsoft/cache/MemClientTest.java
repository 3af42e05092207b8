/*
 * Exercises MemClient round trips against a live memcached whose server list comes from the system
 * property memcached.servers. Each test gets a fresh client before it runs, and that client's
 * connection is shut down after it. Keys end in System.nanoTime(), so a run never reads a value
 * left by an earlier run.
 */
package cn.ralmero.appsoft.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.rubyeye.xmemcached.utils.AddrUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cn.ralmero.appsoft.cache.bean.Cache;
import cn.ralmero.appsoft.cache.bean.Expire;

/**
 * Runs against the memcached named by the system property memcached.servers.
 */
public class MemClientTest {

	/**
	 * The smallest Cache value the tests store; serialVersionUID fixes its serialized form.
	 */
	static class Tag implements Cache {
		private static final long serialVersionUID = 1L;
		String name;

		Tag(String name) {
			this.name = name;
		}
	}

	private MemClient client;

	@Before
	public void build() throws Exception {
		client = new DefineXMemcachedClientBuilder(AddrUtil.getAddresses(System.getProperty("memcached.servers"))).builder();
	}

	@After
	public void shutdown() throws Exception {
		// MemClient has no close of its own, so the wrapped xmemcached client is shut down
		// directly.
		client.getMemcachedClient().shutdown();
	}

	@Test
	public void storesAndReadsBack() throws Exception {
		String key = "tag-" + System.nanoTime();
		assertTrue(client.set(key, new Tag("WLJ00158"), Expire.HOUR));
		// get is generic, so this assignment picks Tag as T; a stored value of another type would
		// fail here with ClassCastException.
		Tag read = client.get(key);
		assertEquals("WLJ00158", read.name);
	}

	@Test
	public void keyNeverStoredReadsAsNull() throws Exception {
		assertNull(client.get("never-" + System.nanoTime()));
	}
}
