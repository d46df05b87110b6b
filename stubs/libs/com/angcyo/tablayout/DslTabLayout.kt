// Stand-in for DslTabLayout (com.angcyo.tablayout.DslTabLayout, angcyo). Working replacement: a horizontal
// LinearLayout whose children are the tabs; clicking a child selects it (isSelected), calls the config's
// callbacks and moves the bound pager. Written in Kotlin because configTabLayoutConfig takes a lambda with
// receiver (DslTabLayoutConfig.() -> Unit), which Java cannot declare.
package com.angcyo.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

class DslTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tabLayoutConfig = DslTabLayoutConfig()
    private var viewPagerDelegate: ViewPagerDelegate? = null
    private var selectedView: View? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /** Index of the selected tab, -1 when none was selected yet. */
    val currentItemIndex: Int
        get() = selectedView?.let { indexOfChild(it) } ?: -1

    fun configTabLayoutConfig(config: DslTabLayoutConfig.() -> Unit) {
        tabLayoutConfig.config()
    }

    fun setupViewPager(delegate: ViewPagerDelegate?) {
        viewPagerDelegate = delegate
    }

    fun setCurrentItem(index: Int, notify: Boolean = true, fromUser: Boolean = false) {
        val view = getChildAt(index) ?: return
        val oldView = selectedView
        val oldIndex = currentItemIndex
        val reselect = oldView === view
        selectedView = view
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == index
        }
        if (notify) {
            tabLayoutConfig.onSelectViewChange?.invoke(oldView, listOf(view), reselect, fromUser)
            tabLayoutConfig.onSelectIndexChange?.invoke(oldIndex, listOf(index), reselect, fromUser)
        }
        viewPagerDelegate?.onSetCurrentItem(oldIndex, index, reselect, fromUser)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { setCurrentItem(indexOfChild(it), notify = true, fromUser = true) }
        // Before any selection the pager's page (or the first tab) is shown selected, without callbacks.
        if (selectedView == null) {
            child.isSelected = indexOfChild(child) == (viewPagerDelegate?.onGetCurrentItem() ?: 0)
        }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        if (child === selectedView) {
            selectedView = null
        }
    }
}
