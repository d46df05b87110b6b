/*
 * A bottom popup that shows one of ten fixed recommendation texts and lets the user cycle through
 * them, copy the current one to the clipboard, or close the popup. When the popup content is set
 * up, the list is filled and the first text is shown, and then the buttons are wired. Both clicks
 * and copying read from the same index, shareWords, and from the text currently shown in tv_words.
 */
package com.evleto.business.classes.ui.recommendforgift

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import com.evleto.business.classes.R
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.widget.toast.showToast
import com.lxj.xpopup.core.BottomPopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class RfgShareWordsPopup(context: Context, val type: Int) : BottomPopupView(context) {
    companion object {
        const val TYPE_POST_FRAGMENT = 0
        const val TYPE_GENERATE_POST_FRAGMENT = 1
        // 礼物
        const val TYPE_GIFT = 2

    }

    override fun getImplLayoutId() = R.layout.classes_layout_recommend_words_share

    /**
     * The list must be filled and the index reset before the click handlers run, because the
     * handlers index into mShareWords without checking that it is empty.
     */
    override fun initPopupContent() {
        super.initPopupContent()
        initShareWords()
        initEvent()
    }

    /**
     * The list is cleared and rebuilt on each initPopupContent call, so running setup again does
     * not add duplicate entries.
     */
    private val mShareWords = arrayListOf<String>()
    private fun initShareWords() {

        mShareWords.clear()
        mShareWords.add("波比星球很有趣，课程里的动画最吸引孩子，天天嚷着要看波比，偶尔还能说出几个词来考我，作为英语启蒙的必选品牌，真心不错。")
        mShareWords.add("波比星球真心不错，游戏化学习，每节课程都有不同的游戏形式，非常吸引孩子，回到家就要学波比。")
        mShareWords.add("宝贝今天早上一睁眼就说，妈妈英语课更新啦，然后自己就学起来了，孩子最喜欢跟着外教学发音了，读到三颗星的时候，自己开心到起飞。")
        mShareWords.add("今日打卡完成，和孩子学完线上课程后，又用练习册和单词卡复习了一遍，看着孩子学得挺带劲，我也挺开心。")
        mShareWords.add("今天挑战高难度句子，孩子发音标准，老师的点评也很棒，看着孩子每天一点点进步，作为老母亲很欣慰，波比星球真心不错。")
        mShareWords.add("波比星球游戏化学习形式很吸引孩子，每节课程都有不同的游戏形式，帮助孩子快乐学英语，孩子一到家就要学波比。")
        mShareWords.add("老师的个性化纠音点评很棒，纠正了宝贝发音不好的地方，发音好的地方也有夸奖，很满意，好评！！！")
        mShareWords.add("宝贝跟着波比星球Mia老师学习越来越厉害啦，平时说话还会蹦出几个单词，宝贝继续加油，愿你每天开心快乐地进步！")
        mShareWords.add("坚持学习波比星球这么久，也看到了宝贝每天的进步，打心眼里开心。学英语真的应该从小开始，学习效果更好。")
        mShareWords.add("宝贝现在上课特别积极，能自主独立上课了，感谢波比星球，每天都要听英文歌，棒棒哒~")
        shareWords = 0
        findViewById<TextView>(R.id.tv_words)?.text = mShareWords[shareWords]
    }


    private fun initEvent() {
        // Wraps the index once it reaches the last entry. With ten entries, index 9 goes back to 0
        // and every other index moves forward by one.
        findViewById<TextView>(R.id.tv_change_words)?.setOnClickListener {

            // 循环切换到下一条文案
            if (shareWords >= mShareWords.size - 1) {
                shareWords = 0
            } else {
                shareWords++
            }
            findViewById<TextView>(R.id.tv_words)?.text = mShareWords[shareWords]
            // Reports this click to the Sensors Data analytics SDK, using the clicked view.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_copy_words)?.setNoFastClick {
            copyShareWord()
        }
        findViewById<ImageView>(R.id.iv_close)?.setNoFastClick {
            dismiss()
        }

    }

    /**
     * The index of the shown text, kept between 0 and mShareWords.size - 1 by initShareWords and
     * the change-words click.
     */
    private var shareWords = 0

    /**
     * Copies whatever tv_words currently displays, or an empty string if the view is not found.
     * Any exception during the copy shows the failure toast instead of the success toast.
     */
    fun copyShareWord() {
        try {
            //获取当前分享文案
            val text = findViewById<TextView>(R.id.tv_words)?.text ?: ""
            val currentapiVersion = Build.VERSION.SDK_INT
            // The clipboard service is looked up from the application context, not from the
            // popup's own context.
            val context = context.applicationContext
            //将文字复制到剪贴板
            if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                //api 11 以后使用此方法
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("label", text)
                clipboard.setPrimaryClip(clip)
            } else {
                //api 11 以前使用此方法
                val clipboard =
                    (context.getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager)
                clipboard.text = text
            }
            "复制成功".showToast()
        } catch (e: Exception) {
            "复制失败".showToast()
        }
    }


}
