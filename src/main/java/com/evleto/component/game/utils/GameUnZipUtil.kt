/*
 * Unzips an archive on an RxJava io thread and reports start, progress, success, failure and
 * cancellation to one ZipListener. unZip first counts the archive's entries with getFileSizeInZip,
 * then passes that count to unzipFile, which walks the entries and hands each to unzipChildFile to
 * create a directory or copy the file bytes. Disposing the returned Disposable reaches
 * doOnDispose, which sets isCancel so the entry loop stops before the next entry.
 */
package com.evleto.component.game.utils

import com.blankj.utilcode.util.FileUtils
import com.evleto.component.core.utils.zip.ZipListener
import com.evleto.general.core.extensions.runOnUi
import com.evleto.general.core.log.BobbyLogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class GameUnZipUtil{

    private val TAG = "GAME_LOG"

    private val bufferLength = 8 * 1024

    /**
     * Reset at the start of each unZip, set by doOnDispose and checked by unzipFile before each
     * entry.
     */
    private var isCancel: Boolean = false

    private var zipListener: ZipListener? = null

    private var disposable: Disposable? = null

    /**
     * Progress fraction last sent to the listener; only a rise of more than 0.005 above it sends
     * another zipProgress.
     */
    private var lastProgress = 0f

    fun setZipListener(zipListener: ZipListener) {
        this.zipListener = zipListener
    }

    fun unZip(zipFilePath: String, outFilePath: String): Disposable {
        isCancel = false
        zipListener?.zipStart()
        // Failures are reported in doOnError; the empty error callback in subscribe only keeps
        // them from going unhandled.
        return Observable.just(0)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { disposable = it }
            .flatMap {
                BobbyLogUtils.v(TAG, "计算文件数量")
                Observable.just(getFileSizeInZip(zipFilePath))
            }
            .map {
                BobbyLogUtils.v(TAG, "计算完成，totalSize: $it")
                unzipFile(FileUtils.getFileByPath(zipFilePath), FileUtils.getFileByPath(outFilePath), it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnDispose {
                isCancel = true
                zipListener?.zipCancel()
            }
            .doOnNext {
                if (it != null) {
                    BobbyLogUtils.v(TAG, "解压后文件数量：${it.size}")
                    zipListener?.zipSuccess(outFilePath)
                } else {
                    zipListener?.zipFail("解压参数错误，path为空")
                }
            }
            .doOnError {
                zipListener?.zipFail(it.message)
            }.subscribe({}, {})
    }

    /**
     * 解压
     */
    private fun unzipFile(zipFile: File?, destDir: File?, fileTotalSize: Int): List<File>? {
        if (zipFile == null || destDir == null) {
            return null
        }
        val files = ArrayList<File>()
        ZipFile(zipFile).use { zip ->
            val entries = zip.entries()
            while (entries.hasMoreElements() && !isCancel) {
                val entry = entries.nextElement()
                var entryName = entry.name
                // Backslashes become slashes first, so a name like a\..\b is seen as a/../b and
                // skipped by the traversal check.
                entryName = entryName.replace("\\", "/")
                // 文件夹path check
                if (entryName.contains("../")) {
                    BobbyLogUtils.e(TAG, "entryName: " + entryName + " is dangerous!")
                    continue
                }
                // A directory or file that cannot be created stops the whole extraction.
                if (!unzipChildFile(destDir, files, zip, entry, entryName,fileTotalSize)) {
                    break
                }
            }
        }
        return files
    }

    private fun unzipChildFile(destDir: File, files: MutableList<File>, zip: ZipFile, entry: ZipEntry, entryName: String, fileTotalSize: Int): Boolean {
        val file = File(destDir, entryName)
        files.add(file)
        // A total of 0, from a missing or unreadable archive, skips progress reporting entirely.
        if (fileTotalSize > 0) {
            // Example: with 400 entries each step adds 0.0025, so after 2 entries the rise is
            // exactly 0.005 and not sent, and after 3 it is 0.0075 and sent.
            val progress: Float = (files.size.toFloat() / fileTotalSize)
            if (progress - lastProgress > 0.005){
                lastProgress = progress
                runOnUi {
                    zipListener?.zipProgress(progress)
                }
            }
        }

        if (entry.isDirectory) {
            return FileUtils.createOrExistsDir(file)
        } else {
            if (!FileUtils.createOrExistsFile(file)) {
                return false
            }
            // Copies in 8 KB chunks; use closes both streams even when a read or write throws.
            BufferedInputStream(zip.getInputStream(entry)).use { bis ->
                BufferedOutputStream(FileOutputStream(file)).use { bos ->
                    val buffer = ByteArray(bufferLength)
                    var len: Int
                    while (bis.read(buffer).also { len = it } != -1) {
                        bos.write(buffer, 0, len)
                    }
                }
            }
            return true
        }
    }


    /**
     * Returns directories plus files as the progress denominator; the summed size is only logged,
     * and a missing file or read error gives 0.
     */
    private fun getFileSizeInZip(filePath: String): Int {
        val filePathFile = File(filePath)
        var totalSize = 0L
        var fileCount = 0
        var dir = 0
        if (filePathFile.exists()) {
            try {
                val entries = ZipFile(filePath).entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    totalSize += entry.size
                    if(entry.isDirectory) {
                        dir += 1
                    } else {
                        fileCount += 1
                    }
                }
            }catch(e: Exception){
                e.printStackTrace()
            }
        }
        BobbyLogUtils.v(TAG, "解压后文件大小：$totalSize,文件数量：$fileCount,文件夹数量：$dir")
        return fileCount + dir
    }

    /**
     * Disposes the disposable captured by doOnSubscribe in unZip, if there is one and it is not
     * already disposed.
     */
    fun stopUnZip() {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }


    }
}
