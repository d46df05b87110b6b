package com.evleto.component.core.musicplayer.cahce

import com.danikula.videocache.file.FileNameGenerator
import java.security.MessageDigest

/**
 * 音频缓存文件命名：去掉地址中的参数（签名、过期时间等）后取 MD5，保留扩展名，
 * 同一音频换了参数也命中同一个缓存文件
 */
class CacheFileNameGenerator : FileNameGenerator {

    override fun generate(url: String): String {
        val path = url.substringBefore('?').substringBefore('#')
        val name = md5(path)
        val fileName = path.substringAfterLast('/')
        val extension = if (fileName.contains('.')) fileName.substringAfterLast('.') else ""
        // An extension longer than four characters, or a last segment without a dot, gives the
        // bare digest.
        return if (extension.isEmpty() || extension.length > 4) name else "$name.$extension"
    }

    private fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        // "%02x" prints each byte as two lowercase hex digits, negative bytes as 80 to ff.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
