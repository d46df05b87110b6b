/*
 * Picks where each log message goes using one shared flag. In debug mode messages go to the
 * Android log, or to standard output for v. Otherwise they go to XLogUtils.write, except for i,
 * which writes there only when asked. Null and empty messages are dropped first. The flag starts
 * false until setDebugMode is called. The exception overloads split an exception into several e
 * calls, so each line takes the same route.
 */
package com.evleto.general.core.log

import android.text.TextUtils
import android.util.Log

import com.blankj.utilcode.util.LogUtils

object BobbyLogUtils {
  /**
   * Volatile so that a mode change made on one thread is seen by logging calls on other threads.
   */
  @Volatile
  private var debugMode = false

  val isDebugMode: Boolean
    get() = debugMode

  @JvmStatic
  fun setDebugMode(debugMode: Boolean) {
    // Also sets the global tag and switch of the LogUtils library, so that logger follows the same
    // mode.
    LogUtils.getConfig().apply {
      globalTag = "BobbyEnglish"
      isLogSwitch = debugMode
    }
    this.debugMode = debugMode
  }

  @JvmStatic
  fun d(tag: String, msg: String?) {
    // Null becomes empty, so one isEmpty check drops both cases.
    val message = msg ?: ""
    if (TextUtils.isEmpty(message)) return
    if (debugMode) {
      Log.d(tag, message)
    } else {
      XLogUtils.write(tag, message)
    }
  }

  @JvmStatic
  fun d(msg: String?) {
    if (TextUtils.isEmpty(msg)) return
    d("LogUtils", msg)
  }

  @JvmStatic
  fun i(tag: String, msg: String?, writeXLog: Boolean = false) {
    val message = msg ?: ""
    if (TextUtils.isEmpty(message)) return
    if (debugMode) {
      Log.i(tag, message)
    } else if (writeXLog) {
      XLogUtils.write(tag, message)
    }
  }

  @JvmStatic
  fun i(msg: String?) {
    if (TextUtils.isEmpty(msg)) return
    i("LogUtils", msg)
  }

  @JvmStatic
  fun v(tag: String, msg: String?) {
    val message = msg ?: ""
    if (TextUtils.isEmpty(message)) return
    if (debugMode) println("[$tag] $message") else XLogUtils.write(tag, message)
  }

  @JvmStatic
  fun v(msg: String?) {
    if (TextUtils.isEmpty(msg)) return
    v("LogUtils", msg)
  }

  @JvmStatic
  fun e(tag: String, error: String?) {
    val message: String = error ?: ""
    if (TextUtils.isEmpty(message)) {
      return
    }
    if (debugMode) {
      Log.e(tag, message)
    } else {
      XLogUtils.write(tag, message)
    }
  }

  @JvmStatic
  fun e(error: String?) {
    if (TextUtils.isEmpty(error)) return
    if (debugMode) {
      e("LogUtils", error)
    } else {
      XLogUtils.write("LogUtils", error)
    }
  }

  @JvmStatic
  fun e(exception: Exception?) {
    e("LogUtils", exception)
  }

  @JvmStatic
  fun e(tag: String, exception: Exception?) {
    if (exception == null) return
    val stackElements = exception.stackTrace
    e(tag, "---------------- Exception Start -------------------")
    // A null exception message is dropped by e, so only the banner lines and frames appear.
    e(tag, exception.message)
    e(tag, "----------------    Stack Tree   -------------------")
    // Only the top three stack frames are logged
    var i = 0
    val length = stackElements.size
    // For a five-frame trace, indexes 0, 1 and 2 are logged and the loop breaks at 3; shorter
    // traces stop at their size.
    while (i < length) {
      if (i > 2) break
      val info = StringBuffer()
      info
          .append(stackElements[i].fileName).append(" => ")
          .append(stackElements[i].className).append(" => ")
          .append(stackElements[i].methodName).append("[")
          .append(stackElements[i].lineNumber).append("]\n")
      e(tag, info.toString())
      i++
    }
    e(tag, "----------------  Exception End  -----------------")
  }

  @JvmStatic
  fun whatever(str: String?) {
    str?.run {
      println("fuck: $this")
      XLogUtils.write("fuck", this)
    }
  }
}
