/*
 * Shows a vertical list of use-time options read from the mine_setting_use_time_desp string array
 * and marks the one equal to the saved setting as selected. initView first shows the tip text,
 * then wires the RecyclerView, then fills the data. Tapping an option saves its text through
 * UseTimeConfigHelper and posts the same text on LiveEventBus under "EVENT_SWITCH_USE_TIME". No
 * view model is used, so all state lives in the fragment's fields.
 */
package com.evleto.business.mine.ui.setting

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.SwitchBean
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.utils.TypefaceUtil
import com.evleto.component.core.utils.helper.UseTimeConfigHelper
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 切换使用时长界面
 *
 */
class SwitchUseTimeFragment : AppMVVMFragment() {

    /**
     * Mutable so setLayoutId can replace the layout; getLayoutId returns whatever was set last.
     */
    private var layoutId = R.layout.mine_fragment_switch
    private val mAdapter = SwitchAdapter()
    private val mDatas = arrayListOf<SwitchBean>()
    /**
     * The option text serves both as the saved setting and as the value matched against each array
     * entry.
     */
    private var mCnConfigUseTime = ""


    override fun getLayoutId(): Int = layoutId

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getTitle(): String? {
        return "使用时长"
    }

    override fun getViewModel(): BaseViewModel<*>? = null

    override fun initView() {
        // The tip view is looked up with a safe call, so the tip is shown and styled only when the
        // layout contains it.
        requireView().findViewById<FullLineTextView>(R.id.tv_use_time_tip)?.let {
            it.isVisible = true
            TypefaceUtil.getInstance().setMidTypeFace(it)
        }
        initRv()
        initData()
    }

    override fun initViewObservable() {

    }

    private fun initRv() {
        requireView().findViewById<RecyclerView>(R.id.rv_switch).adapter = mAdapter
        // The listener receives the tapped option's text, which is stored, persisted and broadcast
        // in that order.
        mAdapter.setOnItemClickListener {
            mCnConfigUseTime = it
            UseTimeConfigHelper.changeConfigUseTime(mCnConfigUseTime)
            LiveEventBus.get("EVENT_SWITCH_USE_TIME", String::class.java)
                .post(mCnConfigUseTime)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_switch).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Spacing values are given in dp and converted to pixels with dp2px before being passed to
        // the decoration.
        requireView().findViewById<RecyclerView>(R.id.rv_switch)
            .addItemDecoration(
                SwitchItemDecoration(
                    0,
                    11f.dp2px(),
                    0,
                    15f.dp2px()
                )
            )
    }

    private fun initData() {
        // A null saved value becomes an empty string, so the comparison below can run without null
        // checks.
        mCnConfigUseTime = UseTimeConfigHelper.getCnConfigUseTime().orEmpty()
        val stringArray = resources.getStringArray(R.array.mine_setting_use_time_desp)
        stringArray.forEach {
            // Selection uses exact text equality, so only an entry identical to the saved value
            // starts checked; for example, if the saved text equals the second entry, only the
            // second bean gets true.
            val item = SwitchBean(it, "", it == mCnConfigUseTime)
            mDatas.add(item)
        }
        mAdapter.setData(mDatas)
    }

    override fun loadData() {

    }
}
