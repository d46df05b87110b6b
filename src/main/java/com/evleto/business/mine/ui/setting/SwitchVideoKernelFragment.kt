/*
 * Lists the video playback modes from the mine_setting_kernel_mode string array and marks the one
 * equal to the mode saved in VideoConfigHelper. Tapping a mode saves its text through
 * changeVideoPlayKernel and posts it on LiveEventBus under "EVENT_SWITCH_VIDEO_KERNEL". initView
 * wires the RecyclerView before filling it with data, and no view model is involved.
 */
package com.evleto.business.mine.ui.setting

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.SwitchBean
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.video.VideoConfigHelper
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 切换播放内核
 *
 */
class SwitchVideoKernelFragment : AppMVVMFragment() {

    /**
     * Mutable so setLayoutId can replace the layout that getLayoutId reports.
     */
    private var layoutId = R.layout.mine_fragment_switch
    private val mAdapter = SwitchAdapter()
    private val mDatas = arrayListOf<SwitchBean>()
    /**
     * Holds the current mode text, read in initData and replaced on each tap.
     */
    private var mCnVideoKernel = ""

    override fun getLayoutId(): Int = layoutId

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getTitle(): String? {
        return "视频播放模式"
    }

    override fun getViewModel(): BaseViewModel<*>? = null

    override fun initView() {
        initRv()
        initData()
    }

    override fun initViewObservable() {

    }

    private fun initRv() {
        requireView().findViewById<RecyclerView>(R.id.rv_switch).adapter = mAdapter
        // The tapped option's text is stored, saved as the playback mode, then broadcast to
        // listeners.
        mAdapter.setOnItemClickListener {
            mCnVideoKernel = it
            VideoConfigHelper.changeVideoPlayKernel(mCnVideoKernel)
            LiveEventBus.get("EVENT_SWITCH_VIDEO_KERNEL", String::class.java)
                .post(mCnVideoKernel)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_switch).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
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
        // The saved mode is matched to array entries by exact text, so an entry starts selected
        // only if it is identical to this value.
        mCnVideoKernel = VideoConfigHelper.getCnVideoPlayKernel()
        val stringArray = resources.getStringArray(R.array.mine_setting_kernel_mode)
        stringArray.forEach {
            val item = SwitchBean(it, "", it == mCnVideoKernel)
            mDatas.add(item)
        }
        mAdapter.setData(mDatas)
    }

    override fun loadData() {

    }
}
