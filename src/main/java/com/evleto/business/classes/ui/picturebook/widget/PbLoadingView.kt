/*
 * A FrameLayout that inflates the picture-book loading layout into itself from each constructor.
 * It then forwards progress values to the circular progress view inside that layout.
 */
package com.evleto.business.classes.ui.picturebook.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.evleto.business.classes.R

class PbLoadingView : FrameLayout {

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.classes_layout_pb_loading, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.classes_layout_pb_loading, this)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.classes_layout_pb_loading, this)
    }

    fun setProgress(progress:Int){
        // The lookup runs on every call. If the inflated layout lacks this id, assigning null to
        // the non-null type throws.
        val progressPb:PbCircleProgressView = findViewById(R.id.progress_loading_pb)
        progressPb.setProgress(progress)
    }

}
