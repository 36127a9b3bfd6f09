/*
 * Reads a field by name through reflection and makes private fields readable. getDeclaredField
 * looks only at the object's runtime class, so a field declared in a superclass throws
 * NoSuchFieldException.
 */
package com.drabetro.ctmediacloud.util;

import java.lang.reflect.Field;

public class ReflectUtil {

    /**
     * 读取对象中指定名字的字段(含私有字段)
     */
    public static Object getValue(Object obj, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = obj.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }
}
