/*
 * Extracts a zip file into a directory on its own thread and reports start, progress, success or
 * failure to a ZipListener. unZip waits up to about five seconds for the archive to appear. It
 * sums the entries' uncompressed sizes as the progress total, then streams each entry through
 * ZipInputStream into files under the output directory, skipping entries whose resolved path falls
 * outside it. Progress passes through updateProgress, which forwards only increases and is held at
 * 99 inside the loop, so 100 and zipSuccess come only after every entry is written. An interrupt
 * ends the entry and read loops early, and any exception ends in zipFail.
 */
package com.evleto.component.core.utils.zip

import android.text.TextUtils
import com.evleto.general.core.log.BobbyLogUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

class UnZipThread(zipFileString: String, outPathString: String?, listener: ZipListener?) : Thread() {
    private var zipFileString: String
    /**
     * May be null or empty; unZip then derives it from the zip path by removing every ".zip", so
     * "/a/game.zip" becomes "/a/game".
     */
    private var outPathString: String?

    private val TAG = "GAME_LOG_ZIP_THREAD"

    //上次回调的进度
    private var lastProgress = 0

    // 解压进度回调
    var listener: ZipListener? = null

    init {
        this.zipFileString = zipFileString
        this.outPathString = outPathString
        this.listener = listener
    }

    override fun run() {
        super.run()
        unZip()
    }

    private fun unZip() {
        try {
            listener?.zipStart()
            var existCount = 0
            //如果压缩包文件不存在，最多等待约5秒
            while (!File(zipFileString).exists() && existCount <= 5000) {
                // The counter is checked before it grows, so the wait covers at most 51 sleeps of
                // 100 ms, about 5.1 s. If the file is still missing, FileInputStream throws and
                // the outer catch reports zipFail.
                val default = 100
                existCount += default
                BobbyLogUtils.v(TAG, "解压目标文件不存在,已重试，累计耗时：${existCount}! filePath: $zipFileString")
                sleep(default.toLong())
            }
            //zip包解压后大小
            var zipTrueSize = getZipTrueSize(zipFileString)
            BobbyLogUtils.v(TAG, "压缩包解压后大小：$zipTrueSize")
            // 已解压文件大小
            var extractedBytes = 0L
            // The fallback is 80 × 1024 × 1024 bytes. It is used when the size scan failed or the
            // summed sizes came to zero or less.
            if (zipTrueSize <= 0) {
                // 取不到大小时按80MB计算进度
                zipTrueSize = 83886080L
            }

            val fileStream = FileInputStream(zipFileString)
            val zipStream = ZipInputStream(BufferedInputStream(fileStream))
            // isEmpty is true for both null and "".
            if (TextUtils.isEmpty(outPathString)) {
                outPathString = zipFileString.replace(".zip", "")
            }
            // 先创建根文件夹
            val outDirFile = File(outPathString)
            try {
                outDirFile.mkdirs()
            } catch (e: Exception) {
                BobbyLogUtils.e(TAG, "outDirFile.mkdirs()异常：" + e.message)
            }
            // The canonical path plus a trailing separator serves as the prefix, so a sibling such
            // as "/a/game2" does not pass as inside "/a/game".
            val outDirPath = outDirFile.canonicalPath + File.separator
            //表示是否有数据
            var hasData = false
            while (true) {
                // An interrupt is handled like the end of the entries, so the loop ends normally
                // and the result then depends on hasData.
                var zipEntry: ZipEntry?
                if (Thread.currentThread().isInterrupted) {
                    BobbyLogUtils.v(TAG, "中断解压")
                    zipEntry = null
                } else {
                    zipEntry = zipStream.nextEntry
                }
                if (zipEntry == null) {
                    break
                }
                val entryName = zipEntry.name
                // 跳过路径超出解压目录的条目
                if (!File(outPathString + File.separator + entryName).canonicalPath.startsWith(outDirPath)) {
                    BobbyLogUtils.e(TAG, "压缩条目路径非法：$entryName")
                    continue
                }
                var folder: File? = null
                if (zipEntry.isDirectory) {//是否为文件夹
                    // Directory entry names end with "/", which the substring removes, so "img/"
                    // becomes the folder "img".
                    val filePath = outPathString + File.separator + entryName.substring(0, entryName.length - 1)
                    folder = File(filePath)
                }

                if (folder != null) {
                    try {
                        folder.mkdirs()
                    } catch (e: Exception) {
                        BobbyLogUtils.e(TAG, "folder.mkdirs()异常：" + e.message);
                    }
                    continue
                }
                try {
                    //解压文件
                    val file = File(outPathString + File.separator + entryName)
                    // Parent folders are created here because a file entry can come before its
                    // directory entry, or have none.
                    file.parentFile?.mkdirs()
                    file.createNewFile()
                    val fileOut = FileOutputStream(file)
                    val bufferedOut = BufferedOutputStream(fileOut, 2048)
                    val buffer = ByteArray(2048)
                    var size: Int
                    try {
                        while (true) {
                            // last count = -1
                            if (Thread.currentThread().isInterrupted) {
                                BobbyLogUtils.v(TAG, "中断解压")
                                size = -1
                            } else {
                                // read returns bytes of the current entry only, up to 2048 at a
                                // time, and returns -1 at that entry's end.
                                size = zipStream.read(buffer)
                            }
                            if (size != -1) {
                                extractedBytes += size;
                                // With 10 MB extracted of a 40 MB total this gives 25. If the
                                // total is too small, for example the 80 MB fallback on a larger
                                // archive, values over 100 are dropped by the range check.
                                val progress = (100 * extractedBytes / zipTrueSize).toInt();
                                if (progress >= 0 && progress <= 100) {
                                    updateProgress(minOf(progress, 99));
                                    // hasData is set only when a chunk yields an in-range
                                    // percentage, so an archive holding only empty files ends as
                                    // "文件已损坏".
                                    hasData = true
                                }
                            }
                            if (size == -1) {
                                break
                            }
                            bufferedOut.write(buffer, 0, size)
                            bufferedOut.flush()
                        }
                    } catch (e: Exception) {
                        BobbyLogUtils.e(TAG, "======> 解压异常位置1 <======")
                        BobbyLogUtils.e(TAG, e)
                        // Rethrown up to the outer catch, which reports zipFail with the exception
                        // message.
                        throw e
                    } finally {
                        bufferedOut.close()
                        fileOut.close()
                    }
                } catch (e: Exception) {
                    BobbyLogUtils.e(TAG, "======> 解压异常位置2 <======")
                    BobbyLogUtils.e(TAG, e)
                    throw e
                }
            }
            if (!hasData) {
                throw IOException("文件已损坏")
            }
            BobbyLogUtils.v(TAG, "解压循环结束回调")
            // The only place 100 is reported, which makes updateProgress call zipSuccess.
            updateProgress(100)
            zipStream.close()
            fileStream.close()
        } catch (e: Exception) {
            BobbyLogUtils.e(TAG, e)
            listener?.zipFail(e.message)
        }
    }

    /**
     * Only strictly rising values pass, so repeated percentages are dropped, 0 is never sent, and
     * zipSuccess fires at most once per thread.
     */
    private fun updateProgress(progress: Int) {
        if (progress > lastProgress) {
            lastProgress = progress
        } else {
            return
        }
        if (progress >= 100) {
            listener?.zipSuccess(outPathString)
        } else {
            listener?.zipProgress(progress.toFloat())
        }
    }

    /**
     * 获取解压后的真实大小
     */
    private fun getZipTrueSize(filePath: String): Long {
        var size: Long = 0
        try {
            // Reads sizes from the archive's central directory. On any exception the sum so far is
            // returned, and unZip falls back to 80 MB when that sum is zero or less.
            val zipFile = ZipFile(filePath)
            val entries: Enumeration<*> = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() as ZipEntry
                // ZipEntry.size is -1 when the archive does not record it, which lowers the total.
                size += entry.size
            }
        } catch (e: Exception) {
            BobbyLogUtils.e(TAG, e)
        }
        return size
    }
}
