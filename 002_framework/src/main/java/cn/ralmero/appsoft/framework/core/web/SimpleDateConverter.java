/*
 * Converts between request strings and date objects for Struts type conversion, parsing incoming
 * values with StringUtils.toDate and formatting outgoing Date or Calendar values with
 * StringUtils.formatDate, so both directions depend on that utility's format.
 */
package cn.ralmero.appsoft.framework.core.web;

import cn.ralmero.appsoft.framework.commons.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.util.StrutsTypeConverter;

/**
 * 日期类型转换器
 */
public class SimpleDateConverter extends StrutsTypeConverter {

    private static Log __log = LogFactory.getLog(SimpleDateConverter.class);

    /**
     * convert the string to date object.
     */
    @Override
    @SuppressWarnings("all")
    public Object convertFromString(Map context, String[] value, Class toType) {
        // Only the first array element is read; a null array, a null first element or a string
        // that is blank after trimming yields null instead of an error.
        if (value == null || value[0] == null || value[0].trim().equals("")) {
            return null;
        }
        try {
            return StringUtils.toDate(value[0]);
        } catch (Exception e) {
            // Parse failures are logged and swallowed, so the caller gets null just as for blank
            // input.
            __log.error(String.format("Cannot convert the date string '%s' with pattern '%s'.",
                    value[0], "yyyy-MM-dd HH:mm:ss"));
        }
        return null;
    }

    @Override
    @SuppressWarnings("all")
    public String convertToString(Map context, Object o) {
        Date date = null;
        if (o instanceof Date) {
            date = (Date) o;
        } else if (o instanceof Calendar) {
            date = ((Calendar) o).getTime();
        } else {
            // Any other type is rejected, including null, since instanceof is false for null.
            throw new IllegalArgumentException("The object is not a date object.");
        }
        return StringUtils.formatDate(date);
    }

}
