package com.evleto.component.core.update

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 应用市场
 */
object MarketTools {

    /**
     * 打开本应用在应用市场的详情页；没有可用的应用市场时返回 false
     */
    @JvmStatic
    fun startMarket(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        // NEW_TASK lets this work from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Checking for a handler first avoids an exception when no market app is installed.
        if (intent.resolveActivity(context.packageManager) == null) {
            return false
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
