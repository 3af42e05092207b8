/*
 * Spring bean that publishes itself as a static instance, so interceptors can reach the
 * ISecurityService. getInstance returns null until afterPropertiesSet has run.
 */
package cn.ralmero.appsoft.framework.core.security;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.InitializingBean;

public class PermissionHelper implements InitializingBean{
	
	public static final String CACHE_KEY_USER_GROUP = "userGroup";

	private static PermissionHelper _instance;
	
	private ISecurityService securityService;
	
	public static PermissionHelper getInstance(){
		return PermissionHelper._instance;
	}

	@SuppressWarnings("unchecked")
	public Set<String> getPermByPath(String path) {
		Set<String> set = new HashSet<String>(5);
		Map<String, String> map = securityService.findAllPerm();
		if (!map.isEmpty()) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// A permission applies when the path starts with its mapped value, so /order
				// matches /order/list.do?id=3. The result holds every matching id and is empty
				// when none match.
				if (path.startsWith(entry.getValue()))
					set.add(entry.getKey());
			}
			return set;
		}
		return set;
	}

	public Set<String> getUserPermissions(String userId) {
		Set<String> permIds = null;
		try{
			permIds = securityService.obtainPermisions(userId);
		}catch(AuthenticationException e){
			throw new AuthenticationException();
		}
		return permIds;
	}
	
	public void setSecurityService(ISecurityService securityService) {
		this.securityService = securityService;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void afterPropertiesSet() throws Exception {
		PermissionHelper._instance = this;
	}
}
