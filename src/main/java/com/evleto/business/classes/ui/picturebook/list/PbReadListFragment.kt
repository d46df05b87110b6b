/*
 * Shows a paged grid of picture-book items for one tag, optionally topped by a full-width
 * description header, and opens a detail page when an item is tapped. The arguments read in
 * initParam feed both the view model factory and the header, so they must be in place before the
 * view model is first used. initView builds the grid and binds it to the refresh layout. loadData
 * then pushes each paged list from the view model into the adapter, while page states drive toasts
 * and the content display. After a return from the detail page, refreshData patches the tapped
 * item's star average in place.
 */
package com.evleto.business.classes.ui.picturebook.list

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.PbListDataBean
import com.evleto.business.classes.data.bean.PbVoiceRecord
import com.evleto.business.classes.ui.adapter.PbListItemAdapter
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.PbStarUtil
import com.evleto.component.core.widget.RefreshAndLoadMoreLayout2
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.utils.ContextUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evleto.component.core.base.paging.PagingState

class PbReadListFragment : AppMVVMFragment(){
    //布局
    private var layoutId = R.layout.classes_layout_smart_refresh

    /**
     * Created lazily on first access, and the factory reads mTag at that moment, so an access
     * before initParam would build the list for an empty tag. The true value is passed through as
     * isNeedVoiceRecord.
     */
    private val mViewModel: PbReadListViewModel by viewModels(
        factoryProducer = { PbReadListModelFactory(mTag, true) }
    )
    override fun getLayoutId(): Int {
        return layoutId
    }
    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }
    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }
    override fun getTitle(): String? {
        return null
    }

    override fun useCustomLayout(): Boolean {
        return true
    }

    private var mAdapter: PbListItemAdapter = PbListItemAdapter()
    /**
     * The item last tapped, which refreshData writes the new star average into; it stays null
     * until the first tap.
     */
    private var mItemClickListDataBean:PbListDataBean? = null
    private var mTag = ""
    private var mDesp = ""
    override fun initParam() {
        super.initParam()
        // Missing arguments or keys fall back to empty strings. The keys match those set by
        // newInstance.
        mTag = arguments?.getString("pb_tag_name", "")?:""
        mDesp = arguments?.getString("pb_level_desp", "")?:""
    }
    override fun initView() {
        mAdapter.setOnItemClickListener {
            it?.run {
                // An id that is not an integer is recorded as slide 0, so "abc" gives 0, while
                // navigation still uses the raw string id.
                val String = it.id.toIntOrNull()
                mViewModel.saveStudyRecord("CARTOON",String?:0)
                mItemClickListDataBean = it
                // Cleared before each detail visit, because refreshData later reads the helper's
                // refresh flag and average for the tapped item.
                PbStarUtil.getInstance().clear()
                startPbDetailActivity(it.id)
            }
        }
        mAdapter.setTag(mTag)
        // Three columns on a pad and two otherwise. The same count is passed to the item
        // decoration so that the spacing matches the grid.
        val spanCount = if(PadScreenAdaptUtil.isPad()){
            3
        } else{
            2
        }
        val gridLayoutManager = GridLayoutManager(ContextUtil.getInstance().context, spanCount)
        // The header is added only when a description was passed, and the decoration learns this
        // through isUseHeaderStaggeredGridLayout.
        val isDesp = !TextUtils.isEmpty(mDesp)
        if(isDesp){
            val findViewById =
                View.inflate(context, R.layout.classes_layout_level_desp_view,null)
            val descView = findViewById.findViewById<TextView>(R.id.tv_level_desp)
            descView.text = mDesp
            mAdapter.setHeaderView(findViewById)
            // the header spans the full row
            gridLayoutManager.spanSizeLookup = HeaderSpanSizeLookup(gridLayoutManager)
        }

        mAdapter.setLayoutManager(gridLayoutManager)
        val bindPagingData = requireView().findViewById<RefreshAndLoadMoreLayout2>(R.id.smart_refresh_pb_list_state)
        bindPagingData?.bindPagingData(
            mAdapter,
            gridLayoutManager,
            false,
            true,
            PbListItemDecoration(
                spacePx = 18f.dp2px(),
                spanCount = spanCount,
                isUseHeaderStaggeredGridLayout = isDesp
            ))
        reloadData()
    }

    private fun startPbDetailActivity(st:String){
        val bundle = Bundle()
        bundle.putString("pb_id",st)
        bundle.putString("pb_from","pb_read_list")
        // Navigation happens only when checkNeedLogin returns false. Otherwise the tap still saves
        // the study record but opens nothing.
        if(!checkNeedLogin()){
            ARouter.getInstance().build("/class/PbPageNormalActivity").withBundle("bundle_name", bundle).navigation(activity)
        }
    }

    fun reloadData(){
        loadData()
    }

    override fun initPageStateObservable() {
        // PagingState values not listed here fall through without any action.
        mViewModel.pageState.observe(this) {
            when (it) {
                PagingState.NO_DATA -> {
                    showToast("暂无绘本哦~")
                }
                PagingState.LOADED_INIT, PagingState.LOADED_MORE->{
                    showContent()
                }
                PagingState.NET_ERROR->{
                    showToast("网络错误")
                }
            }
        }
    }


    override fun initViewObservable() {
        requireView().findViewById<RefreshAndLoadMoreLayout2>(R.id.smart_refresh_pb_list_state)?.observePageState(
            this, mViewModel.pageState
        )
        // Any post on this event scrolls the list back to its first position, and the Int payload
        // is ignored.
        LiveEventBus.get<Int>("resource_scroll_to_first_position").observe(this,{
            requireView().findViewById<RefreshAndLoadMoreLayout2>(R.id.smart_refresh_pb_list_state)?.rv?.scrollToPosition(0)
        })

    }

    override fun loadData() {
        // Each paged list replaces the adapter's content, and the observer is tied to the
        // fragment's lifecycle.
        mViewModel.pagedList.observe(this) {
            mAdapter.submitList(it)
        }
    }

    fun refreshData() {
        // Acts only when the star helper reports that the list should refresh after a record
        // upload. The average is stored in its string form.
        if(PbStarUtil.getInstance().getRefreshListWhenBackAfterUploadRecord()) {
            val report = PbStarUtil.getInstance().getAverageStar().toString()
            var voiceRecord = mItemClickListDataBean?.voiceRecord
            if(voiceRecord == null){
                voiceRecord = PbVoiceRecord()
                voiceRecord.starAvgCount = report
            } else {
                voiceRecord.starAvgCount = report
            }
            // With no tapped item this assignment is skipped, yet the whole adapter is still
            // redrawn.
            mItemClickListDataBean?.voiceRecord = voiceRecord
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onSupportVisible() {

    }

    override fun onSupportInvisible() {

    }
}
