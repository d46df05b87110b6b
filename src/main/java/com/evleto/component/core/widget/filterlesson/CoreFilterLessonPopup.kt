/*
 * Shows a filter dropdown of CoreFilterLessonBean rows that dims the activity while it is open. On
 * a click, the adapter reports the row position to the popup. The popup stores that position,
 * dismisses itself and passes the chosen bean to the select listener. Each show pushes the stored
 * position back into the adapter. Showing and dismissing both go through toggleBright, which
 * switches the window alpha between two levels. The stateView image is selected while the popup is
 * visible and deselected on dismiss.
 */
package com.evleto.component.core.widget.filterlesson

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.component.core.R
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.extensions.runOnUiDelay
import com.evleto.general.core.utils.ContextUtil

class CoreFilterLessonPopup(
    private val activity: Activity,
    private val stateView: ImageView,
    private val dataList: List<CoreFilterLessonBean>
) : PopupWindow(activity) {
    private val mPopupView: View
    /**
     * Marks whether the window is currently dimmed; toggleBright flips it on each call.
     */
    var bright = false
    private val mRecyclerView : RecyclerView
    private var onSelectListener: ((CoreFilterLessonBean) -> Unit)? = null
    private lateinit var coreFilterLessonPopupItemAdapter: CoreFilterLessonPopupItemAdapter
    /**
     * Stays set between shows; it starts at 0, so the first row is highlighted the first time the
     * popup opens.
     */
    private var selectPos = 0
    /**
     * START_ALPHA is the dimmed window alpha and END_ALPHA is the restored one; bgAlpha keeps the
     * last value applied.
     */
    var START_ALPHA = 0.7f
    var END_ALPHA = 1f
    var bgAlpha = 1f

    fun setOnSelectListener(listener: ((CoreFilterLessonBean) -> Unit)?) {
        onSelectListener = listener
    }

    init {
        // 加载弹出窗体的布局
        val inflater = LayoutInflater.from(activity)
        mPopupView = inflater.inflate(R.layout.core_layout_filter_lesson_pop_up, null)
        mRecyclerView = mPopupView.findViewById(R.id.recyclerView)
        setPopupWindow()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        coreFilterLessonPopupItemAdapter = CoreFilterLessonPopupItemAdapter(dataList)
        coreFilterLessonPopupItemAdapter.setOnItemClickListener {
            // The order matters: the position is stored first, dismiss then restores brightness
            // and deselects stateView, and only after that does the listener receive the bean.
            selectPos = it
            dismiss()
            onSelectListener?.invoke(dataList[it])
        }
        mRecyclerView.adapter = coreFilterLessonPopupItemAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(
            ContextUtil.getInstance().context,
            LinearLayoutManager.VERTICAL,
            false
        )
    }

    private fun setPopupWindow() {
        // 设置PopupWindow的View
        contentView = mPopupView
        // The width is fixed at 155 dp converted to pixels; the height follows the rows.
        width = dp2px(155f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置PopupWindow是否能响应外部点击事件
        isFocusable = true


        //点击窗口外消失
        val dw = ColorDrawable(0)
        this.setBackgroundDrawable(dw)
        isOutsideTouchable = true

        // On dismiss this second toggleBright call undoes the dimming applied when the popup was
        // shown.
        this.setOnDismissListener { //更新界面的逻辑
            toggleBright()
        }
        // 设置外部可点击
        mPopupView.setOnTouchListener(OnTouchListener { _, ev ->
            // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
            // 如果PopupWindow中有全屏大小的ViewGroup，
            // 这个时候不能relyOnOutsideTouch这个属性无法有效
            // 所以这里通过监听的方式来判断按下的点是否在我们指定的区域内来控制PopupWindow的消失
            val height = mPopupView.top
            // The touch y is measured in mPopupView's own coordinates and compared with its top.
            // Returning true consumes every touch that reaches the root view.
            val y: Int = ev.y.toInt()
            if (ev.action == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss()
                }
            }
            true
        })
    }

    private fun setSelectPos(pos: Int) {
        coreFilterLessonPopupItemAdapter.setSelectPos(pos)
    }

    override fun dismiss() {
        stateView.isSelected = false
        super.dismiss()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // Both show methods do the same three steps: re-highlight the stored row, toggle dimming
        // and select stateView.
        setSelectPos(selectPos)
        toggleBright()
        stateView.isSelected = true
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        setSelectPos(selectPos)
        toggleBright()
        stateView.isSelected = true
    }


    /**
     * 简单设置下背景透明度变化
     */
    private fun toggleBright() {
        // The toggle runs 50 ms later on the UI thread and flips state on every call. For example,
        // on show bright is false, so alpha becomes 0.7 and bright becomes true; on dismiss alpha
        // goes back to 1 and bright becomes false.
        runOnUiDelay(50){
            if (bright) {
                bgAlpha = END_ALPHA
                //恢复透明度
                bright = false
                backgroundAlpha(bgAlpha)
            } else {
                bgAlpha = START_ALPHA
                bright = true
                backgroundAlpha(bgAlpha)
            }
        }

    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    fun backgroundAlpha(bgAlpha: Float) {
        // The alpha is set on the whole activity window's attributes. FLAG_DIM_BEHIND is added on
        // every call and is not cleared here.
        val lp: WindowManager.LayoutParams = activity.window.attributes
        lp.alpha = bgAlpha
        activity.window.attributes = lp
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
