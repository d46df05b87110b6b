/*
 * Shows the closing page of a song section and hands out its finish button, so the host can attach
 * what happens when study ends.
 */
package com.evleto.business.classes.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.evleto.business.classes.R

class SongSingLastPageLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    init {
        addView(inflate(context, R.layout.classes_song_sing_last_page_layout, null))
    }

    fun getStudyFinishBtn():View{
        return findViewById<ConstraintLayout>(R.id.cl_finish_study)
    }
}
