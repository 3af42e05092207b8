/*
 * A fixed permission model for the example. findAllPerm maps each permission name to the path it
 * guards. obtainPermisions grants "devices" to the account operator and grants nothing to any
 * other id. notifyAllObserver calls each registered observer with this service and the given
 * object.
 */
package cn.ralmero.appsoft.example;

import cn.ralmero.appsoft.framework.core.Observer;
import cn.ralmero.appsoft.framework.core.security.ISecurityService;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The example's permissions: "devices" guards /devices, "admin" guards /admin; the account
 * "operator" has "devices" only.
 */
public class ExampleSecurityService implements ISecurityService {

	@Override
	public void registerUserModifyObserver(Observer o) {
		observers.add(o);
	}

	@Override
	public void notifyAllObserver(Object o) {
		for (Observer observer : observers) {
			observer.update(this, o);
		}
	}

	@Override
	public Map<String, String> findAllPerm() {
		// LinkedHashMap keeps devices ahead of admin when the map is iterated.
		Map<String, String> perms = new LinkedHashMap<String, String>();
		perms.put("devices", "/devices");
		perms.put("admin", "/admin");
		return perms;
	}

	@Override
	public Set<String> obtainPermisions(String userId) {
		// Calling "operator".equals keeps a null id from throwing; null and every other id get an
		// empty set.
		return "operator".equals(userId) ? Collections.singleton("devices") : Collections.<String> emptySet();
	}
}
