/*
 * Shows a centered popup that lists classes in a vertical RecyclerView, highlights one of them and
 * reports the tapped class id as a string. Call setSelectId and setIsNew before the content is
 * initialised, because initRecyclerView reads selectPos and isNew at that point. A tap first
 * dismisses the popup and then invokes the listener. While the stored guide flag is false, a
 * dismiss also sets that flag and resumes the shared DialogQueueManager.
 */
package com.evleto.business.classes.ui.tab.internal

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.model.ClassInfoData
import com.evleto.business.classes.ui.adapter.SwitchClassPopupAdapter
import com.evleto.business.classes.ui.manager.ClassPopCenterLinearLayoutManager
import com.evleto.component.core.utils.DialogQueueManager
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.general.core.utils.KeyValueUtil
import com.lxj.xpopup.core.CenterPopupView

class SwitchClassPopup constructor(context: Context,
                                   params: ArrayList<ClassInfoData> = arrayListOf(),
                                   isGift: Boolean = false,
) : CenterPopupView(context) {
    private val mList = ArrayList<ClassInfoData>()
    private lateinit var mAdapter: SwitchClassPopupAdapter
    private lateinit var mLayoutManager: ClassPopCenterLinearLayoutManager

    private var selectPos = 0

    private var isNew = false

    init {
        mList.clear()
        mList.addAll(params)
    }

    /**
     * Turns the id into an index in mList. An id that is not in the list falls back to position 0,
     * the first row.
     */
    fun setSelectId(classId: Int) {
        selectPos = getPosByClassId(classId)
    }

    fun setIsNew(isNew: Boolean) {
        this.isNew = isNew
    }

    private fun getPosByClassId(classId: Int): Int {
        mList.forEachIndexed { index, classInfoData ->
            if (classInfoData.id == classId) {
                return index
            }
        }
        return 0
    }

    /**
     * 选中
     * 参数列表：classId
     */
    private var itemClick: ((classId: String) -> Unit)? =
        null

    fun setOnItemClickListener(listener: (classId: String) -> Unit) {
        this.itemClick = listener
    }

    override fun getImplLayoutId(): Int {
        return R.layout.classes_layout_popup_swich_class
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.iv_back_popup_swich_class).setOnClickListener {
            dismiss()
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // Only when isNew is set do items with these three specific ids get isNew = 1. This
        // happens before the adapter is built, so the adapter sees the change.
        if (isNew) {
            // 指定课程标记为新
            for (i in 0 until mList.size) {
                if (mList[i].id == 10980 || mList[i].id == 10981 || mList[i].id == 10982) {
                    mList[i].isNew = 1
                }
            }
        }
        mAdapter = SwitchClassPopupAdapter(mList)
        mAdapter.setSelectPos(selectPos)
        mAdapter.setOnItemClickListener {
            // dismiss() runs before the callback, so the guide flag update and the queue resume
            // finish before the caller reacts. The adapter's value reaches the caller through
            // toString.
            dismiss()
            itemClick?.invoke(it.toString())
        }
        findViewById<RecyclerView>(R.id.recyclerView_switch_classes).run {
            adapter = mAdapter
            mLayoutManager = ClassPopCenterLinearLayoutManager(this@SwitchClassPopup.context, RecyclerView.VERTICAL, false)
            layoutManager = mLayoutManager
        }
        // The scroll to the selected row is posted 200 ms later, so it runs after this setup pass
        // has attached the adapter and the layout manager.
        findViewById<RecyclerView>(R.id.recyclerView_switch_classes).postDelayed({
            findViewById<RecyclerView>(R.id.recyclerView_switch_classes).smoothScrollToPosition(selectPos)
        }, 200)

    }

    override fun getMaxWidth(): Int {
        return PadScreenAdaptUtil.getPopupWidth()
    }

    override fun dismiss() {
        super.dismiss()
        // Once the flag is written it stays true, so later dismisses skip both the write and the
        // queue resume.
        if (!KeyValueUtil.getBoolean("show_switch_class_guide_1", false)) {
            KeyValueUtil.putBoolean("show_switch_class_guide_1", true)
            DialogQueueManager.instance.resume()
        }
    }

}
