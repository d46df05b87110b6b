/*
 * Shows a learning-target text block under a heading; setData rebuilds the text line by line and
 * picks the heading from the lesson type.
 */
package com.evleto.business.classes.widget.detail

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.evleto.business.classes.R
import com.evleto.general.core.extensions.getString
import kotlinx.android.synthetic.main.classes_layout_learning_target_description.view.*

class LearningTargetDescriptionView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.classes_layout_learning_target_description, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.classes_layout_learning_target_description, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.classes_layout_learning_target_description, this)
    }

    fun setData(type: String, target: String) {
        // the target text separates lines with a literal backslash-n sequence
        val split = target.split("\\n")
        val temp = StringBuilder()
        // Each piece is trimmed and ends with a real newline, so "a \\n b" becomes "a\nb\n". The
        // result always ends in a newline, and an empty target gives "\n".
        for (item in split){
            "${item.trim()}\n".let {
                temp.append(it)
            }
        }
        tv_learning_target.text = temp.toString()
        // The three review types get the review heading; any other type, including an unknown one,
        // gets the learning-target heading.
        when (type) {
            "SONG_REVIEW",
            "LS_REVIEW",
            "SPELL_REVIEW" -> {
                tv_divider_classes_detail_learing_target_description.text = getString(R.string.classes_detail_review_target)
            }
            else -> {
                tv_divider_classes_detail_learing_target_description.text = getString(R.string.classes_detail_learning_target)
            }
        }

    }
}
