package com.evleto.component.core.download;

/**
 * 下载管理者
 */

public class DownloadManager {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class DownloadHolder {
        private static final DownloadManager instance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return DownloadHolder.instance;
    }

    /**
     * 下载
     *
     * @param tag      标记
     * @param url      地址
     * @param destFileDir 存放目录
     * @param listener 监听
     */
    public DownloadJob request(String tag, String url, String destFileDir, ProgressListener listener) {
        // Only builds the job. Nothing downloads until start or breakPointStart is called on it.
        DownloadJob downloadJob = new DownloadJob(tag, url, destFileDir, listener);
        return downloadJob;
    }

    /**
     * 下载
     *
     * @param tag      标记
     * @param url      地址
     * @param destFileDir 存放目录
     * @param interval 设置onProgress方法回调的时间间隔
     * @param listener 监听
     */
    public DownloadJob request(String tag, String url, String destFileDir, long interval, ProgressListener listener) {
        DownloadJob downloadJob = new DownloadJob(tag, url, destFileDir, listener);
        // The interval reaches only the full-download request, not breakPointStart.
        downloadJob.setProgressInterval(interval);
        return downloadJob;
    }

    /**
     * 下载
     *
     * @param tag      标记
     * @param url      地址
     * @param destFileDir 存放目录
     * @param destFileName 文件名
     * @param listener 监听
     */
    public DownloadJob request(String tag, String url, String destFileDir, String destFileName, ProgressListener listener) {
        DownloadJob downloadJob = new DownloadJob(tag, url, destFileDir, destFileName, listener);
        return downloadJob;
    }

}
