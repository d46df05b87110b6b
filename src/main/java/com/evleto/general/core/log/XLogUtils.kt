package com.evleto.general.core.log

import android.app.Application
import android.content.Context
import android.widget.Toast
import com.evleto.general.core.log.upload.LogData
import com.evleto.general.core.log.upload.LogRequest
import com.evleto.general.core.utils.ContextUtil
import com.evleto.general.core.utils.DateUtils
import com.evleto.general.core.utils.DeviceUtils
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import java.io.File

/**
 * 本地日志：写入内存缓冲，flush 时追加到日志文件；日志文件可上传 (设置页上传日志、举报反馈)
 */
object XLogUtils {
    private const val BUFFER_LIMIT = 8 * 1024
    private const val LOG_FILE_NAME = "bobby.log"
    private val buffer = StringBuilder()
    private var logDir: File? = null

    @JvmStatic
    fun initXLogEnv(application: Application) {
        logDir = File(application.filesDir, "xlog").apply { mkdirs() }
    }

    @JvmStatic
    fun getLogFile(): File {
        val dir = logDir ?: File(ContextUtil.getInstance().context.filesDir, "xlog").apply { mkdirs() }
        return File(dir, LOG_FILE_NAME)
    }

    @JvmStatic
    fun write(tag: String, msg: String?) {
        val full = synchronized(buffer) {
            buffer.append(DateUtils.stampMillToDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"))
                .append(" [").append(tag).append("] ").append(msg).append('\n')
            buffer.length > BUFFER_LIMIT
        }
        if (full) flush()
    }

    @JvmStatic
    fun write(msg: String?) = write("BOBBY", msg)

    @JvmStatic
    fun flush() {
        val text = synchronized(buffer) {
            buffer.toString().also { buffer.setLength(0) }
        }
        if (text.isEmpty() || (logDir == null && ContextUtil.getInstance().context == null)) return
        try {
            getLogFile().appendText(text)
        } catch (e: Exception) {
            // 写日志失败不影响使用
        }
    }

    @JvmStatic
    fun close() = flush()

    /**
     * 上传日志文件
     */
    @JvmStatic
    fun uploadLog(context: Context?) {
        upload(context, "log") {
            context?.let { Toast.makeText(it, "日志上传成功", Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * 举报反馈：随日志文件一起上传
     */
    @JvmStatic
    fun uploadFeedBack(context: Context?, content: String, onSuccess: () -> Unit) {
        upload(context, "feedback", "$content  ") {
            context?.let { Toast.makeText(it, "提交成功", Toast.LENGTH_SHORT).show() }
            onSuccess()
        }
    }

    private fun upload(context: Context?, type: String, note: String = "", onSuccess: () -> Unit) {
        flush()
        val file = getLogFile()
        if (!file.exists()) file.createNewFile()
        val remark = note + "App v${DeviceUtils.getAppVersionName()} " +
            (context?.let { DeviceUtils.getDescription(it).replace("\n", "  ") } ?: "")
        LogRequest.instance.uploadLog(file.absolutePath, type, remark)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : DataObserver<LogData>() {
                override fun onSuccess(data: LogData) {
                    onSuccess()
                }

                override fun onError(errorMsg: String?) {
                    context?.let { Toast.makeText(it, errorMsg ?: "上传失败", Toast.LENGTH_SHORT).show() }
                }
            })
    }
}
