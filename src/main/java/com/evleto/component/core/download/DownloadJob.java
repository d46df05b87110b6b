/*
 * Describes one file download and runs it on a shared thread pool. start or breakPointStart sets
 * isRange, wraps the job in a new FutureTask and submits it; run then hands the job to either the
 * plain request or the range request. pause and cancel use the same isRange flag to reach the
 * request that is running, then remove the FutureTask from the pool. The target file is the cache
 * folder path joined with the file name and is built once, on first use.
 */
package com.evleto.component.core.download;

import com.evleto.component.core.utils.IOUtils;

import java.io.File;
import java.util.concurrent.FutureTask;

public class DownloadJob implements Runnable {

    private String tag;//标记，用于取消某个任务
    private String url;//地址
    private String cacheFolderPath;//缓存路径
    private String fileName;//文件名称

    private ProgressListener listener;

    private boolean isRange = false;//是否是断点续传

    private String errorMsg = null;

    private int currentState;//记录当前状态

    private FutureTask futureTask;//执行任务的FutureTask，用于取消

    private DownloadRequest downloadRequest;//下载请求
    private RangeDownloadRequest rangeDownloadRequest;//断点续传请求

    private File file;//文件

    public DownloadJob(String tag, String url, String cacheFolderPath, ProgressListener listener) {
        this.tag = tag;
        this.url = url;
        this.cacheFolderPath = cacheFolderPath;
        this.listener = listener;
        // This constructor derives the file name from the URL through DownloadUtil; the
        // five-argument one takes the name as given.
        fileName = DownloadUtil.getNetFileName(url);
        downloadRequest = new DownloadRequest();
        rangeDownloadRequest = new RangeDownloadRequest();
    }

    public DownloadJob(String tag, String url, String cacheFolderPath, String fileName, ProgressListener listener) {
        this.tag = tag;
        this.url = url;
        this.cacheFolderPath = cacheFolderPath;
        this.listener = listener;
        this.fileName = fileName;
        downloadRequest = new DownloadRequest();
        rangeDownloadRequest = new RangeDownloadRequest();
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public void setCacheFolderPath(String cacheFolderPath) {
        this.cacheFolderPath = cacheFolderPath;
    }

    public ProgressListener getListener() {
        return listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public File getFile() {
        if (file == null)
            file = new File(cacheFolderPath + File.separator + fileName);
        return file;
    }

    /**
     * 设置onProgress方法回调的时间间隔
     *
     * @param interval 时间间隔
     */
    public void setProgressInterval(long interval) {
        // The interval reaches only the plain request, not the range request that breakPointStart
        // uses.
        if (downloadRequest != null)
            downloadRequest.setInterval(interval);
    }

    public void restart() {
        // Passes getFile to IOUtils.delFileOrFolder and then begins a plain, non-range download.
        IOUtils.delFileOrFolder(getFile());
        start();
    }

    public void start() {
        isRange = false;
        // A FutureTask runs at most once, so each start makes a new one; the field keeps the
        // latest, which pause and cancel remove.
        futureTask = new FutureTask<Void>(this, null);//创建FutureTask;
        try {
            ThreadPoolManager.getInstance().execte(futureTask);
        } catch (InterruptedException e) {
            // The interruption is only printed; start returns normally either way.
            e.printStackTrace();
        }
    }

    public void breakPointStart() {
        isRange = true;
        futureTask = new FutureTask<Void>(this, null);//创建FutureTask;
        try {
            ThreadPoolManager.getInstance().execte(futureTask);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        // The request is picked by isRange, so this reaches the one that the last start or
        // breakPointStart chose.
        if (!isRange) {
            downloadRequest.pause();
        } else {
            rangeDownloadRequest.pause();
        }
        if (futureTask != null) {
            ThreadPoolManager.getInstance().removeTask(futureTask);
        }
    }

    public void cancel() {
        if (!isRange) {
            downloadRequest.cancel();
        } else {
            rangeDownloadRequest.cancel();
        }
        if (futureTask != null) {
            ThreadPoolManager.getInstance().removeTask(futureTask);
        }
    }

    @Override
    public void run() {
        // Runs on a pool thread through the FutureTask; isRange was set before submission and
        // decides which request downloads this job.
        if (!isRange)
            downloadRequest.download(this);
        else
            rangeDownloadRequest.download(this);
    }
}
