package cn.ralmero.appsoft.cache.bean;

import java.io.Serializable;

/**
 * Mark interface for communication and interaction between 
 * memcached and each POJO if need cached
 *
 */
public interface Cache extends Serializable{
	
}
