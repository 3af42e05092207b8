package cn.ralmero.appsoft.framework.commons.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具方法
 */
public abstract class StringUtils {

	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 非空: not null and not blank
	 */
	public static boolean notEmp(String s) {
		return !empty(s);
	}

	/**
	 * 为空: null or blank
	 */
	public static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转 Date
	 */
	public static Date toDate(String s) throws ParseException {
		return new SimpleDateFormat(DATETIME_FORMAT).parse(s.trim());
	}

	/**
	 * Date 转 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String formatDate(Date date) {
		return new SimpleDateFormat(DATETIME_FORMAT).format(date);
	}
}
