/*
 * Sends the app's crash log to a remote log endpoint and reports the outcome through an
 * UploadLogListener. The log is read in chunks of up to 5 MiB, and each chunk is zipped into a
 * temporary file, Base64-encoded and POSTed with a sequence number. Every chunk of one call shares
 * a task id. Chunks that fail on the first pass are collected in two parallel lists and retried
 * once. When everything is delivered, the crash file is truncated to zero length. A single shared
 * instance holds an isUploading flag that rejects a second upload while one is running.
 */
package com.xs.utils;

import android.content.Context;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import com.xs.impl.UploadLogListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UploadLogUtil {
    /**
     * Log tag used for every message this class writes.
     */
    private final String TAG = "UploadLogUtil";

    /**
     * Lazily created shared instance, so the isUploading flag is common to all callers.
     */
    private static UploadLogUtil instance;

    /**
     * UploadLogUtil 单例
     */
    public static UploadLogUtil getInstance() {
        // Locking on the class object means concurrent first calls still create exactly one
        // instance; the lock is taken on every call.
        synchronized (UploadLogUtil.class) {
            if (instance == null) {
                instance = new UploadLogUtil();
            }
        }
        return instance;
    }

    private UploadLogUtil() {
    }


    //上报日志成功
    private final int UPLOAD_SUCCESS = 0;
    //上报日志中，请稍后
    private final int IS_UPLOADING = 1;
    //没有上报文件
    private final int NO_FILE = 2;
    //上报的文件无内容
    private final int FILE_NO_DATA = 3;
    //日志上报失败
    private final int UPLOAD_FAILED = 4;
    //无网络
    private final int NO_NETWORK = 5;



    /**
     * sdk内部上报日志
     */
    public void uploadLog(Context context, String appId, String userId, UploadLogListener uploadLogListener) {
        // The checks for network, file existence, non-empty file and busy flag all return before
        // isUploading is set, so these early exits never leave the flag on.
        boolean isConnected = NetWorkUtil.getInstance().isConnected(context);
        if (!isConnected) {
            uploadLogListener.uploadLogCallback(NO_NETWORK, "Please check the network status");
            Log.e(TAG, "no network");
            return;
        }
        //本地文件
        File localFile = new File(context.getExternalFilesDir(null) + "/crash.txt");
        if (!localFile.exists()) {
            uploadLogListener.uploadLogCallback(NO_FILE, "The file is not exists");
            Log.e(TAG, "The file is not exists");
            return;
        }
        long fileLen = localFile.length();
        if (fileLen <= 0) {
            uploadLogListener.uploadLogCallback(FILE_NO_DATA, "The file'length is zero");
            Log.e(TAG, "The file'length is zero");
            return;
        }
        if (isUploading) {
            uploadLogListener.uploadLogCallback(IS_UPLOADING, "The file is being uploaded");
            Log.e(TAG, "The file is being uploaded");
            return;
        }


        List<String> uploadFailedContentList = new ArrayList<>();
        List<Integer> uploadFailedSeqList = new ArrayList<>();
        long timeMillis = new Date().getTime();
        // The seconds value is shared by all chunks and retries, so every request of one call
        // carries the same t and task_id; for example, 12345678 ms becomes "12345".
        String uploadTime = String.valueOf(timeMillis / 1000);
        String taskId = MD5Utils.getStrMD5(uploadTime + appId + userId);
        FileInputStream fileInputStream = null;
        File file = new File(context.getExternalFilesDir(null) + "/SDK_temp_file.zip");
        try {
            fileInputStream = new FileInputStream(localFile);
            byte[] b = new byte[5 * 1024 * 1024];
            // The flag is set only after the input stream has opened, so a missing file is not
            // left marked as uploading.
            isUploading = true;
            FileOutputStream fos = null;
            ZipOutputStream zos = null;
            int index = 1;
            int read;
            // Each read fills up to 5 MiB. A 12 MiB log gives chunks of 5, 5 and 2 MiB, sent as
            // seq 1, 2 and 3.
            while ((read = fileInputStream.read(b)) != -1) {
                // Opening with append=false overwrites the temporary zip, so each upload holds
                // only the current chunk as one entry named after the log file.
                fos = new FileOutputStream(file, false);
                zos = new ZipOutputStream(fos);
                zos.putNextEntry(new ZipEntry(localFile.getName()));
                Log.e(TAG, "index: " + index);
                Log.e(TAG, "compress file start");
                zos.write(b, 0, read);
                Log.e(TAG, "compress file end");
                zos.flush();
                zos.close();
                fos.flush();
                fos.close();
                String content = getBase64Str(file);
                //上报压缩文件
                uploadLog(content, appId, userId, uploadTime, index, taskId, true, uploadFailedContentList, uploadFailedSeqList);
                index++;
            }
            // A first-pass failure adds one entry to each list, so the two sizes normally match.
            int contentCount = uploadFailedContentList.size();
            int seqCount = uploadFailedSeqList.size();
            //重发
            if (contentCount == 0 && seqCount == 0) {
                clearTxt(localFile);
                uploadLogListener.uploadLogCallback(UPLOAD_SUCCESS, taskId);
            } else {
                // The retry loop walks copies because each successful retry removes entries from
                // the original lists. If seq 2 fails at first but succeeds on retry, both lists
                // end up empty and the upload counts as successful.
                if (contentCount == seqCount) {
                    List<String> contentFor = new ArrayList<>();
                    List<Integer> seqFor = new ArrayList<>();
                    contentFor.addAll(uploadFailedContentList);
                    seqFor.addAll(uploadFailedSeqList);
                    for (int i = 0; i < contentFor.size(); i++) {
                        uploadLog(contentFor.get(i), appId, userId, uploadTime, seqFor.get(i), taskId, false, uploadFailedContentList, uploadFailedSeqList);
                    }
                    // Failure is reported only when both lists still hold entries after the retry
                    // pass.
                    if (uploadFailedContentList.size() != 0 && uploadFailedSeqList.size() != 0) {
                        uploadLogListener.uploadLogCallback(UPLOAD_FAILED, "Log upload fail");
                    } else {
                        clearTxt(localFile);
                        uploadLogListener.uploadLogCallback(UPLOAD_SUCCESS, taskId);
                    }
                } else {
                    uploadLogListener.uploadLogCallback(UPLOAD_FAILED, "Log upload fail");
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether the upload succeeded or threw. It deletes the temporary zip and clears
            // the busy flag. IOExceptions from the main block are only printed, and no listener
            // callback is made for them.
            try {
                fileInputStream.close();
                file.delete();
                isUploading = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param content 上报的内容
     * @param appId 应用id
     * @param userId 用户id
     * @param taskId 一审一报id
     */
    private void uploadLog(String content, String appId, String userId, String uploadTime, int seq, String taskId, boolean ifFirst, List<String> uploadFailedContent, List<Integer> uploadFailedSeq) {
        Log.e(TAG, "upload log start");
        HttpURLConnection connectInit;
        try {
            // The three string placeholders receive appId, userId and the upload time, plus the
            // task id, through String.format. The sequence number is concatenated directly.
            String urlInit =
                    "https://log.client.example:8080/bus?eid=49&est=49&applicationId=%1s&uid=%2s&t=%3s&device_type=android&seq=" + seq + "&task_id=%4s";
            URL URLInit = new URL(String.format(urlInit, appId, userId, uploadTime, taskId));
            connectInit = (HttpURLConnection) URLInit.openConnection();
            connectInit.setConnectTimeout(2000);
            connectInit.setReadTimeout(5000);
            connectInit.setDoOutput(true);
            connectInit.setRequestMethod("POST");
            connectInit.setRequestProperty("ser-Agent", "Fiddler");

            // Lifts StrictMode's thread policy on the calling thread, so the network I/O below is
            // not flagged by it.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            PrintWriter printWriter = new PrintWriter(connectInit.getOutputStream());
            printWriter.print(content);
            printWriter.flush();
            printWriter.close();

            // Success requires HTTP 200 and a final URL identical to the requested one, so a
            // redirected request counts as a failure.
            if (connectInit.getResponseCode() == 200 && URLInit.toString().equals(connectInit.getURL().toString())) {
                Log.e(TAG, "upload success");
                if (!ifFirst) {
                    // Boxing seq makes List.remove delete by value rather than by index;
                    // remove(content) deletes the first equal string.
                    uploadFailedContent.remove(content);
                    uploadFailedSeq.remove(Integer.valueOf(seq));
                }
            } else {
                // Only first-pass failures are recorded, so a retry that fails again leaves the
                // lists unchanged rather than adding duplicates.
                if (ifFirst) {
                    Log.e(TAG, "upload failed");
                    uploadFailedContent.add(content);
                    uploadFailedSeq.add(seq);
                } else {
                    Log.e(TAG, "upload retransmission failure");
                }
            }


        } catch (Exception e) {
            Log.e(TAG, "happen  exception ");
            e.printStackTrace();
            // Any exception, such as a timeout or a malformed URL, is handled like a non-200
            // response.
            if (ifFirst) {
                Log.e(TAG, "upload failed by exception");
                uploadFailedContent.add(content);
                uploadFailedSeq.add(seq);
            } else {
                Log.e(TAG, "upload retransmission failure by exception");
            }
        }
    }

    /**
     * 获取base64
     */
    private String getBase64Str(File sdk_dir_file) {
        Log.e(TAG, "get base64 for zip");
        String content = "";
        try {
            FileInputStream fis = new FileInputStream(sdk_dir_file);
            // The buffer is sized to the whole zip file and filled with a single read. On any
            // exception the method returns an empty string, which is still posted.
            byte[] buff = new byte[(int) sdk_dir_file.length()];
            fis.read(buff);
            fis.close();
            content = Base64.encodeToString(buff, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 清除文件内容
     */
    private void clearTxt(File file) {
        // Truncating through the file channel keeps the file but empties it, so a later uploadLog
        // call returns FILE_NO_DATA until new crash data is written.
        if (file != null && file.exists()) {
            RandomAccessFile randomFile;
            try {
                randomFile = new RandomAccessFile(file, "rw");
                FileChannel channel = randomFile.getChannel();
                channel.truncate(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Busy flag checked at the start of the public uploadLog and cleared in its finally block.
     */
    private boolean isUploading = false;
}
