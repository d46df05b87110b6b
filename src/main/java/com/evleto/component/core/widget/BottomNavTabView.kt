/*
 * Builds a bottom navigation tab from a Lottie icon and a label, both taken from the tab_img and
 * tab_name XML attributes at construction. Callers switch it between three states. When selected
 * it plays the animation. When deselected it cancels the animation and resets to frame 0. In
 * scroll-to-top mode it hides the icon, relabels the tab and shows an arrow image from a lazily
 * inflated stub, and resetToNormal undoes that mode. A red dot can be shown or hidden
 * independently of these states.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.evleto.component.core.R

class BottomNavTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var tabImg = R.raw.core_course_tab
    private var tabName = "tab"
    /**
     * Set true by the stub's inflate listener, so the ViewStub, which can inflate only once, is
     * not inflated again on later calls.
     */
    private var isInflate = false

    init {
        addView(View.inflate(context, R.layout.core_layout_bottom_tab_view, null))
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomNavTabView)
        //获取TypedArray的长度
        val indexCount = typedArray.indexCount
        for (i in 0 until indexCount) {
            //获取每个属性值的index
            val attr = typedArray.getIndex(i)
            if (attr == R.styleable.BottomNavTabView_tab_img) {
                tabImg = typedArray.getResourceId(attr, R.raw.core_course_tab)
            } else if (attr == R.styleable.BottomNavTabView_tab_name) {
                // If tab_name is present but yields no string, the label is empty. The default
                // "tab" is kept only when the attribute is absent.
                tabName = typedArray.getString(attr) ?: ""
            }

        }
        //使用完成后进行资源释放
        typedArray.recycle()
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_tab_name)?.text = tabName
        findViewById<LottieAnimationView>(R.id.lottieView)?.setAnimation(tabImg)
    }

    fun setSelect(isSelect: Boolean) {
        if (isSelect) {
            findViewById<LottieAnimationView>(R.id.lottieView)?.playAnimation()
        } else {
            findViewById<LottieAnimationView>(R.id.lottieView)?.cancelAnimation()
            findViewById<LottieAnimationView>(R.id.lottieView)?.progress = 0.0f
        }
    }

    fun showScrollToTop() {
        findViewById<LottieAnimationView>(R.id.lottieView)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_tab_name)?.text = "回顶部"
        if (!isInflate) {
            // The listener is attached before inflate() so the flag is already set when the next
            // showScrollToTop call checks it.
            findViewById<ViewStub>(R.id.vs_scroll_top)?.setOnInflateListener { _, _ -> isInflate = true }
            findViewById<ViewStub>(R.id.vs_scroll_top)?.inflate()
        }
        findViewById<ImageView>(R.id.iv_scroll_to_top)?.visibility = View.VISIBLE
    }

    fun resetToNormal(isSelect: Boolean) {
        findViewById<LottieAnimationView>(R.id.lottieView)?.visibility = View.VISIBLE
        // When selected it jumps straight to the last frame instead of replaying, so leaving
        // scroll-to-top mode shows the finished icon.
        findViewById<LottieAnimationView>(R.id.lottieView)?.progress = if (isSelect) 1.0f else 0.0f
        findViewById<TextView>(R.id.tv_tab_name)?.text = tabName
        findViewById<ImageView>(R.id.iv_scroll_to_top)?.visibility = View.GONE
    }

    fun showEnd() {
        findViewById<LottieAnimationView>(R.id.lottieView)?.progress = 1f
    }

    fun showRedPoint() {
        findViewById<View>(R.id.red_point)?.visibility = View.VISIBLE
    }

    fun hideRedPoint() {
        findViewById<View>(R.id.red_point)?.visibility = View.GONE
    }
}
