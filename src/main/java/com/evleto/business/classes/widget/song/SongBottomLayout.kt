/*
 * Inflates the song bottom layout into this frame, then sets the bottom image's height from
 * PadScreenAdaptUtil.
 */
package com.evleto.business.classes.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.evleto.business.classes.R
import com.evleto.component.core.utils.PadScreenAdaptUtil

class SongBottomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        addView(View.inflate(context, R.layout.classes_song_bottom_layout, null))

        // The lookup needs the inflated view to be added first, and it changes the height on the
        // image's existing layout params.
        findViewById<ImageView>(R.id.iv_bottom).layoutParams.height =
            PadScreenAdaptUtil.getCourseBottomImageHeight()
    }
}
