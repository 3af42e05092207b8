/*
 * Interface with two calls that take the same ValueStack and FunctionField: aggregate, and output,
 * which returns a String.
 */
package cn.ralmero.appsoft.framework.core.web.views;

import com.opensymphony.xwork2.util.ValueStack;

/**
 * 
 * 聚合接口
 */
public interface Aggregatable {

	public void aggregate(ValueStack stack, FunctionField field);

	public String output(ValueStack stack, FunctionField field);
}
