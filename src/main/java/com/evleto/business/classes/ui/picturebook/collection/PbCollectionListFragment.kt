/*
 * Shows one page of the collection as a grid of picture books whose rows the parent fragment
 * pushes in through setData. Tapping an item stores it, clears PbStarUtil and opens the detail
 * screen through ARouter unless login is required. When the parent later calls refreshData, the
 * stored item's voice record takes the average star from PbStarUtil and the grid redraws. The
 * adapter is built once on mData, so every update changes that same list in place.
 */
package com.evleto.business.classes.ui.picturebook.collection

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.PbListDataBean
import com.evleto.business.classes.data.bean.PbVoiceRecord
import com.evleto.business.classes.ui.adapter.PbCollectionItemAdapter
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.paging.RecyclerViewAtViewPager2
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.PbStarUtil
import com.evleto.component.core.widget.GridItemDecoration
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.utils.ContextUtil

class PbCollectionListFragment : AppMVVMFragment() {
    private var layoutId = R.layout.classes_layout_recycler_view

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getLayoutId() = layoutId
    /**
     * The adapter holds this exact list, so setData replaces its contents rather than the list.
     */
    private val mData = ArrayList<PbListDataBean>()
    /**
     * This returns the live backing list, and the parent checks it for emptiness to decide whether
     * to fetch.
     */
    fun getData(): ArrayList<PbListDataBean> {
        return mData
    }

    fun setData(data: List<PbListDataBean>) {
        mData.clear()
        mData.addAll(data)
        // Before initView the adapter is null, but the rows are still kept and appear when
        // initView notifies the adapter.
        mAdapter?.notifyDataSetChanged()
        if (mData.size == 0) {
            showEmptyData(R.drawable.classes_course_ic_empty, "暂无绘本哦~")
        } else {
            showContent()
        }
    }

    private var mAdapter: PbCollectionItemAdapter? = null
    override fun getViewModel(): BaseViewModel<*>? = null
    override fun getTitle(): String? = null
    override fun useCustomLayout() = true

    override fun onSupportVisible() {
    }

    override fun onSupportInvisible() {
    }
    override fun initViewObservable() {
    }

    private var mItemClickListDataBean: PbListDataBean? = null

    override fun initView() {
        // The guard keeps a repeated initView from adding a second listener or item decoration.
        if (mAdapter == null) {
            mAdapter = PbCollectionItemAdapter(mData, context)
            mAdapter!!.setOnItemClickListener {
                if (it != null) {
                    mItemClickListDataBean = it
                    PbStarUtil.instance.clear()
                    startPbDetailActivity(it.id)
                }
            }
            requireView().findViewById<RecyclerViewAtViewPager2>(R.id.course_recyclerView).adapter = mAdapter
            // The grid uses three columns on a pad and two otherwise.
            val spanCount = if (PadScreenAdaptUtil.isPad()) 3 else 2
            requireView().findViewById<RecyclerViewAtViewPager2>(R.id.course_recyclerView).layoutManager = GridLayoutManager(ContextUtil.instance.context, spanCount)
            requireView().findViewById<RecyclerViewAtViewPager2>(R.id.course_recyclerView).addItemDecoration(
                GridItemDecoration(
                    18f.dp2px(),
                    18f.dp2px(),
                    15f.dp2px(),
                    18f.dp2px(),
                    0,
                    24f.dp2px(),
                    18f.dp2px()
                )
            )
        }
        // The adapter is notified on every initView so that rows set before the view existed are
        // drawn.
        mAdapter!!.notifyDataSetChanged()
    }

    private fun startPbDetailActivity(businessPictureBookId: String?) {
        val bundle = Bundle()
        bundle.putString("pb_id", businessPictureBookId)
        bundle.putString("pb_from", "pb_collection")
        // Navigation happens only when checkNeedLogin returns false.
        if (!checkNeedLogin()) {
            ARouter.getInstance()
                .build("/class/PbPageNormalActivity")
                .withBundle("bundle_name", bundle)
                .navigation(activity)
        }
    }

    fun refreshData() {
        // 绘本页直接上传评分刷新
        if (PbStarUtil.instance.refreshListWhenBackAfterUploadRecord) {
            PbStarUtil.instance.averageStar.toString().run {
                (mItemClickListDataBean?.voiceRecord ?: PbVoiceRecord()).apply {
                    this.starAvgCount = this@run
                }.run {
                    mItemClickListDataBean?.voiceRecord = this
                }
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

}
