/*
 * Thin wrappers over fastjson's JSON class: one parses a JSON string into an instance of the given
 * class, and the other serializes any object to a JSON string.
 */
package com.drabetro.ctmediacloud.util;

import com.alibaba.fastjson.JSON;

public class FastJsonTools {

    public static <T> T createJsonBean(String jsonString, Class<T> cls) {
        return JSON.parseObject(jsonString, cls);
    }

    public static String createJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
