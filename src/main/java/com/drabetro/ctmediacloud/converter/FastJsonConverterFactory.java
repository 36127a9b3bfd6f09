/*
 * Provides only a response converter, so request bodies fall back to Retrofit's other converters.
 */
package com.drabetro.ctmediacloud.converter;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用 fastjson 把响应体解析为接口声明的类型
 */
public class FastJsonConverterFactory extends Converter.Factory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws java.io.IOException {
                try {
                    // Reads the whole body into one String before parsing, so a large body sits
                    // fully in memory.
                    return JSON.parseObject(value.string(), type);
                } finally {
                    // Closed in finally, so the body is released even when parsing throws.
                    value.close();
                }
            }
        };
    }
}
