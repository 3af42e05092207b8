/*
 * Holds three ServiceInfo references, one each for real-time, history and cmcfg services. The
 * first two can be replaced through setters, but the cmcfg one is fixed once the constructor runs.
 */
package cn.ralmero.appsoft.jrt.backup;

import cn.ralmero.appsoft.jrt.socket.ServiceInfo;

class RealTimeServiceInfo {
	private ServiceInfo _rtServ;
	private ServiceInfo _histServ;
	private ServiceInfo _cmcfgServ;
	
	public RealTimeServiceInfo(ServiceInfo rtServ,ServiceInfo histServ,ServiceInfo cmcfgServ)
	{
		_rtServ = rtServ;
		_histServ = histServ;
		_cmcfgServ = cmcfgServ;
	}
	
	public ServiceInfo get_rtServ() {
		return _rtServ;
	}
	public void set_rtServ(ServiceInfo _rtServ) {
		this._rtServ = _rtServ;
	}
	public ServiceInfo get_histServ() {
		return _histServ;
	}
	public void set_histServ(ServiceInfo _histServ) {
		this._histServ = _histServ;
	}
	public ServiceInfo get_cmcfgServ() {
		return _cmcfgServ;
	}
}
