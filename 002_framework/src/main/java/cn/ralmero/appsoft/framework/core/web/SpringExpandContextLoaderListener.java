/*
 * Wraps Spring's root context startup with hooks: contextInitialized runs beforeInitialized, then
 * the parent listener's initialization, then afterInitialized. Both hooks only print banner lines
 * to standard output, and subclasses can override either one to add work around context loading.
 */
package cn.ralmero.appsoft.framework.core.web;

import javax.servlet.ServletContextEvent;

import org.springframework.web.context.ContextLoaderListener;

/**
 *	在初始化SPRING配置之前，执行之前的功能加载。 
 */
public class SpringExpandContextLoaderListener extends ContextLoaderListener {

	public void contextInitialized(ServletContextEvent event){
		//Load the before initailized service.
		beforeInitialized();
		// afterInitialized runs only if this call returns normally; an exception during context
		// loading skips it.
		super.contextInitialized(event);
		afterInitialized();
	}
	/**
	 * 在系统加载模块之前执行。
	 */
	public void beforeInitialized(){
		System.out.println("********************************************");
		System.out.println("系统服务启动加载!............................");
		System.out.println("********************************************");
	}
	
	public void afterInitialized(){
		System.out.println("********************************************");
		System.out.println("服务功能加载完毕!............................");
		System.out.println("********************************************");
	}
}
