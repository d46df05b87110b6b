/*
 * Builds bottom-tab views that pair an icon with a label and can show a red-dot badge. Selection
 * is not kept on the LinearLayout itself but on the child icon and label. Reading the selection
 * back goes to the icon. A red-point view inside the layout is shown or hidden to mark the badge.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evleto.component.core.R

class TabItem : LinearLayout {

    /**
     * The attribute-based constructors are private, so outside code can only build a TabItem
     * through the two constructors that inflate a layout and set the image and text.
     */
    private constructor(context: Context) : super(context)
    private constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context, attrs, defStyleAttr, defStyleRes
    )

    constructor(context: Context, imageId: Int, text: String) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.core_layout_widget_tab_item, this, true)
        findViewById<ImageView>(R.id.iv_tab_item)?.setImageResource(imageId)
        findViewById<TextView>(R.id.tv_tab_item)?.text = text
    }

    /**
     * The custom layout needs views with the ids iv_tab_item and tv_tab_item for the image and
     * text to be applied; the safe calls skip any view that is missing.
     */
    constructor(context: Context, layoutId: Int, imageId: Int, text: String) : super(context) {
        LayoutInflater.from(context).inflate(layoutId, this, true)
        findViewById<ImageView>(R.id.iv_tab_item)?.setImageResource(imageId)
        findViewById<TextView>(R.id.tv_tab_item)?.text = text
    }

    /**
     * super is not called, so the layout's own selected flag never changes; only the icon and
     * label switch state.
     */
    override fun setSelected(isSelected: Boolean) {
        findViewById<ImageView>(R.id.iv_tab_item)?.isSelected = isSelected
        findViewById<TextView>(R.id.tv_tab_item)?.isSelected = isSelected
    }

    override fun isSelected(): Boolean {
        // The icon's state is returned, and the view's own flag is used only when the layout has
        // no iv_tab_item.
        return findViewById<ImageView>(R.id.iv_tab_item)?.isSelected ?: super.isSelected()
    }

    /**
     * rel_red_point is looked up without a safe call, so a layout without that view throws a
     * NullPointerException here.
     */
    fun setRedPoint(have: Boolean) {
        if (have) {
            findViewById<RelativeLayout>(R.id.rel_red_point).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rel_red_point).visibility = View.GONE
        }
    }
}
