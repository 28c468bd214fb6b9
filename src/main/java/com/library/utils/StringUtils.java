/*
 * String helpers that turn null into an empty string, mask phone numbers, test for blank text and
 * parse ints with a fallback.
 */
package com.library.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 返回空字符串
     */
    public static String getNotNullStr(String s) {
        return s == null ? "" : s;
    }

    /**
     * 隐藏手机号中间四位，如 138****1234
     */
    public static String hideMobile(String mobile) {
        // Input shorter than 11 characters comes back unmasked.
        if (mobile == null || mobile.length() < 11) {
            return getNotNullStr(mobile);
        }
        // Keeps the first three and last four characters; anything longer than 11 loses its whole
        // middle.
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * null 或只有空白时为空
     */
    public static boolean isNullOrEmpty(String s) {
        // trim makes whitespace-only text count as empty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 转换失败返回 0
     */
    public static int toInt(String s) {
        return toInt(s, 0);
    }

    /**
     * 转换失败返回默认值
     */
    public static int toInt(String s, int defValue) {
        try {
            // null and text like " 12" or "12a" all throw NumberFormatException here and yield the
            // default.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
