/*
 * Deletes files and directory trees recursively, and creates a fresh empty file in place of
 * whatever was at a path.
 */
package com.evleto.component.core.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作
 */
public class IOUtils {

    /**
     * 创建一个新的空文件，已存在的同名文件或文件夹先删除
     */
    public static boolean createNewFile(File targetFile) {
        if (targetFile == null) {
            return false;
        }
        if (targetFile.exists()) {
            // The delete result is not checked; if the path is still taken, createNewFile returns
            // false.
            delFileOrFolder(targetFile);
        }
        try {
            return targetFile.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除文件，或递归删除文件夹及其内容
     */
    public static boolean delFileOrFolder(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // A child's failure is not reported here; the directory's own delete then
                    // returns false because it is not empty.
                    delFileOrFolder(child);
                }
            }
        }
        return file.delete();
    }
}
