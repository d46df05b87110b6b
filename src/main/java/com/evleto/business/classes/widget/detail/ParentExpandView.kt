/*
 * Custom frame view that inflates its layout, gives the inner cons_expand container a shadow of
 * 14f through ShadowUtil, and lets the host attach click callbacks to two child areas. Each
 * constructor does the same inflate-then-shadow setup, so the view comes out the same whether
 * built in code or from XML.
 */
package com.evleto.business.classes.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.evleto.business.classes.R
import com.evleto.business.classes.util.ShadowUtil
import com.evleto.component.core.extensions.setNoFastClick
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout

class ParentExpandView : FrameLayout {

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.classes_layout_detail_parent_expand, this)
        // findViewById returns null if the layout has no cons_expand; the safe call then skips the
        // shadow instead of throwing.
        findViewById<QMUIConstraintLayout>(R.id.cons_expand)?.let { ShadowUtil.setShadow(it, 14f) }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.classes_layout_detail_parent_expand, this)
        findViewById<QMUIConstraintLayout>(R.id.cons_expand)?.let { ShadowUtil.setShadow(it, 14f) }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.classes_layout_detail_parent_expand, this)
        findViewById<QMUIConstraintLayout>(R.id.cons_expand)?.let { ShadowUtil.setShadow(it, 14f) }
    }

    /**
     * Passing null, or nothing, still installs a listener through setNoFastClick; a click then
     * does nothing.
     */
    fun setReportClickListener(block: (() -> Unit)? = null) {
        findViewById<ConstraintLayout>(R.id.cons_report_container)?.setNoFastClick {
            block?.invoke()
        }
    }

    fun setImageClickListener(block: (() -> Unit)? = null) {
        findViewById<QMUIConstraintLayout>(R.id.cons_expand)?.setNoFastClick {
            block?.invoke()
        }
    }
}
