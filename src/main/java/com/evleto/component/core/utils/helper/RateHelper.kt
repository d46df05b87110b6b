/*
 * Opens this app's market page with an ACTION_VIEW intent from the given activity, and shows a
 * toast when no app handles the market URI.
 */
package com.evleto.component.core.utils.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.evleto.component.core.widget.toast.showToast

/**
 * 去应用市场给本应用评分
 */
class RateHelper {
    companion object {

        fun praise(activity: Activity) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}"))
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                showToast("未找到应用市场")
            }
        }
    }
}
