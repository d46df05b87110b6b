/*
 * A FrameLayout that inflates its tag layout into itself when constructed and lets callers set the
 * text of the tv_tag label.
 */
package com.evleto.business.classes.widget.song

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.evleto.business.classes.R

class VideoTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        val view = inflate(context, R.layout.classes_song_video_tag_view, null)
        addView(view)
    }

    fun setData(text: String) {
        // If no tv_tag view is found, the text is simply not set.
        findViewById<TextView>(R.id.tv_tag)?.text = text
    }
}
