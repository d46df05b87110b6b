/*
 * Picks the app's cache directory and deletes files and directory trees. deleteFiles and
 * deleteFileOrDirectory call each other to empty a directory depth-first before deleting it.
 */
package com.evleto.general.core.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * 应用缓存目录：外部存储可用时优先外部缓存目录，preferExternal 为 false 时用内部缓存目录
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File dir = preferExternal ? context.getExternalCacheDir() : null;
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is the fallback.
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * 删除目录下的全部文件，保留目录本身
     */
    public static void deleteFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFileOrDirectory(file);
            }
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    public static void deleteFileOrDirectory(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // A directory must be empty before delete can succeed, so its contents go first; for a
        // plain file listFiles is null and this does nothing.
        deleteFiles(file);
        // A failed delete is ignored.
        file.delete();
    }
}
