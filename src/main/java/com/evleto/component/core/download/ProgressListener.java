package com.evleto.component.core.download;

import java.io.File;

/**
 * 下载进度监听（回调在主线程）
 */
public interface ProgressListener {

    /**
     * 开始下载
     */
    void onStart(DownloadJob downloadJob);

    /**
     * 下载进度
     *
     * @param progress 已下载字节数
     * @param total    总字节数
     */
    void onProgress(DownloadJob downloadJob, long progress, long total);

    /**
     * 下载完成
     */
    void onFinish(File file, DownloadJob downloadJob);

    /**
     * 下载失败，原因见 {@link DownloadJob#getErrorMsg()}
     */
    void onError(DownloadJob downloadJob);
}
