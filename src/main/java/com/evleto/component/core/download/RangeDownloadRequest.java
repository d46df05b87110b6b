/*
 * Makes a DownloadRequest resumable by answering true from isRange; everything else is inherited.
 */
package com.evleto.component.core.download;

/**
 * 断点续传请求：已下载的部分保留，用 Range 请求剩余部分（服务器不支持时从头下载）
 */
public class RangeDownloadRequest extends DownloadRequest {

    @Override
    protected boolean isRange() {
        return true;
    }
}
