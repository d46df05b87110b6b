/*
 * Shows one level of a class's course list in a RecyclerView, fetching it through ClassViewModel
 * and rendering either flat course rows, unit headers, or an empty or no-network view. The
 * constructor values are copied into the arguments bundle and read back through getters. On the
 * first lazy load, if the saved last course lies past index 3 in this same level, one larger fetch
 * is requested and the list then scrolls that course toward the middle. A scroll listener tracks
 * total vertical offset and toggles a scroll-to-top control through LiveEventBus, while other bus
 * events report per-level request success and fold the app bar.
 */
package com.evleto.business.classes.fragment

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.adapter.ClassCourseAdapter
import com.evleto.business.classes.data.model.CourseData
import com.evleto.business.classes.data.model.CourseUnitData
import com.evleto.business.classes.data.viewmodel.ClassViewModel
import com.evleto.business.classes.ui.manager.CourseCenterLinearLayoutManager
import com.evleto.business.classes.ui.tab.refresh.CustomSmartRefreshLayout
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.widget.CommonErrorView
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.dami.cyvonex.engine.utils.DisplayUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_class.*
import org.json.JSONObject
import kotlin.math.ceil

class ClassFragment(
    clazzId: Int = 0,
    levelIndex: Int = -1,
    lastLevelIndex: Int = -1,
    lastCourseIndex: Int = -1
) :
    AppMVVMFragment() {

    init {
        // Every getter below reads from this bundle, and the lastCourseIndex setter writes back
        // into it, so these values live in the fragment's arguments rather than in fields.
        arguments = bundleOf("clazzId" to clazzId, "levelIndex" to levelIndex, "lastLevelIndex" to lastLevelIndex, "lastCourseIndex" to lastCourseIndex)
    }

    private val clazzId: Int get() = requireArguments().getInt("clazzId")
    private val levelIndex: Int get() = requireArguments().getInt("levelIndex")
    private val lastLevelIndex: Int get() = requireArguments().getInt("lastLevelIndex")
    /**
     * Writing through the bundle means the reset to -1 after a jump also makes the jump condition
     * in lazyLoadData false for any later read.
     */
    private var lastCourseIndex: Int
        get() = requireArguments().getInt("lastCourseIndex")
        set(value) = requireArguments().putInt("lastCourseIndex", value)

    /**
     * Row located for the target course during a jump; its position and height give the centering
     * offset.
     */
    private var courseView: View? = null

    private val mClassViewModel: ClassViewModel by viewModels()
    private val mCourseAdapter: ClassCourseAdapter by lazy { ClassCourseAdapter(context, arrayListOf()) }

    /**
     * Rows handed to the adapter: the courses of units that have no unitNumber or, when there are
     * none, the units themselves. Each data delivery appends to it.
     */
    val mutableList: MutableList<Any> = mutableListOf()

    private var stateListener: StateListener? = null
    /**
     * Latest RecyclerView scroll state, also forwarded to stateListener.
     */
    var scrollState = 0
    /**
     * Running sum of vertical scroll deltas, floored at 0, compared with maxScrollHeight to decide
     * whether the scroll-to-top control is shown.
     */
    private var scrollTopTotalY = 0f
    /**
     * Remembers the last posted visibility so the event fires only when the threshold is crossed,
     * not on every scroll frame.
     */
    private var showScrollTab = false
    private val mRecyclerManager =
        CourseCenterLinearLayoutManager(context, LinearLayout.VERTICAL, false)
    /**
     * isFirstLoad limits lazyLoadData to one fetch; isJumpLast marks the pending response as the
     * answer to a jump request.
     */
    private var isFirstLoad = true
    private var isJumpLast = false
    private var isRecorded = false

    /**
     * Example: a 2000px screen, 300px for 100dp at density 3 and a 75px status bar give a 1625px
     * threshold.
     */
    private val maxScrollHeight: Int by lazy {
        DisplayUtil.getScreenHeight(context) - dp2px(100f) - DisplayUtil.getStatusBarSize(
            context
        )
    }

    override fun getLayoutId() = R.layout.fragment_class

    override fun getViewModel(): BaseViewModel<*> {
        return mClassViewModel
    }

    override fun initView() {
        rv_class_tab.adapter = mCourseAdapter
        rv_class_tab.layoutManager = mRecyclerManager
        common_error_view.setClassErrorLayout(150f)
        rv_class_tab.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                stateListener?.onState(newState)
                scrollState = newState
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollTopTotalY += dy
                // Upward scrolls give negative dy; the clamp keeps the sum from dropping below
                // zero.
                if (scrollTopTotalY < 0) {
                    scrollTopTotalY = 0f
                }
                // The two checks change showScrollTab in opposite directions, so exactly one event
                // is posted per crossing.
                if (scrollTopTotalY >= maxScrollHeight && !showScrollTab) {
                    showScrollTab = true
                    LiveEventBus.get<Any>("event_show_scroll_to_top").post(true)
                }
                if (scrollTopTotalY < maxScrollHeight && showScrollTab) {
                    showScrollTab = false
                    LiveEventBus.get<Any>("event_show_scroll_to_top").post(false)
                }
            }
        })
    }

    override fun initViewObservable() {
        mClassViewModel.mCourseItemData.observe(this) {
            onGetCourseData(it)
        }
        // A scroll-to-top request resets the tracked offset at once instead of waiting for
        // onScrolled deltas to bring it back to zero.
        LiveEventBus.get<Any>("event_start_scroll_to_top").observe(this) {
            rv_class_tab.smoothScrollToPosition(0)
            scrollTopTotalY = 0f
            showScrollTab = false
        }
    }

    private fun onGetCourseData(data: ArrayList<CourseUnitData>) {
        if (data.isEmpty()) {
            showEmptyView()
        } else {
            showDataView(data)
        }
    }

    private fun showEmptyView() {
        mClassViewModel.restorePage()
        // An empty result ends load-more in the no-more-data state.
        completeRefresh()
        // For a jump request the adapter's existing rows are dropped, so the check below sees an
        // empty adapter.
        if (isJumpLast) {
            mCourseAdapter.dataList?.clear()
        }
        // The empty view appears only when the adapter has nothing to show, and the request-state
        // event then reports failure for this level.
        common_error_view.visibility = if (mCourseAdapter.itemCount <= 0) {
            common_error_view.showErrorData(
                tipsRes = R.string.classes_tab_my_task_empty
            )
            LiveEventBus.get<Any>("event_course_request_state")
                .post(JSONObject().apply {
                    put("levelIndex", levelIndex)
                    put("state", false)
                })
            View.VISIBLE
        } else {
            View.GONE
        }
        isJumpLast = false
    }

    private fun showDataView(data: ArrayList<CourseUnitData>) {
        common_error_view.visibility = View.GONE
        LiveEventBus.get<Any>("event_course_request_state")
            .post(JSONObject().apply {
                put("levelIndex", levelIndex)
                put("state", true)
            })
        // A jump response replaces the adapter's rows instead of adding to them.
        if (isJumpLast) {
            mCourseAdapter.dataList.clear()
        }
        data.forEach {
            // Units with a null or empty unitNumber contribute their courses as flat rows without
            // a header.
            if (it.unitNumber.isNullOrEmpty()) {
                mutableList.addAll(it.courses)
            }
        }
        if (mutableList.isEmpty()) {
            // 开始默认展开
            data.forEach {
                it.mExpanded = true
            }
            mutableList.addAll(data)
        }
        mCourseAdapter.updateData(mutableList)
        val showGuide = KeyValueUtil.getBoolean("show_switch_class_guide_1", false)
        // The jump runs only when the stored guide flag is true.
        if (isJumpLast && showGuide) {
            jumpToLastCourse(data)
        }
    }

    private fun jumpToLastCourse(data: ArrayList<CourseUnitData>) {
        rv_class_tab?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Last valid adapter position, used as the upper clamp for the target.
                val unitIndex = mCourseAdapter.dataList.size - 1
                var number = 0
                var courseIndex = 0
                // Count the unit headers that precede the last course to get its adapter position
                mCourseAdapter.dataList.forEach {
                    if (courseIndex > lastCourseIndex) {
                        return@forEach
                    }
                    when (it) {
                        is CourseUnitData -> {
                            number++
                        }
                        else -> {
                            courseIndex++
                        }
                    }
                }
                // Target position is lastCourseIndex plus the headers before it, clamped to
                // 0..unitIndex.
                val realIndex =
                    if (lastCourseIndex + number > unitIndex) unitIndex else {
                        if (lastCourseIndex + number < 0) 0 else lastCourseIndex + number
                    }
                rv_class_tab?.let {
                    it.scrollToPosition(realIndex)
                    // Estimated offset treats each passed course row as 100dp tall, because
                    // scrollToPosition does not report real deltas to the threshold logic.
                    scrollTopTotalY = (courseIndex * dp2px(100f)).toFloat()
                    // The delay lets the jump lay out before the row is looked up; if it is not
                    // bound yet, the last child stands in.
                    it.postDelayed({
                        rv_class_tab ?: return@postDelayed
                        courseView = it.layoutManager?.findViewByPosition(realIndex)
                            ?: it.getChildAt(it.childCount - 1)
                        // After this scroll the row's bottom edge sits at the list's vertical
                        // center, since its new y becomes height / 2 minus its own height.
                        val scrollY =
                            (courseView?.y ?: 0).toInt() - ((rv_class_tab.height / 2) - (courseView?.measuredHeight
                                ?: dp2px(
                                    100f
                                )))
                        it.smoothScrollBy(0, scrollY)
                        it.postDelayed({
                            // The app bar folds and the scroll-to-top control appears only when
                            // the target is not the first row.
                            if (realIndex > 0) {
                                showScrollTab = true
                                LiveEventBus.get<Any>("event_show_scroll_to_top").post(true)
                                LiveEventBus.get<Any>("event_control_appbar_status")
                                    .post(JSONObject().apply {
                                        put("levelIndex", levelIndex)
                                        put("isFold", true)
                                    })
                            }
                        }, 50)
                    }, 50)
                    // These resets and the listener removal run at once, before the delayed
                    // blocks, so each jump handles only one layout pass.
                    lastCourseIndex = -1
                    isJumpLast = false
                    it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        if (isFirstLoad) {
            // The jump path is taken only for the level last studied and a saved course beyond
            // index 3; otherwise a plain fetch runs.
            if (lastCourseIndex > 3 && levelIndex == lastLevelIndex) {
                BobbyLogUtils.i("devtag", "跳转=$lastCourseIndex")
                jumpLastLearningIndex()
            } else {
                mClassViewModel.getCourseData(clazzId, levelIndex)
            }
            isFirstLoad = false
        }
    }

    override fun showError(iconImage: Int, textTip: String) {
        // Rows already loaded stay visible on failure; otherwise the no-network view offers a
        // retry that repeats the plain fetch.
        common_error_view.visibility = if (mCourseAdapter.itemCount > 0) {
            View.GONE
        } else {
            common_error_view.showErrorData(
                iconRes = R.drawable.classes_ic_no_net,
                tipsRes = R.string.classes_tab_no_net,
                confirmRes = R.string.classes_tab_refresh
            ) {
                mClassViewModel.getCourseData(clazzId, levelIndex)
            }
            LiveEventBus.get<Any>("event_course_request_state").post(
                JSONObject().apply {
                    put("levelIndex", levelIndex)
                    put("state", false)
                })
            View.VISIBLE
        }
    }

    private fun removeLoadMoreListener() {
        tab_refresh_layout.setEnableLoadMore(false)
        tab_refresh_layout.setOnLoadMoreListener(null)
    }

    private fun addLoadMoreListener() {
    }

    private fun closeRefresh() {
        // Ends load-more as successful, unlike completeRefresh, which marks that no more data
        // exists.
        tab_refresh_layout?.finishLoadMore(true)
    }

    private fun completeRefresh() {
        tab_refresh_layout?.finishLoadMoreWithNoMoreData()
    }

    fun setOnItemCourseClick(itemClickListener: (CourseData) -> Unit) {
        // Forwards adapter clicks with the clicked CourseData.
        mCourseAdapter.setOnItemClickListener { itemClickListener(it) }
    }

    private fun jumpLastLearningIndex() {
        // Rounds the number of courses up to the last one to a multiple of ten, then adds ten.
        // Example: lastCourseIndex 12 gives 13 / 10 = 1.3, ceil 2, so 20 + 10 = 30.
        val pageNum =
            ceil(((lastCourseIndex + 1) / 10f).toDouble()).times(10).toInt() +
                    10
        isJumpLast = true
        isRecorded = true
        // Page 1 and pageNum are requested in one call, with isJumpLast already true so the
        // response is handled as a jump.
        mClassViewModel.getCourseData(clazzId, levelIndex, 1, pageNum, isJumpLast)
    }

    /**
     * The listener receives every scroll-state change from initView's scroll listener; passing
     * null stops forwarding.
     */
    fun setStateListener(listener: StateListener?) {
        stateListener = listener
    }

    override fun getTitle(): String? = null

    override fun useCustomLayout(): Boolean = true

    /**
     * Receives raw RecyclerView scroll-state values.
     */
    interface StateListener {
        fun onState(state: Int)
    }
}
