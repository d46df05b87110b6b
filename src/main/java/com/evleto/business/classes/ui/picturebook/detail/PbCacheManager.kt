/*
 * Maps a download URL to a cache folder named by the MD5 hex of that URL, under the app's
 * picture-book cache directory. initPictureBookDir creates that folder. checkIsDownloaded looks in
 * the folder's extracted subfolder for each card's audio and image and for the background music,
 * and writes each file it finds back into the bean as a local path. One shared instance is reached
 * through getInstance or instance.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.text.TextUtils
import com.evleto.business.classes.data.bean.PbDetailBean
import com.evleto.component.core.download.DownloadUtil
import com.evleto.component.core.utils.AppCacheManager
import com.evleto.general.core.log.BobbyLogUtils
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class PbCacheManager private constructor() {
    companion object {
        @JvmStatic fun getInstance() = instance
        /**
         * Read once, when the companion object is first initialized, and reused for every later
         * call.
         */
        private var pictureBookDirPath: String = AppCacheManager.getInstance().pictureBookCacheDirPath
        @get:JvmName("instance") val instance: PbCacheManager = SingletonHolder.holder
    }

    fun initPictureBookDir(url: String): String {
        // If building or creating the folder throws, the error is logged and an empty string is
        // returned instead.
        return try {
            val dir = File(pictureBookDirPath + File.separator + getFolderName(url))
            if (!dir.exists()) {
                dir.mkdirs()
            }
            dir.absolutePath
        } catch (e: Exception) {
            BobbyLogUtils.e(e)
            ""
        }
    }

    /**
     * 检查是否已经下载
     *
     * @param downloadUrl 资源下载地址
     * @return true is downloaded, false not downloaded
     */
    fun checkIsDownloaded(downloadUrl: String, pbDetailBean: PbDetailBean): Boolean {
        // ".zip" is removed from the whole path string, so a URL ending in /book.zip is checked at
        // <base>/<md5 of URL>/book.
        val file = File(
            (pictureBookDirPath + File.separator
                    + getFolderName(downloadUrl) + File.separator
                    + DownloadUtil.getNetFileName(downloadUrl))
                .replace(".zip", "")
        )
        if (isDirectoryNotExist(file)) {
            return false
        }
        // Once the folder exists, missing data or a missing card list counts as downloaded.
        val data = pbDetailBean.data ?: return true
        val cardList = data.cards ?: return true
        // Local paths are written as each file is found, so when the method returns false early,
        // earlier cards may already carry local paths.
        for (cardBean in cardList) {
            val audioUrl = cardBean.audio?.url ?: ""
            val imageUrl = cardBean.image?.url ?: ""
            val musicUrl = data.bgm?.url ?: ""
            // Empty URLs are skipped rather than treated as missing files.
            if (!TextUtils.isEmpty(audioUrl)) {
                val audioFile = File(file.absolutePath, getNameByUrl(audioUrl))
                if (isFileNotExist(audioFile)) return false
                cardBean.audio?.localFilePath = audioFile.absolutePath
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                val imageFile = File(file.absolutePath, getNameByUrl(imageUrl))
                if (isFileNotExist(imageFile)) return false
                cardBean.image?.localFilePath = imageFile.absolutePath
            }
            if (!TextUtils.isEmpty(musicUrl)) {
                val musicFile = File(file.absolutePath, getNameByUrl(musicUrl))
                if (isFileNotExist(musicFile)) return false
                data.bgm?.localFilePath = musicFile.absolutePath
            }
        }
        return true
    }

    private fun isDirectoryNotExist(file: File): Boolean {
        return !file.exists() || !file.canRead() || !file.isDirectory
    }

    private fun isFileNotExist(file: File): Boolean {
        return !file.exists() || !file.canRead()
    }
    private fun getNameByUrl(url: String): String {
        // split always returns at least one element, so this gives the last segment: "x/y/a.mp3"
        // gives "a.mp3", and a trailing slash gives an empty name.
        val arr = url.split("/")
        if (arr.isNotEmpty()) {
            return arr[arr.size - 1]
        }
        return ""
    }

    /**
     * 获取文件夹名称
     *
     * @param url 资源下载地址
     */
    private fun getFolderName(url: String): String {
        return encode(url)
    }

    /**
     * md5加密
     */
    private fun encode(text: String): String {
        return try {
            // Hashes the UTF-8 bytes of the text into 32 lowercase hex characters, or returns an
            // empty string if MD5 is unavailable.
            val messageDigest = MessageDigest.getInstance("MD5")
            val digest = messageDigest.digest(text.toByteArray())
            val sb = StringBuffer()
            for (b in digest) {
                // 获取低八位有效值
                val i = b.toInt() and 0xff
                // 将整数转化为16进制
                var hexString = Integer.toHexString(i)
                // For example, byte 10 becomes "a" and is padded to "0a", so each byte always
                // takes two characters.
                if (hexString.length < 2) {
                    //如果是一位的话，补0
                    hexString = "0$hexString"
                }
                sb.append(hexString)
            }
            sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * The holder is created on first access, so the instance is built lazily and only once.
     */
    private object SingletonHolder {
        val holder = PbCacheManager()
    }
}
