package cn.ralmero.appsoft.framework.core;

/**
 * Observer
 * 
 * 
 * 
 */
public interface Observer {

    /**
     * @param sender Observer的修改面
     * @param argument 传递给Observer的额外数据
     */
    public void update(Object sender, Object argument);
}
