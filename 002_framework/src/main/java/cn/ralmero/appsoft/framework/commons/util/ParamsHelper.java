/*
 * A HashMap of query parameters whose put returns the map itself, so calls chain, e.g.
 * ParamsHelper.build("a", 1).put("b", 2); the private constructor forces creation through build.
 */
package cn.ralmero.appsoft.framework.commons.util;

import java.util.HashMap;

/**
 * 参数辅助类
 * 
 * 
 */
public class ParamsHelper extends HashMap<String, Object> {
	private static final long serialVersionUID = 2795245114015599778L;

	private ParamsHelper() {
		super(5);
	}

	@Override
	public ParamsHelper put(String key, Object value) {
		super.put(key, value);
		return this;
	}

	public static ParamsHelper build() {
		return new ParamsHelper();
	}

	public static ParamsHelper build(String key, Object value) {
		return new ParamsHelper().put(key, value);
	}
}
