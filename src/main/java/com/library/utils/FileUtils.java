/*
 * Works out sizes of files and directory trees and turns them into short text, deletes trees, and
 * makes sure a directory exists.
 */
package com.library.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 文件或目录（含子目录）的大小，单位字节
     */
    public static long getFileSize(File file) {
        if (file == null) {
            return 0;
        }
        // listFiles gives null for anything that is not a readable directory; that case ends the
        // recursion with the entry's own length.
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFileSize(f);
        }
        return size;
    }

    /**
     * 字节数转为显示文本，如 0KB、512B、1.50MB
     */
    public static String getFileSize(long size) {
        // Zero and negative sizes both show as "0KB".
        if (size <= 0) {
            return "0KB";
        }
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024d;
        int i = 0;
        // Divides until the value is under 1024 or GB is reached. Example: 1572864 becomes 1536
        // KB, then 1.5, shown as "1.50MB". Larger sizes stay in GB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
    }

    /**
     * 删除文件或目录（含子目录）
     */
    public static void deleteFile(File file) {
        // Children go first, because File.delete cannot remove a directory that still has entries.
        // Failures are ignored.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
        file.delete();
    }

    /**
     * 目录不存在时创建，返回目录是否存在
     */
    public static boolean isCreateFile(String dir) {
        File file = new File(dir);
        // mkdirs also creates any missing parent directories.
        return file.exists() || file.mkdirs();
    }
}
