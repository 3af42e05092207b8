/*
 * Serializes and parses JSON through one shared Jackson ObjectMapper, configured once in the
 * static block. Date values are written as "yyyy-MM-dd HH:mm:ss" strings, null properties are left
 * out, beans with no properties do not fail, and single-quoted input is accepted. toJson and
 * fromJson wrap any failure in a RuntimeException. The two grid wrappers put a list and its total
 * into a map and pass it through toJson.
 */
package cn.ralmero.appsoft.framework.commons.util;

import cn.ralmero.appsoft.framework.core.orm.PaginationList;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Json处理工具方法
 * 
 * 
 */
public class JsonUtils {

    
    private static ObjectMapper mapper = new ObjectMapper();

    public static final String SIMPLE_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final SimpleDateFormat df = new SimpleDateFormat(SIMPLE_DATETIME_FORMAT);
    
    static {
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);
        mapper.getSerializationConfig().setDateFormat(df);
        // NON_NULL drops null fields from the output, e.g. a bean with a=1 and b=null serializes
        // as {"a":1}.
        mapper.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        // Lets fromJson read input such as {'a':1}, which strict JSON would reject.
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    }

    /**
     * 返回在JSON更配置的ObjectMapper实例，用于自定义Json输出是的细节处理
     * 
     * @return
     */
    public static ObjectMapper getMapperBinder() {
        return mapper;
    }

    /**
     * JSON序列化方法
     * 
     * @param object
     * @return
     */
    public static String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * JSON 反序列化方法
     * 
     * @param json
     * @param clazz
     * @return
     */
    public static Object fromJson(String json, Class<?> clazz) {
        try {
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 按照给定的page，生成符合serverAwesomeList要求的数据
     * 
     * @param data
     * @param page
     * @return
     */
    public static String wrapListForGrid(List data, int page) {
        // A page of zero or below is reported as page 1.
        if(page<=0){
            page = 1;
        }
        Map<String, Object> map = new HashMap<String, Object>(3);
        map.put("page", page);
        map.put("rows", data);
        // A PaginationList reports its getTotal() value, so total can differ from the number of
        // rows sent; any other list reports its own size.
        if (data instanceof PaginationList) {
            map.put("total", ((PaginationList) data).getTotal());
        } else {
            map.put("total", data.size());
        }
        return JsonUtils.toJson(map);
    }

    /**
     * 按照给定的start和limit，生成符合extjsgrid要求的数据
     * 
     * @param data
     * @param start
     * @param limit
     * @return
     */
    public static String wrapListForExtGrid(List data, Integer start, Integer limit) {
        // Uses the upper-case ROOT and TOTALCOUNT keys, and echoes start and limit unchanged,
        // including null.
        Map<String, Object> map = new HashMap<String, Object>(3);
        map.put("ROOT", data);
        map.put("start", start);
        map.put("limit", limit);
        if (data instanceof PaginationList) {
            map.put("TOTALCOUNT", ((PaginationList) data).getTotal());
        } else {
            map.put("TOTALCOUNT", data.size());
        }
        return JsonUtils.toJson(map);
    }
}
