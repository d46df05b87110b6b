package com.evleto.component.core.download;

/**
 * 下载工具
 */
public class DownloadUtil {

    /**
     * 从下载地址中取文件名（去掉参数）
     *
     * @param url 下载地址
     * @return 文件名，地址中没有文件名时为地址的 hashCode
     */
    public static String getNetFileName(String url) {
        // A null URL gives an empty name.
        if (url == null) {
            return "";
        }
        String path = url;
        int index = path.indexOf('?');
        if (index >= 0) {
            path = path.substring(0, index);
        }
        index = path.indexOf('#');
        if (index >= 0) {
            path = path.substring(0, index);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        // A URL ending in a slash leaves nothing after it, so the whole URL's hash code, query
        // included, becomes the name.
        if (name.isEmpty()) {
            name = String.valueOf(url.hashCode());
        }
        return name;
    }
}
