package cn.ralmero.appsoft.jrt.socket;

/**
 * Holds the three service endpoints rtServ, histServ and cmcfgServ. The no-argument constructor
 * leaves all three null until the setters are called.
 */
public class RealTimeServiceInfo {
	public RealTimeServiceInfo(){
		
	} 
	public RealTimeServiceInfo(ServiceInfo rtServ, ServiceInfo histServ,
			ServiceInfo cmcfgServ) {
		super();
		this.rtServ = rtServ;
		this.histServ = histServ;
		this.cmcfgServ = cmcfgServ;
	}
	private ServiceInfo rtServ;
	private ServiceInfo histServ;
	private ServiceInfo cmcfgServ;
	/**
	 * @return the rtServ
	 */
	public ServiceInfo getRtServ() {
		return rtServ;
	}
	/**
	 * @param rtServ the rtServ to set
	 */
	public void setRtServ(ServiceInfo rtServ) {
		this.rtServ = rtServ;
	}
	/**
	 * @return the histServ
	 */
	public ServiceInfo getHistServ() {
		return histServ;
	}
	/**
	 * @param histServ the histServ to set
	 */
	public void setHistServ(ServiceInfo histServ) {
		this.histServ = histServ;
	}
	/**
	 * @return the cmcfgServ
	 */
	public ServiceInfo getCmcfgServ() {
		return cmcfgServ;
	}
	/**
	 * @param cmcfgServ the cmcfgServ to set
	 */
	public void setCmcfgServ(ServiceInfo cmcfgServ) {
		this.cmcfgServ = cmcfgServ;
	}
	
}
