/*
 * Sums byte sizes of a file or a whole directory tree recursively, and formats a byte count as
 * megabytes.
 */
package com.evleto.general.core.utils;

import java.io.File;
import java.util.Locale;

public class FileSizeUtil {

    /**
     * 文件或目录 (含子目录) 的字节数
     */
    public static long getFileOrFilesSize(String path) {
        return size(new File(path));
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        // Directories land here, and so do paths that don't exist; listFiles returns null for
        // those, giving 0.
        long total = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                total += size(child);
            }
        }
        return total;
    }

    public static String formatFileSizeMB(long size) {
        // Example: 1572864 bytes gives 1.50MB. Locale.US keeps the dot as the decimal separator.
        return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
    }
}
