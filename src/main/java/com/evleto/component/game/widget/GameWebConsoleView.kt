/*
 * Collects a web view's JavaScript console output into four per-level text buffers and shows one
 * of them in a scrollable overlay panel. createConsole reads the debug flag. When it is off, it
 * installs a chrome client that only writes console lines to the file log. When it is on, it
 * builds this view, stacks it above the web view in a FrameLayout or RelativeLayout parent, and
 * sends console messages to addErrorLogcat, addWarnLogcat or addInfoLogcat. Each add method writes
 * to the file log first, then appends a timestamped line to its buffer and refreshes the text when
 * its tab is selected.
 */
package com.evleto.component.game.widget

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.evleto.component.core.utils.AppDebugManager
import com.evleto.component.game.R
import com.evleto.general.core.log.XLogUtils
import com.evleto.general.core.utils.DateUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebChromeClient
import kotlinx.android.synthetic.main.game_widget_web_console.view.*

class GameWebConsoleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    // These buffers hold the text for the console's four tabs. Each one grows by appended lines
    // until checkLogLength resets it or the clear button empties it.
    private var warnLog: String = ""
    private var infoLog: String = ""
    private var errorLog: String = ""
    private var bobbyLog: String = ""

    init {
        initView()
    }

    private fun initView() {

        // The layout must be inflated into this view before initLogcatView runs, because the
        // synthetic view properties look up children of this layout.
        View.inflate(context, R.layout.game_widget_web_console, this)

        initLogcatView()
    }

    private fun initLogcatView() {
        tv_logcat?.movementMethod = ScrollingMovementMethod.getInstance()
        btn_logcat_clear?.setOnClickListener {
            tv_logcat.text = ""

            // Only the buffer for the selected tab is cleared, so the other tabs keep their text.
            // Any checked id other than info, warn or error clears bobbyLog.
            when (radio_group_tags.checkedRadioButtonId) {
                R.id.btn_logcat_info -> {
                    infoLog = ""
                }
                R.id.btn_logcat_warn -> {
                    warnLog = ""
                }
                R.id.btn_logcat_error -> {
                    errorLog = ""
                }
                else -> {
                    bobbyLog = ""
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        btn_logcat?.setOnClickListener {
            if (layout_logcat?.visibility == View.GONE) {
                layout_logcat?.visibility = View.VISIBLE
            } else {
                layout_logcat?.visibility = View.GONE
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Switching tabs replaces the whole text with that tab's buffer, so the panel shows one
        // level at a time.
        radio_group_tags?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.btn_logcat_info -> {
                    tv_logcat.text = infoLog
                }
                R.id.btn_logcat_warn -> {
                    tv_logcat.text = warnLog
                }
                R.id.btn_logcat_error -> {
                    tv_logcat.text = errorLog
                }
                else -> {
                    tv_logcat.text = bobbyLog
                }
            }
        }
    }

    fun addConsoleListener(webview: GameWebView?) {
        // This replaces the web view's chrome client. Messages at levels other than ERROR and
        // WARNING, such as LOG or DEBUG, go to the info buffer.
        webview?.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
                message?.apply {
                    when (messageLevel()) {
                        ConsoleMessage.MessageLevel.ERROR -> {
                            addErrorLogcat(message() + ",source: " + sourceId())
                        }
                        ConsoleMessage.MessageLevel.WARNING -> {
                            addWarnLogcat(message() + ",source: " + sourceId())
                        }
                        else -> {
                            addInfoLogcat(message() + ",source: " + sourceId())
                        }
                    }
                }
                // The superclass result is returned, so the default handling of the message is
                // kept.
                return super.onConsoleMessage(message)
            }
        }
    }

    /**
     * 记录BOBBY自定义日志
     */
    fun addBobbyLogcat(msg: String?) {
        if (msg == null) return
        XLogUtils.write("BOBBY", msg)
        // debugMode is only set by createConsole. Until it becomes true, messages reach the file
        // log but not the buffer.
        if (!debugMode) {
            return
        }
        // The length check runs before the append, so a buffer can pass 100,000 characters by one
        // line. It is then dropped on the next call.
        bobbyLog = checkLogLength(bobbyLog)
        bobbyLog += createLineLog(msg)

        if (radio_group_tags?.checkedRadioButtonId == R.id.btn_logcat_bobby) {
            // post runs the text update on the view's UI thread. The buffer itself has already
            // been updated on the calling thread.
            post {
                tv_logcat.text = bobbyLog
            }
        }
    }


    /**
     * WebView Warn 日志
     */
    fun addWarnLogcat(msg: String?) {
        if (msg == null) return
        XLogUtils.write("WARN", msg)
        if (!debugMode) {
            return
        }
        warnLog = checkLogLength(warnLog)
        warnLog += createLineLog(msg)

        if (radio_group_tags?.checkedRadioButtonId == R.id.btn_logcat_warn) {
            post {
                tv_logcat.text = warnLog
            }
        }
    }

    /**
     * WebView Info 日志
     */
    fun addInfoLogcat(msg: String?) {
        if (msg == null) return
        XLogUtils.write("INFO", msg)
        if (!debugMode) {
            return
        }
        infoLog = checkLogLength(infoLog)
        infoLog += createLineLog(msg)

        if (radio_group_tags?.checkedRadioButtonId == R.id.btn_logcat_info) {
            post {
                tv_logcat.text = infoLog
            }
        }
    }

    /**
     * WebView Error 日志
     */
    fun addErrorLogcat(msg: String?) {
        if (msg == null) return
        XLogUtils.write("ERROR", msg)
        if (!debugMode) {
            return
        }
        errorLog = checkLogLength(errorLog)
        errorLog += createLineLog(msg)

        if (radio_group_tags?.checkedRadioButtonId == R.id.btn_logcat_error) {
            post {
                tv_logcat.text = errorLog
            }
        }
    }

    private fun createLineLog(msg: String): String {
        // For example, "ready" logged at 14:03:07.250 with this pattern becomes "14:03:07.250
        // ready" followed by a newline.
        return "${DateUtils.stampMillToDate(System.currentTimeMillis(), "HH:mm:ss.SSS")} $msg\n"
    }

    // Drops the whole buffer once it grows past the limit
    private fun checkLogLength(log: String): String {
        // A buffer of exactly 100,000 characters is kept. At 100,001 it is reset to empty, so the
        // next line starts a fresh buffer and all earlier text is lost.
        if (log.length > 100_000) {
            return ""
        }
        return log
    }

    companion object {
        /**
         * This flag is shared by every instance, and the most recent createConsole call sets it
         * for all of them.
         */
        private var debugMode: Boolean = false

        fun createConsole(webView: GameWebView?): GameWebConsoleView? {
            debugMode = AppDebugManager.instance.webConsoleMode
            if (!debugMode) {
                addOnlineConsoleListener(webView)
                return null
            }
            // The result is null when the web view is null, has no parent, or has a parent that is
            // neither a FrameLayout nor a RelativeLayout. In those cases no console listener is
            // installed at all.
            return webView?.parent?.let {
                when (it) {
                    is FrameLayout -> {
                        GameWebConsoleView(webView.context).also { webConsoleView ->
                            webConsoleView.layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            webConsoleView.addConsoleListener(webView)
                            // Inserting one index past the web view draws the full-size console on
                            // top of it, because later children are drawn above earlier ones.
                            it.addView(
                                webConsoleView,
                                it.indexOfChild(webView) + 1
                            )
                        }
                    }
                    is RelativeLayout -> {
                        GameWebConsoleView(webView.context).also { webConsoleView ->
                            webConsoleView.layoutParams = RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            it.addView(
                                webConsoleView,
                                it.indexOfChild(webView) + 1
                            )
                            // Here the listener is attached after addView, while the FrameLayout
                            // branch attaches it before. Both branches end with the same listener
                            // installed.
                            webConsoleView.addConsoleListener(webView)
                        }
                    }
                    else -> null
                }
            }
        }

        /**
         * 线上发布，不挂载Console视图
         */
        fun addOnlineConsoleListener(webView: GameWebView?) {
            webView?.webChromeClient = object : WebChromeClient() {
                override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
                    message?.apply {
                        // Every console line is written under the GAME tag, whatever its level,
                        // and nothing is buffered or shown.
                        XLogUtils.write("GAME", message() + ",source: " + sourceId())
                    }
                    return super.onConsoleMessage(message)
                }
            }
        }
    }
}
