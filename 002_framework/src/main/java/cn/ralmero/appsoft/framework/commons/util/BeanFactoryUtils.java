/*
 * Lazily starts a Spring XML application context on first static access and exposes its bean
 * factory outside a web container. getBeanFactory uses double-checked locking on _mutex, but
 * building the context does not assign the field itself. The container fills _rootInstance by
 * calling setBeanFactory, so the loaded configuration must declare this class as a bean or the
 * method returns null. destroy clears the field, so the next call loads a new context.
 */
package cn.ralmero.appsoft.framework.commons.util;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * spring容器加载工具类，用于非web环境下获取spring的BeanFactory
 * 
 * 
 */
public class BeanFactoryUtils implements BeanFactoryAware, DisposableBean {
    private static Object _mutex = new Object();
    /**
     * Must be volatile so the unsynchronized first null check in getBeanFactory sees a factory
     * written by another thread.
     */
    private static volatile BeanFactory _rootInstance = null;

    /**
     * 从spring容器获取对象
     * 
     * @param name 在Spring的配置文件中设置的bean的id
     * @return 获取bean的id对应的bean的实例
     */
    public static Object getBean(String name) {
        return BeanFactoryUtils.getBeanFactory().getBean(name);
    }

    /**
     * 获取spring容器对象
     * 
     * @return BeanFactory spring容器对象
     */
    public static BeanFactory getBeanFactory() {
        if (_rootInstance == null) {
            synchronized (_mutex) {
                if (_rootInstance == null) {
                    // 加载容器，_rootInstance由容器回调setBeanFactory设置
                    new ClassPathXmlApplicationContext(
                            "classpath*:spring/applicationContext.xml");
                }
            }
        }

        // At this point the value comes from the setBeanFactory callback fired while the context
        // was being built, not from the constructor call above.
        return _rootInstance;
    }

    /**
     * set spring容器对象
     * 
     * @param beanFactory
     */
    public synchronized void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        _rootInstance = beanFactory;
    }

    public synchronized void destroy() throws Exception {
        _rootInstance = null;
    }
}
