/*
 * Shows a paged list of records that can be filtered by correction status. initView binds
 * RecordsListAdapter to the refresh layout and builds the filter popup. loadData sends
 * commentStatus to RecordsViewModel and feeds its pagedList into the adapter. pageState drives
 * both the page's empty, error and content views and the refresh layout's own state. Choosing a
 * different filter stores the value in commentStatus, clears the adapter and shows
 * refreshPagedList; tapping a row opens a report page through StudyReportHelper.
 */
package com.evleto.business.mine.ui.records

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.utils.helper.StudyReportHelper
import com.evleto.component.core.widget.DividerDecoration
import com.evleto.component.core.widget.RefreshAndLoadMoreLayout2
import com.evleto.component.core.widget.filterlesson.CoreFilterLessonBean
import com.evleto.component.core.widget.filterlesson.CoreFilterLessonPopup
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.utils.ContextUtil
import com.evleto.component.core.base.paging.PagingState

class RecordFragment : AppMVVMFragment() {
    /**
     * Kept in a var so that setLayoutId can replace the layout that getLayoutId returns.
     */
    private var layoutId = R.layout.mine_fragment_records
    private val mViewModel: RecordsViewModel by viewModels()
    private val mRecordsAdapter = RecordsListAdapter()
    private var coreFilterLessonPopup: CoreFilterLessonPopup? = null
    /**
     * Set to true the first time a different filter is chosen; nothing in this class sets it back
     * to false.
     */
    var changeType = false
    /**
     * Starts as "ALL", the value of the popup's first entry, and is compared with each selection
     * so that choosing the current filter again does not reload.
     */
    var commentStatus: String = "ALL"
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getTitle(): String? {
        return null
    }

    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    override fun useCustomLayout(): Boolean {
        return true
    }

    override fun initView() {

        mRecordsAdapter.setOnItemClickListener {
            StudyReportHelper.gotoReportPage(ContextUtil.getInstance().context, it.type, it.id.toInt())
        }
        // requireView means this must run after the view exists; the safe call skips binding if
        // the layout has no such view.
        requireView().findViewById<RefreshAndLoadMoreLayout2>(R.id.smart_refresh_records_state)?.bindPagingData(
            mRecordsAdapter,
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false),
            false,
            true,
            DividerDecoration(0, 1f)
        )
        initPopup()
    }

    override fun initPageStateObservable() {
        mViewModel.pageState.observe(this, Observer {
            // States not listed here leave the page as it is.
            when (it) {
                PagingState.NO_DATA -> showEmptyData(
                    R.drawable.mine_ic_record_empty,
                    getString(R.string.mine_record_empty_tip)
                )
                PagingState.LOADED_INIT, PagingState.LOADED_MORE -> showContent()
                PagingState.NET_ERROR -> showError()
            }
        })
    }

    override fun initViewObservable() {
        // The refresh layout observes the same pageState LiveData as initPageStateObservable, so
        // both react to each state change.
        requireView().findViewById<RefreshAndLoadMoreLayout2>(R.id.smart_refresh_records_state)
            ?.observePageState(this, mViewModel.pageState)
    }

    override fun loadData() {
        super.loadData()
        // The filter is set before pagedList is observed, so the first page is requested with the
        // current commentStatus.
        mViewModel.setRequestParam(commentStatus)
        mViewModel.pagedList.observe(this) {
            mRecordsAdapter.submitList(it)
        }

    }

    private fun initPopup() {
        // With no activity the popup is never built, and the safe calls in the click listener then
        // do nothing.
        activity?.let { ac ->
            val filterList = mutableListOf<CoreFilterLessonBean>()
            // Each second argument is the status value later passed to setRequestParam; the first
            // is the label shown in the popup and in tv_records_select_tip.
            filterList.add(CoreFilterLessonBean("全部", "ALL"))
            filterList.add(CoreFilterLessonBean("纠音中", "WAITING-CORRECTING"))
            filterList.add(CoreFilterLessonBean("已纠音", "FINISH"))
            filterList.add(CoreFilterLessonBean("无效录音", "INVALID"))
            filterList.add(CoreFilterLessonBean("其他", "OTHER"))
            // The popup is built only once and reused on later calls.
            if (coreFilterLessonPopup == null) {
                coreFilterLessonPopup = CoreFilterLessonPopup(
                    ac,
                    requireView().findViewById<ImageView>(R.id.iv_records_triangle),
                    filterList
                )
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_course).setOnClickListener {
            coreFilterLessonPopup?.setOnSelectListener {
                // The label is updated even when the selected value matches the current one.
                requireView().findViewById<TextView>(R.id.tv_records_select_tip)?.text = it.name
                // TextUtils.equals compares the two strings null-safely; only a real change resets
                // the list and requests new data.
                if (!TextUtils.equals(it.value, commentStatus)) {
                    changeType = true
                    commentStatus = it.value

                    mViewModel.setRequestParam(it.value)
                    // Clearing the adapter first keeps rows from the old filter off screen until
                    // the new data arrives.
                    mRecordsAdapter.submitList(null)
                    mViewModel.refreshPagedList.observe(this) {
                        mRecordsAdapter.submitList(it)
                    }

                }

            }
            // The offsets of -10dp and -4dp move the popup left and up relative to the ll_course
            // row.
            coreFilterLessonPopup?.showAsDropDown(
                requireView().findViewById<LinearLayout>(R.id.ll_course),
                -10f.dp2px(),
                -4f.dp2px(),
                5
            )
        }
    }
}
