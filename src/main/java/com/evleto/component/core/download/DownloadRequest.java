/*
 * Downloads a job's URL to its file on the calling thread, blocking, with a shared OkHttp client,
 * and posts each listener callback to the main thread. download() resets the stop flags and builds
 * the request, adding a Range header when isRange is enabled and part of the file exists. It then
 * streams the body to the file, posting throttled progress, and ends with finish, error or a
 * silent stop. pause() and cancel() may run on other threads: they set volatile flags that the
 * copy loop checks and cancel the in-flight Call. Cancel also drops queued callbacks.
 */
package com.evleto.component.core.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载请求：从头下载到 {@link DownloadJob#getFile()}，回调在主线程
 */
public class DownloadRequest {

    /**
     * Shared by all requests in this package, with a 15 s connect timeout and a 30 s read timeout.
     */
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * onProgress 回调的最小间隔（毫秒）
     */
    private long interval = 0;

    /**
     * Volatile because pause() and cancel() set these flags from other threads while download() is
     * running.
     */
    private volatile boolean paused = false;

    private volatile boolean canceled = false;

    /**
     * pause() and cancel() copy it into a local first, because download() may set it to null
     * between their check and their cancel.
     */
    private volatile Call call;

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 暂停：停止下载，保留已下载的部分
     */
    public void pause() {
        paused = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    /**
     * 取消：停止下载，不再回调
     */
    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    /**
     * 从已下载的部分继续
     */
    protected boolean isRange() {
        // Returning false makes every download start from byte 0. A subclass returning true
        // resumes from the existing file length.
        return false;
    }

    private boolean isStopped() {
        return paused || canceled;
    }

    public void download(DownloadJob job) {
        // Resetting the flags here means a pause or cancel issued before this call has no effect
        // on the new run.
        paused = false;
        canceled = false;
        File file = job.getFile();
        // For example, with isRange enabled and 1000 bytes already on disk, start is 1000 and the
        // header becomes "bytes=1000-".
        long start = isRange() && file.exists() ? file.length() : 0;
        post(() -> {
            ProgressListener listener = job.getListener();
            if (listener != null) listener.onStart(job);
        });
        Request.Builder builder = new Request.Builder().url(job.getUrl());
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        try {
            call = CLIENT.newCall(builder.build());
            try (Response response = call.execute()) {
                // A 416 reply to a range request means nothing is left to fetch, so the file is
                // reported as finished with start as both progress and total.
                if (start > 0 && response.code() == 416) {
                    // 已下载完整
                    postFinish(job, file, start, start);
                    return;
                }
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    postError(job, "下载失败，HTTP " + response.code());
                    return;
                }
                // Appends only when the server honours the range with 206. A plain 200 restarts
                // from 0 and overwrites the file.
                boolean append = start > 0 && response.code() == 206;
                long done = append ? start : 0;
                long length = body.contentLength();
                // An unknown length (-1) leaves total at -1. Otherwise, start 1000 plus a length
                // of 4000 gives a total of 5000.
                long total = length >= 0 ? done + length : -1;
                File parent = file.getParentFile();
                // Missing parent directories are created; if that fails, an error is reported
                // before anything is written.
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    postError(job, "创建下载目录失败：" + parent.getPath());
                    return;
                }
                long lastCallback = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // The stop flags are checked before each read, so a stop takes effect after
                    // the current chunk is written.
                    while (!isStopped() && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        long now = SystemClock.uptimeMillis();
                        // Progress is posted only when the total is known. lastCallback starts at
                        // 0, so the first chunk reports at once, and an interval of 0 reports
                        // every chunk.
                        if (total > 0 && now - lastCallback >= interval) {
                            lastCallback = now;
                            postProgress(job, done, total);
                        }
                    }
                    out.flush();
                }
                // Covers a stop seen by the loop without an exception; the stream is already
                // closed here.
                if (isStopped()) {
                    onStopped(file);
                    return;
                }
                // With an unknown size, the byte count is reported as both progress and total.
                postFinish(job, file, done, total > 0 ? total : done);
            }
        } catch (IOException e) {
            // Cancelling the Call makes execute or read throw. The flags decide whether this is a
            // requested stop or a real error.
            if (isStopped()) {
                onStopped(file);
                return;
            }
            postError(job, e.getMessage() == null ? e.toString() : e.getMessage());
        } finally {
            // Cleared so that a later pause or cancel does not touch a finished call.
            call = null;
        }
    }

    /**
     * 暂停时保留文件；取消（非断点续传）时删除下载了一部分的文件
     */
    private void onStopped(File file) {
        // A paused file stays on disk. A canceled one is deleted unless ranged resume is enabled.
        if (canceled && !isRange() && file.exists()) {
            file.delete();
        }
    }

    private void postProgress(DownloadJob job, long progress, long total) {
        post(() -> {
            ProgressListener listener = job.getListener();
            // canceled is checked on the main thread when the callback runs, so progress queued
            // before a cancel is dropped; a pause does not drop it.
            if (listener != null && !canceled) listener.onProgress(job, progress, total);
        });
    }

    private void postFinish(DownloadJob job, File file, long progress, long total) {
        post(() -> {
            ProgressListener listener = job.getListener();
            if (listener != null && !canceled) {
                listener.onProgress(job, progress, total);
                listener.onFinish(file, job);
            }
        });
    }

    private void postError(DownloadJob job, String errorMsg) {
        // The message is stored on the job on the download thread, before the callback is queued.
        job.setErrorMsg(errorMsg);
        post(() -> {
            ProgressListener listener = job.getListener();
            if (listener != null && !canceled) listener.onError(job);
        });
    }

    private static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
