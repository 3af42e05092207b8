/*
 * Builds a memcached client through the inherited XMemcached builder and hands it back wrapped in
 * a MemClient.
 */
package cn.ralmero.appsoft.cache;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;

public class DefineXMemcachedClientBuilder extends XMemcachedClientBuilder {

	public DefineXMemcachedClientBuilder(List<InetSocketAddress> addressList) {
		super(addressList);
	}
	
	public MemClient builder() throws IOException{
		// Uses the constructor's address list; connection failures surface as IOException.
		MemcachedClient client = super.build();

		MemClient memClient = new MemClient();
		memClient.setMemcachedClient(client);
		return memClient;
	}
	
}
