/*
 * Turns JSON into an object of the given class with Gson; a null result is raised as an error.
 */
package com.library.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Json 解析
 */
public class JSONUtils {

    /**
     * Json 转为对象，格式错误或内容为空时抛出 JsonParseException
     */
    public static <T> T Json2Object(String json, Class<T> clazz) {
        T t = new Gson().fromJson(json, clazz);
        // Gson returns null for empty input, so callers get either an object or
        // JsonParseException, never null.
        if (t == null) {
            throw new JsonParseException("empty json");
        }
        return t;
    }
}
