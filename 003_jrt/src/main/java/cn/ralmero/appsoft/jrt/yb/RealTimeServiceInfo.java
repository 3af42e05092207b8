/*
 * Package-private bundle of three ServiceInfo endpoints for realtime, history and configuration,
 * all set together by the constructor. The realtime and history endpoints can be replaced later,
 * while the configuration endpoint can only be read.
 */
package cn.ralmero.appsoft.jrt.yb;

import cn.ralmero.appsoft.jrt.socket.ServiceInfo;

class RealTimeServiceInfo {
	    //实时服务信息
		private  ServiceInfo _rtServ;
		//历史服务信息
        private  ServiceInfo _histServ;
        //配置服务信息
	    private  ServiceInfo _cmcfgServ;
	    
	    /**
	     * Arguments are stored as given, null included, without copying.
	     */
	    public RealTimeServiceInfo(ServiceInfo rtServ,ServiceInfo histServ,ServiceInfo cmcfgServ){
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
