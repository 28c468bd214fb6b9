/*
 * Parses date text with a pattern in the default locale into epoch milliseconds.
 */
package com.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 按格式解析时间，返回毫秒数，解析失败返回 0
     */
    public static long parse(String date, String pattern) {
        try {
            // A new formatter per call, so no SimpleDateFormat state is shared between calls.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            DebugUtils.logException(e);
            // 0 is returned here and is the same value as the epoch itself.
            return 0;
        }
    }
}
