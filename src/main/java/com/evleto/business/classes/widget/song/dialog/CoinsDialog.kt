/*
 * A centered popup that reports how many coins were earned and fills its description text in
 * onCreate.
 */
package com.evleto.business.classes.widget.song.dialog

import android.content.Context
import android.widget.TextView
import com.evleto.business.classes.R
import com.lxj.xpopup.core.CenterPopupView

class CoinsDialog(context: Context, private val coinCounts: Int) : CenterPopupView(context) {

    private var textView: TextView? = null

    override fun getImplLayoutId(): Int {

        return R.layout.classes_dialog_layout_coins
    }

    override fun onCreate() {
        super.onCreate()
        // A count of zero shows the daily-limit message instead of the total, while a count of 5
        // shows the text for 5 coins earned.
        val des = if (coinCounts == 0) {
            "今日获取喵币达到上限"
        } else {
            "共获得${coinCounts}枚喵币"
        }

        textView = findViewById<TextView>(R.id.tv_des)
        textView?.text = des
    }
}
