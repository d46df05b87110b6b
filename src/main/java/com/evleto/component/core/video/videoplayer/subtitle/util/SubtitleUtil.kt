/*
 * Downloads an SRT subtitle file through DownloadManager and parses it into time-ranged lines,
 * with each line's text split into Chinese and English. It also answers which line covers a given
 * playback time. downloadSubtitleFile starts the request and parses on whatever thread delivers
 * the download callback. It then posts success or failure to the main thread through a shared
 * Handler, and searchSubtitleLineInfo scans the returned list. The list is sorted by start time,
 * which the lookup relies on when ranges overlap.
 */
package com.evleto.component.core.video.videoplayer.subtitle.util

import android.os.Handler
import android.os.Looper
import com.evleto.component.core.download.DownloadJob
import com.evleto.component.core.download.DownloadManager
import com.evleto.component.core.download.ProgressListenerAdapter
import com.evleto.component.core.video.videoplayer.subtitle.entity.SubtitleLineInfo
import java.io.File

/**
 * 字幕工具：下载 SRT 字幕文件并解析成中英文字幕行，按播放时间查找当前字幕
 */
object SubtitleUtil {

    /**
     * Callback for downloadSubtitleFile; every outcome reported after the download starts is
     * delivered on the main thread.
     */
    interface SubtitleDownloadListener {
        fun onSuccess(subtitleLineInfos: ArrayList<SubtitleLineInfo>, downloadJob: DownloadJob)

        fun onError(error: String?)
    }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Matches "h:mm:ss,mmm --> h:mm:ss,mmm" anywhere in a line. Hours take any number of digits,
     * minutes and seconds one or two, and milliseconds one to three, after a comma or a dot, so a
     * line counts as a timing line even with other text around it.
     */
    private val timeRegex =
        Regex("(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})")

    private val chineseRegex = Regex("[\\u4e00-\\u9fa5]")

    private val tagRegex = Regex("<[^>]*>")

    /**
     * 下载字幕文件到 [cacheFolderPath]，解析完成后在主线程回调
     */
    @JvmStatic
    fun downloadSubtitleFile(url: String?, cacheFolderPath: String, listener: SubtitleDownloadListener?) {
        // An empty URL is reported at once on the caller's thread, not posted to the main thread
        // like the other outcomes.
        if (url.isNullOrEmpty()) {
            listener?.onError("字幕地址为空")
            return
        }
        // The URL is passed both as the download key and as the source address.
        DownloadManager.getInstance().request(url, url, cacheFolderPath, object : ProgressListenerAdapter() {
            override fun onFinish(file: File?, downloadJob: DownloadJob?) {
                if (file == null || downloadJob == null) {
                    mainHandler.post { listener?.onError("字幕下载失败") }
                    return
                }
                // Parsing runs on the download callback's thread; read or number-format failures
                // become an error callback carrying the exception message.
                try {
                    val lines = parseSubtitle(file)
                    mainHandler.post { listener?.onSuccess(lines, downloadJob) }
                } catch (e: Exception) {
                    mainHandler.post { listener?.onError("字幕解析失败:" + e.message) }
                }
            }

            override fun onError(downloadJob: DownloadJob?) {
                mainHandler.post { listener?.onError(downloadJob?.errorMsg ?: "字幕下载失败") }
            }
        }).start()
    }

    /**
     * 解析 SRT 字幕：每段为序号、时间行（00:00:01,000 --> 00:00:02,000）和字幕文本，
     * 含中文的文本行为中文字幕，其余为英文字幕
     */
    private fun parseSubtitle(file: File): ArrayList<SubtitleLineInfo> {
        val result = ArrayList<SubtitleLineInfo>()
        // Entry that the following text lines attach to; it is null between entries, so stray
        // lines such as the sequence numbers are dropped.
        var current: SubtitleLineInfo? = null
        // The UTF-8 byte order mark is stripped so it does not stick to the first line.
        file.readText(Charsets.UTF_8).removePrefix("\uFEFF").lines().forEach { raw ->
            val line = raw.trim()
            val time = timeRegex.find(line)
            when {
                time != null -> {
                    val v = time.groupValues
                    current = SubtitleLineInfo(
                        toMillis(v[1], v[2], v[3], v[4]),
                        toMillis(v[5], v[6], v[7], v[8])
                    ).also { result.add(it) }
                }
                // A blank line closes the current entry.
                line.isEmpty() -> current = null
                else -> current?.let { info ->
                    val text = line.replace(tagRegex, "")
                    // Markup tags were already removed, e.g. "<i>Hello</i>" becomes "Hello". Any
                    // character in the U+4E00–U+9FA5 ideograph range marks the line as Chinese,
                    // and several lines of the same kind are joined with newlines.
                    if (chineseRegex.containsMatchIn(text)) {
                        info.subtitleTextCH = join(info.subtitleTextCH, text)
                    } else {
                        info.subtitleTextEN = join(info.subtitleTextEN, text)
                    }
                }
            }
        }
        // Sorting by start time makes the first match in searchSubtitleLineInfo the
        // earliest-starting entry when ranges overlap.
        result.sortBy { it.startTime }
        return result
    }

    /**
     * 查找播放到 [curPlayingTime]（毫秒，加上偏移 [playOffset]）时应显示的字幕行，没有则返回 null
     */
    @JvmStatic
    fun searchSubtitleLineInfo(
        subtitleLineInfos: List<SubtitleLineInfo>?,
        curPlayingTime: Int,
        playOffset: Int
    ): SubtitleLineInfo? {
        // The offset shifts the lookup, e.g. playing time 5000 with offset -500 searches 4500.
        // Both ends of a range are inclusive, and a null list gives null.
        val time = curPlayingTime + playOffset
        return subtitleLineInfos?.firstOrNull { time >= it.startTime && time <= it.endTime }
    }

    /**
     * Milliseconds are right-padded to three digits, so "00:01:02,5" gives (0*60+1)*60+2 = 62
     * seconds, then 62000 + 500 = 62500.
     */
    private fun toMillis(hour: String, minute: String, second: String, millis: String): Int {
        return ((hour.toInt() * 60 + minute.toInt()) * 60 + second.toInt()) * 1000 +
                millis.padEnd(3, '0').toInt()
    }

    /**
     * Null or empty previous text is replaced rather than given a leading newline.
     */
    private fun join(old: String?, text: String): String {
        return if (old.isNullOrEmpty()) text else old + "\n" + text
    }
}
