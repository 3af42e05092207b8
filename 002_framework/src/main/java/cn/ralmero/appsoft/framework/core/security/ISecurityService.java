/*
 * Supplies permission data: every permission id mapped to its path prefix, and the ids one user
 * holds. The observers field is implicitly static and final, so one set is shared.
 */
package cn.ralmero.appsoft.framework.core.security;

import cn.ralmero.appsoft.framework.core.Observer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface ISecurityService {
	
	HashSet<Observer> observers = new HashSet<Observer>(5);
	
	void registerUserModifyObserver(Observer o);
	
	void notifyAllObserver(Object o);
	
	/**
	 * 获取所有权限列表
	 * @return
	 */
	Map<String, String> findAllPerm();
	
	/**
	 * 获取用户权限
	 * @param userId
	 * @return
	 */
	Set<String> obtainPermisions(String userId);
	
}
