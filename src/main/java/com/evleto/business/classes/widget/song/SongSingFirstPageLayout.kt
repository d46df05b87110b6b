/*
 * Shows the opening page of a song section, with an animated gif and a prompt whose text depends
 * on the section type. Once initData has run, the pager moves on each time the fragment's player
 * finishes.
 */
package com.evleto.business.classes.widget.song

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evleto.business.classes.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.general.imageloader.extensions.loadGifImage
import com.jeremyliao.liveeventbus.LiveEventBus

class SongSingFirstPageLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    init {
        addView(inflate(context,R.layout.classes_song_sing_first_page_layout,null))
        findViewById<ImageView>(R.id.iv_bobby)?.loadGifImage(R.drawable.classes_ic_song_sing_first_page)
    }

    fun initData(type: String, fragment: AppMVVMFragment) {
        // Every type other than "singSome" gets the read-along prompt.
        if (type == "singSome"){
            findViewById<TextView>(R.id.tv_sing)?.text= "一起来小唱几句吧~"
        }else{
            findViewById<TextView>(R.id.tv_sing)?.text="一起来跟读吧~"
        }

        // No listener is added when the fragment has no player; otherwise each completion posts a
        // null "skip_to_next_pager" event after 300 ms.
        fragment.player?.addPlayCompletionListener {
            LiveEventBus.get<Any>("skip_to_next_pager").postDelay(null,300)
        }
    }

}
