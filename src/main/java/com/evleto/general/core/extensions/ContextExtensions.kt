/*
 * Two context helpers: one starts an activity by class with optional extras, and the other reads a
 * color through the app-wide context held by ContextUtil.
 */
package com.evleto.general.core.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.evleto.general.core.utils.ContextUtil

/**
 * 启动 Activity，非 Activity 的 context 以新任务启动
 */
fun Context.startActivity(clazz: Class<*>, bundle: Bundle?) {
    val intent = Intent(this, clazz)
    bundle?.let { intent.putExtras(it) }
    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
    // not an Activity.
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

fun getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(ContextUtil.getInstance().context, id)
