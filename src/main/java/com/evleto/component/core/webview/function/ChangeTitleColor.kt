/*
 * Reads a "color" string from a JSONObject argument, parses it with Color.parseColor, and posts
 * the resulting int on the "change_web_title_color" LiveEventBus channel.
 */
package com.evleto.component.core.webview.function

import android.graphics.Color

import com.evleto.component.core.webview.web.CompletionHandler
import com.jeremyliao.liveeventbus.LiveEventBus

import org.json.JSONObject

class ChangeTitleColor {
    /**
     * The handler gets no reply. Any exception, such as a non-JSONObject argument or an
     * unparseable color string, is only printed.
     */
    fun changeColor(data: Any, handler: CompletionHandler<String>) {
        try {
            val jsonObject = data as JSONObject
            val color = jsonObject.optString("color")
            // A missing key gives "" from optString, so nothing is posted.
            if (color.isNotEmpty()) {
                val colorInt = Color.parseColor(color);
                LiveEventBus.get<Int>("change_web_title_color").post(colorInt)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
