package cn.ralmero.appsoft.framework.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * struts2中，实现了cn.gyee.appsoft.framework.web.session.SessionKeepInterceptor的action中采用这个注解来排除不需要检查session的action的方法列表<br>
 * 对于标记了这个注解的action类，拦截器将不会对其中的所有方法做session的检测，对于没有标记注解的，拦截器会检测session是否存在
 * 
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SkipSessionInAction {

    /**
     * 不需要检测session是否存在的方法名列表
     * 
     * @return
     */
    String[] methods() default {};
}
