package cn.ralmero.appsoft.jrt.socket;

/**
 * Address, port and name of one eDNA service, as the directory service resolves it.
 */
public class ServiceInfo {

	private String ipAddress;
	private Integer port;
	private String serviceName;

	public ServiceInfo(String ipAddress, Integer port, String serviceName) {
		this.ipAddress = ipAddress;
		this.port = port;
		this.serviceName = serviceName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public Integer getPort() {
		return port;
	}

	public String getServiceName() {
		return serviceName;
	}
}
