package com.library.utils;

import android.util.Base64;

/**
 * Base64 编码
 */
public class Base64Coder {

    /**
     * 编码为 Base64 文本，每行 76 个字符
     */
    public static String encodeLines(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
