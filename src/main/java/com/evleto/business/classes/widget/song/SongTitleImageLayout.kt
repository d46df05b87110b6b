/*
 * Shows a course's title image. The layout is inflated once at construction, and setData loads
 * CourseModelInfo.titleImage, resized to 159 by 76, into iv_type_name.
 */
package com.evleto.business.classes.widget.song

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseModelInfo
import com.evleto.component.core.extensions.resize
import com.evleto.general.imageloader.extensions.loadImage

class SongTitleImageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        addView(inflate(context, R.layout.classes_song_title_image_layout, null))
    }

    /**
     * Nothing is cleared when titleImage is null, so a reused view keeps its previous image.
     */
    fun setData(data: CourseModelInfo) {
        data.titleImage?.let { it ->
            findViewById<ImageView>(R.id.iv_type_name)?.loadImage(
                it.url.resize(
                    159,
                    76
                )
            )
        }
    }

}
