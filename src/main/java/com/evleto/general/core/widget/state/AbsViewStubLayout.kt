/*
 * Wraps a ViewStub built for one layout resource so a state screen is inflated only on first use.
 * The owner must add getLayoutVs() to its own hierarchy before reading view, because
 * ViewStub.inflate() needs a parent. On that first read, view inflates the layout, caches the root
 * and scans only the root's direct children for an icon, a tip text and buttons. Button clicks
 * read the listener field at click time, so a listener set after inflation still takes effect.
 */
package com.evleto.general.core.widget.state

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.get
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class AbsViewStubLayout(context: Context, layoutResId: Int) {
    private val layoutVs: ViewStub
    private var contentView: View? = null
    private var iconImageView: ImageView? = null
    private var tipTextView: TextView? = null
    private var listener: View.OnClickListener? = null

    init {
        layoutVs = ViewStub(context)
        layoutVs.layoutResource = layoutResId
    }

    fun getIconImageView(): ImageView? {
        return iconImageView
    }

    fun getTipTextView(): TextView? {
        return tipTextView
    }

    fun getLayoutVs(): ViewStub {
        return layoutVs
    }

    fun setListener(listener: View.OnClickListener?) {
        this.listener = listener
    }

    // Inflates the stub on first access and picks up its icon, tip text and button children
    val view: View?
        get() {
            if (contentView == null) {
                contentView = layoutVs.inflate()
                var buttonFlag = false
                if (contentView is ViewGroup) {
                    val viewGroup = contentView as ViewGroup?
                    for (i in 0 until viewGroup!!.childCount) {
                        val childView: View = viewGroup[i]
                        // Button extends TextView, so it has to be tested before the TextView
                        // branch. When several children match, the last ImageView or TextView
                        // found wins.
                        if (childView is ImageView) {
                            iconImageView = childView
                        } else if (childView is Button) {
                            childView.setOnClickListener { v ->
                                listener?.onClick(v)
                                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            }
                            buttonFlag = true
                        } else if (childView is TextView) {
                            tipTextView = childView
                        }
                    }
                }
                // With no button child, the whole root gets a click handler that only reports the
                // click to analytics.
                if (!buttonFlag) {
                    contentView?.setOnClickListener { v ->
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                }
            }
            return contentView
        }
}
