/*
 * Shows the course screen: a collapsing app bar holding a header view and a row of level tabs,
 * above a ViewPager2 with one page per level, all fed by ClassViewModel observables. loadData
 * requests the basic class info and the class list. The basic-info observer stores the result,
 * saves parts of it to SharedPreferences, passes it to the header and the pager adapter, rebuilds
 * the tab titles and reselects the last studied level. Event-bus messages switch classes, react to
 * login changes, and lock app-bar dragging per level through notDragList. IdleObserver slides the
 * add-teacher icon partly aside while the user drags and brings it back once the touch ends and
 * the list is idle.
 */
package com.evleto.business.classes.fragment

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evleto.business.classes.R
import com.evleto.business.classes.adapter.ClassPagerAdapter
import com.evleto.business.classes.data.model.BasicClassInfoData
import com.evleto.business.classes.data.model.Level
import com.evleto.business.classes.data.viewmodel.ClassViewModel
import com.evleto.business.classes.widget.LevelTabLayout
import com.evleto.business.common.utils.CommonAnimatorUtils
import com.evleto.business.common.utils.TeacherInfoUtils
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.router.getNavigationFragment
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.update.UpdateManager
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.ChannelUtils
import com.evleto.component.core.utils.DialogQueueManager
import com.evleto.component.core.utils.SensorManager
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.utils.TypefaceUtil
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.component.core.widget.LevelDialogHelper
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.network.utils.GsonUtil
import com.dami.cyvonex.engine.utils.DisplayUtil
import com.dami.cyvonex.engine.utils.VLog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.hpplay.common.utils.ScreenUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.cyvonex.appengine.utils.ApplicationHelper
import com.cyvonex.appengine.utils.SharePreUtil
import kotlinx.android.synthetic.main.fragment_courses.*
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.math.abs

class CoursesFragment : AppMVVMFragment() {
    private val TAG = "CoursesFragment"
    /**
     * Returned by getLayoutId; setLayoutId can replace it, so the layout inflated depends on
     * whether that was called first.
     */
    private var layoutId: Int = R.layout.fragment_courses

    internal val mCourseViewModel: ClassViewModel by viewModels()

    /**
     * Tab labels indexed by pager position and read by the TabLayoutMediator callback; only
     * updateLevelData appends to it and only resetAllClassData clears it, so every reload must
     * reset first or old titles stay in front.
     */
    private val titleTabs = mutableListOf<String>()

    private val mPagerAdapter by lazy { ClassPagerAdapter(this) }

    /**
     * Level indexes whose page reported a failed request (state false). While currentTab is
     * listed, setAppBarDragState passes intercept = true. add does not check for duplicates and
     * remove drops one occurrence, so two false reports need two true reports to clear.
     */
    private val notDragList = mutableListOf<Int>()

    /**
     * Position of the selected tab, set on every onTabSelected and compared with the levelIndex
     * carried by the app-bar event messages.
     */
    internal var currentTab = 0

    /**
     * Set only when the selection moves to a new position; while it holds -1 the level-click
     * analytics event is skipped for that selection.
     */
    var currentIndex = 0

    /**
     * True until the first onSupportVisible. While true, jumpToLastLearningCourse does nothing and
     * selectTabOnVisible makes the first selection once layout is done.
     */
    private var firstLoad = true

    /**
     * Passed to getBasicClassData as updateEnterTime; loadData sets it to the login state and the
     * login/logout event sets it to the event value.
     */
    var updateTimeEnd = false

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set when class data arrives while the fragment is hidden, so the level dialog opens on the
     * next onSupportVisible instead; that call then clears it.
     */
    private var isOpenLevel = false

    private var mTabItemWidth = 0
    private var mTabItemHeight = 0
    /**
     * One-shot skip: event_to_show_ad sets it false, the next onSupportVisible skips getAdInfo and
     * sets it back to true.
     */
    private var isShowAd = true

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun initTitleBar() {
        ImmersionBar.setTitleBar(this, appbar_layout)
    }

    override fun getViewModel(): BaseViewModel<*> {
        return mCourseViewModel
    }

    override fun initView() {
        // 计算PrevTab的宽度
        val screenWidth = ScreenUtil.getScreenWidth(context)
        // Example: 1080 px screen, 65 dp = 195 px at density 3, leaving 885 px; integer division
        // by 4 gives 221 px, and 221 × 0.39 = 86.19 becomes 86 px.
        val padding = DisplayUtil.dip2px(context, 65f)
        val residualWidth = screenWidth - padding
        mTabItemWidth = residualWidth / 4
        mTabItemHeight = (mTabItemWidth * 0.39f).toInt()
        //AppBarLayout的隐藏Toolbar显示逻辑
        appbar_layout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalScrollRange = appBarLayout.totalScrollRange
            // verticalOffset is 0 only when fully expanded and negative while collapsing, so the
            // overlay toolbar stays hidden and the header stays clickable only at full expansion.
            if (verticalOffset == 0) {
                //完全展开时隐藏隐藏的Toolbar
                toolbar.alpha = 0f
                headerview.setChildViewEnable(true)
            } else {
                //向上滑动时动态改变浮动的Toolbar的透明度，达到渐变的效果
                val f = abs(verticalOffset).toFloat() / totalScrollRange
                toolbar.alpha = f
                headerview.setChildViewEnable(false)
            }
        }
        //监听touch事件
        coordinator_parent.setOnCourseTouchListener { it ->
            it?.let {
                // A drag starts hiding the add-teacher icon and lifting or cancelling the touch
                // starts showing it again; idleObserver is built when the fragment is constructed,
                // before initView installs this listener.
                when (it.action) {
                    MotionEvent.ACTION_MOVE -> idleObserver.setShow(false)
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> idleObserver.setShow(true)
                }
            }
        }
        // The toolbar lies over the header even at alpha 0, so its touches go to headerview, and
        // the header's result is returned as the consumed flag.
        toolbar.setOnTouchListener { v, event ->
            headerview.dispatchTouchEvent(event)
        }
        viewpager2.adapter = mPagerAdapter
        // Swiping is off, so pages change only through tab selection.
        viewpager2.isUserInputEnabled = false
        // With autoRefresh true, the tabs are rebuilt whenever the adapter changes. Titles come
        // from titleTabs by position, so titleTabs needs an entry for every page before the
        // adapter updates; updateLevelData adds the titles first for that reason. A tab without a
        // tv_tab_title custom view gets no text.
        TabLayoutMediator(tab_layout, viewpager2, true) { tab, position ->
            val tabView = tab.customView?.findViewById<AppCompatTextView>(R.id.tv_tab_title)
            tabView?.text = titleTabs[position]
        }.attach()
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabItem(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabItem(tab, true)
                setAppBarDragState()
                // The analytics event fires only when the position actually changes. Example:
                // currentTab 0 and the user taps tab 2, so the event is sent with tab 2's label
                // and currentIndex and currentTab both become 2. Tapping the selected tab again
                // goes to onTabReselected and does nothing.
                if (tab == null || currentTab != tab.position) {
                    if (currentIndex != -1) {
                        SensorManager.courseLevelClickSensor(tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)?.text?.toString() ?: "")
                    }
                    currentIndex = tab?.position ?: 0
                }
                currentTab = tab?.position ?: 0
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }
        })
        common_error_view.setClassErrorLayout(150f)
    }

    override fun initViewObservable() {
        home_debug.visibility = View.GONE
        // The debug entry is shown and wired only in debug builds; otherwise it stays GONE.
        if (ApplicationHelper.isDebug()) {
            home_debug.visibility = View.VISIBLE
            home_debug.setOnClickListener {
                val debugFragment = getNavigationFragment("/debug/debug") as BaseFragment
                navigateFragment(debugFragment)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        home_add_teacher_icon.setOnClickListener {
            // When checkNeedLogin returns true, only the click is tracked and no dialog opens.
            if (this@CoursesFragment.checkNeedLogin()){
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            // A confirmation popup comes first. Only its positive button logs the add-teacher
            // event and calls jumpToTeacherOrMini; the negative button just closes it.
            activity?.let { activity ->
                val dialog = CorePopDialog.Builder(activity)
                    .titleText("是否允许启动微信应用？")
                    .positiveText("允许")
                    .negativeText("取消")
                    .positiveListener {
                        SensorsEventUtil.onClickEvent(
                            "adult_bobby_app_add_teacher_sidebutton_click"
                        )
                        TeacherInfoUtils.jumpToTeacherOrMini(this@CoursesFragment.activity, this@CoursesFragment)
                    }
                    .negativeListener(null)
                    .build()
                XPopup.Builder(activity)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(dialog)
                    .show()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mCourseViewModel.teacherInfo.observe(this) {
            TeacherInfoUtils.info = it
        }
        mCourseViewModel.addTeacherData.observe(this) {
            TeacherInfoUtils.isAdd = it
            // The icon shows only when isAdded is exactly false; true or null hide it.
            home_add_teacher_icon.visibility =
                if (it.isAdded != false) View.GONE else View.VISIBLE
        }
        // On login or logout the tabs are cleared before both requests go out. The basic-data
        // observer then rebuilds the tabs from the new response.
        LiveEventBus
            .get("EVENT_LOG_IN_OR_OUT", Boolean::class.java)
            .observe(this) {
                updateTimeEnd = it
                resetAllClassData()
                mCourseViewModel.getBasicClassData(updateEnterTime = updateTimeEnd)
                mCourseViewModel.getClassListData()
            }
        mCourseViewModel.showAd.observe(this) {
            activity?.let { activity ->
                DialogQueueManager.getInstance().register("AD", 4, false,
                    CoursesFragmentAdDialogShowListener(activity, it, this))
            }
        }
        LiveEventBus
            .get<Any>("EVENT_SWITCH_TO_CLASS")
            .observe(this) {
                // A JSONObject payload needs login and must contain "classId" (getString throws
                // otherwise). A String payload is the id itself, and any other payload gives null
                // and is ignored.
                val classId = when (it) {
                    is JSONObject -> {
                        if (checkNeedLogin()) {
                            return@observe
                        }
                        it.getString("classId")
                    }
                    is String -> {
                        it
                    }
                    else -> {
                        null
                    }
                }
                if (!classId.isNullOrEmpty()) {
                    // Nothing happens when the id matches the loaded class. With no data loaded
                    // the left side is null, which never equals a non-empty id, so the class
                    // loads.
                    if (!mBasicClassInfoData?.id?.toString().equals(classId)) {
                        // "newClassList" is not a class id: it only opens the header's new-class
                        // popup and loads nothing.
                        if (classId == "newClassList") {
                            headerview?.showPopNewClassList()
                            return@observe
                        }
                        resetAllClassData()
                        mCourseViewModel.getBasicClassData(classId, updateTimeEnd)
                        mCourseViewModel.getClassListData()
                        headerview.resetHeaderAnim()
                    }
                }

            }
        LiveEventBus
            .get("event_control_appbar_status", JSONObject::class.java)
            .observe(this) {
                // getInt and getBoolean throw if a key is missing. This message only ever
                // collapses the bar, and only for the level currently shown.
                val levelIndex = it.getInt("levelIndex")
                val isFold = it.getBoolean("isFold")
                if (levelIndex == currentTab) {
                    if (isFold) {
                        appbar_layout.setExpanded(false, true)
                    }
                }
            }

        LiveEventBus
            .get("event_course_request_state", JSONObject::class.java)
            .observe(this) {
                val levelIndex = it.getInt("levelIndex")
                val state = it.getBoolean("state")
                // state true unlocks the level. state false locks it and, if it is the shown
                // level, expands the bar at once without animation.
                if (state) {
                    notDragList.remove(levelIndex)
                } else {
                    notDragList.add(levelIndex)
                    if (currentTab.equals(levelIndex)) {
                        appbar_layout.setExpanded(true, false)
                    }
                }
                setAppBarDragState()
            }
        LiveEventBus.get<Any>("event_start_scroll_to_top").observe(this){
            appbar_layout.setExpanded(true, true)
        }

        LiveEventBus
            .get<Any>("event_activation_exchange_success")
            .observe(this) {
                // After an activation exchange, everything loadData requests is requested again,
                // including the update check.
                loadData();
            }
        mCourseViewModel.mBasicClassInfoData.observe(this) {
            // The field is set first because openLevelDialog and jumpToLastLearningCourse read it.
            // updateLevelData runs before the jump so the tabs exist to be selected.
            mBasicClassInfoData = it
            openLevelDialog()
            mPagerAdapter.setBasicClassInfoData(it)
            common_error_view.visibility = View.GONE
            headerview.setData(this, it, CoursesFragmentClassSwitchObserver(this))
            headerview.startHeaderAnim()
            updateLevelData(it.levels)
            jumpToLastLearningCourse()
        }
        mCourseViewModel.mClassListData.observe(this) {
            headerview?.updateClassData(it.rows)
        }
        LiveEventBus.get<Any>("event_to_add_teacher").observe(this) {
            // CoursesFragmentDelayedTeacherJump runs as the body of a coroutine in the fragment's
            // lifecycleScope, so the scope's cancellation stops it.
            lifecycleScope.launch(block = CoursesFragmentDelayedTeacherJump(this))
        }
        LiveEventBus.get<Any>("event_to_show_ad").observe(this) {
            isShowAd = false
        }
    }

    var mBasicClassInfoData: BasicClassInfoData? = null

    private fun openLevelDialog() {
        mBasicClassInfoData?.let {
            // The keys join the class id and the current user id. With no user, the template
            // writes "null" into the key.
            SharePreUtil.saveBooleanData(context, "key_show_activated_right", it.isActivatedRight)
            SharePreUtil.saveStringData(
                context,
                "level_class_" + it.id + "_" + AccountManager.getInstance().getUser()?.id,
                GsonUtil.toJson(it.classRightMsg)
            )
            SharePreUtil.saveStringData(
                context,
                "level_course_" + AccountManager.getInstance().getUser()?.id,
                GsonUtil.toJson(it.notAccessMsg)
            )
            SharePreUtil.saveStringData(context, "classId", it.id.toString())
            // Opens the level dialog now if the fragment is visible; otherwise isOpenLevel defers
            // it to onSupportVisible.
            if (isSupportVisible) {
                context?.let {
                    LevelDialogHelper.openDialog(it, LevelDialogHelper.CLASSSTATE)
                }
            } else {
                isOpenLevel = true
            }
        }
    }

    private fun jumpToLastLearningCourse() {
        mBasicClassInfoData?.run {
            // Skipped on the first load, when selectTabOnVisible makes the selection. A negative
            // level falls back to tab 0, and getTabAt returns null for an out-of-range index, so
            // nothing is selected then. Example: level -1 and course 2 select tab 0 and expand the
            // bar, because 2 < 4.
            if (!firstLoad) {
                val lastLevel = lastLearningLevelIndex
                val lastCourse = lastLearningCourseIndex
                BobbyLogUtils.d("coursetab", "lastLevel=$lastLevel, lastCourse=$lastCourse}")
                val position = if (lastLevel < 0) 0 else lastLevel
                requireView().findViewById<LevelTabLayout>(R.id.tab_layout).getTabAt(position)?.select()
                if (lastCourse < 4) {
                    requireView().findViewById<AppBarLayout>(R.id.appbar_layout)?.setExpanded(true, true)
                }
            }
        }
    }

    private fun selectTabOnVisible() {
        // Waits for the next global layout so the tabs exist, selects the saved level (tab 0 if no
        // data yet), then removes itself so it runs once. firstLoad turns false right away, before
        // that layout happens.
        if (firstLoad) {
            requireView().findViewById<LevelTabLayout>(R.id.tab_layout).viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val lastLevel = mBasicClassInfoData?.lastLearningLevelIndex ?: -1
                    BobbyLogUtils.i("coursetab", "OnGlobalLayoutListener")
                    val position = if (lastLevel < 0) 0 else lastLevel
                    requireView().findViewById<LevelTabLayout>(R.id.tab_layout).getTabAt(position)?.select()
                    requireView().findViewById<LevelTabLayout>(R.id.tab_layout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
            firstLoad = false
        }
    }

    /**
     * Records whether the 32 dp tab row is counted in the app bar height, so the height changes
     * only when visibility flips. Example: 600 px at density 3 drops to 504 px with no levels and
     * returns to 600 px when levels come back.
     */
    private var tabIsVisible = true
    private fun updateLevelData(levels: ArrayList<Level>?) {
        val params = requireView().findViewById<AppBarLayout>(R.id.appbar_layout).layoutParams
        if (levels.isNullOrEmpty()) {
            // With no levels, one blank title still covers pager position 0.
            titleTabs.add("")
            requireView().findViewById<LevelTabLayout>(R.id.tab_layout).visibility = View.GONE
            if (tabIsVisible) {
                params.height = params.height - dp2px(32f)
                tabIsVisible = false
            }
        } else {
            levels.forEach {
                titleTabs.add(it.title)
            }
            requireView().findViewById<LevelTabLayout>(R.id.tab_layout).visibility = View.VISIBLE
            if (!tabIsVisible) {
                params.height = params.height + dp2px(32f)
                tabIsVisible = true
            }
        }
        // Runs after the titles are added, so the mediator's rebuild finds a title for every
        // position.
        mPagerAdapter.updateClassFragment(levels)
    }

    fun resetAllClassData() {
        // updateLevelData only appends, so the titles and tabs of the previous class must be
        // cleared before the next response arrives.
        titleTabs.clear()
        requireView().findViewById<LevelTabLayout>(R.id.tab_layout).removeAllTabs()
    }

    override fun loadData() {
        super.loadData()
        updateTimeEnd = AccountManager.getInstance().isLogin()
        mCourseViewModel.getClassListData()
        mCourseViewModel.getBasicClassData()
        // The app update check is skipped for one distribution channel, but isVerified is still
        // called for every channel.
        if (!ChannelUtils.getInstance().isXueErSi()) {
            activity?.let {
                UpdateManager.update(it)
            }
        }
        UpdateManager.isVerified()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Runs on every show. The ad request depends on the one-shot isShowAd skip, and a deferred
        // level dialog opens here.
        headerview?.initHeaderRightImage()
        headerview?.showSwitchClassGuide()
        selectTabOnVisible()
        mCourseViewModel.getTeacherData()
        Log.d("GPRS", "执行show++$isShowAd")
        if (isShowAd) {
            mCourseViewModel.getAdInfo()
        }else {
            isShowAd = true
        }
        if (isOpenLevel) {
            context?.let {
                LevelDialogHelper.openDialog(it, LevelDialogHelper.CLASSSTATE)
            }
            isOpenLevel = false
        }
    }

    override fun showError(iconImage: Int, textTip: String) {
        // The icon and text passed in are ignored. The no-network view appears only while no class
        // data has loaded; with data present it stays hidden and the old content remains. Retry
        // requests only the basic class data.
        common_error_view.visibility =
            if (mBasicClassInfoData != null) View.GONE else {
                common_error_view.showErrorData(
                    R.drawable.classes_ic_no_net,
                    R.string.classes_tab_no_net,
                    R.string.classes_tab_refresh
                ) {
                    mCourseViewModel.getBasicClassData(updateEnterTime = updateTimeEnd)
                }
                View.VISIBLE
            }
    }

    override fun getTitle(): String? {
        return null
    }

    override fun useCustomLayout(): Boolean {
        return true
    }

    private fun updateTabItem(tab: TabLayout.Tab?, isSelcted: Boolean) {
        // Applies the selected or unselected background, text colour and typeface to the tab's
        // custom title view; tabs without that view are left unchanged.
        val tabView = tab?.customView?.findViewById<AppCompatTextView>(R.id.tv_tab_title)
        tabView?.apply {
            if (isSelcted) {
                setBackgroundResource(R.drawable.classes_color_primary_corner_16_solid)
                setTextColor(resources.getColor(R.color.font_222222))
                TypefaceUtil.getInstance().setBoldTypeFace(tabView)
            } else {
                setBackgroundResource(R.drawable.classes_color_ded_corner_16_storke)
                setTextColor(resources.getColor(R.color.font_666666))
                TypefaceUtil.getInstance().setMidTypeFace(tabView)
            }
        }
    }

    /**
     * AppBarLayout的拖拽拦截逻辑
     */
    private fun setAppBarDragState() {
        // A new drag callback built from intercept replaces the previous one each time. The cast
        // requires the app bar's CoordinatorLayout behavior to be an AppBarLayout.Behavior.
        val intercept = notDragList.contains(currentTab)
        val appBarLayout =
            requireView().findViewById<AppBarLayout>(R.id.appbar_layout).layoutParams as CoordinatorLayout.LayoutParams
        val behavior: AppBarLayout.Behavior =
            appBarLayout.behavior as AppBarLayout.Behavior
        behavior.setDragCallback(CoursesFragmentAppBarDragCallback(intercept))
    }

    private var idleObserver = IdleObserver()

    inner class IdleObserver {
        // The last state passed to setShow; work happens only when the state changes.
        private var teacherTagShow = true;
        private val showRunnable = Runnable {
            // Leaves without animating if the fragment's view or the icon no longer exists when
            // the delayed post runs.
            if (view?.findViewById<ImageView>(R.id.home_add_teacher_icon) == null) {
                return@Runnable
            }
            // The shared animator is cancelled and restarted from the icon's current translationX,
            // so a half-finished hide reverses from where it stopped.
            animator.cancel()
            animator.setTarget(requireView().findViewById<ImageView>(R.id.home_add_teacher_icon))
            animator.setFloatValues(
                requireView().findViewById<ImageView>(R.id.home_add_teacher_icon).translationX,
                0f
            )
            animator.start()
            VLog.i(TAG, "执行显示动画")
        }

        private var animator: ValueAnimator =
            CommonAnimatorUtils.getTranslateX(null, 150, 0, 0f, 0f)

        fun showAnimator() {
            // Repeated calls restart the 500 ms delay, so the icon returns only after touches
            // stop.
            handler.removeCallbacks(showRunnable)
            handler.postDelayed(showRunnable, 500)
            VLog.i(TAG, "准备执行显示动画")
        }

        fun setShow(show: Boolean) {
            if (teacherTagShow && !show) {
                // ViewPager2 tags its page fragments as "f" plus the item id. Any failure in the
                // lookup leaves fragment null, which takes the plain path.
                val fragment = try {
                    childFragmentManager.findFragmentByTag("f"
                            + mPagerAdapter.getItemId(requireView().findViewById<ViewPager2>(R.id.viewpager2).currentItem))
                } catch (e: Exception) {
                    null
                }
                if (fragment is ClassFragment) {
                    // Removes the page's idle listener so a show that is still waiting cannot
                    // bring the icon back during the new drag.
                    fragment.setStateListener(null)
                }
                handler.removeCallbacks(showRunnable)
                animator.cancel()
                // Slides the icon to 60% of its width: a 100 px icon ends at translationX 60.
                animator.setFloatValues(
                    requireView().findViewById<ImageView>(R.id.home_add_teacher_icon).translationX,
                    requireView().findViewById<ImageView>(R.id.home_add_teacher_icon).width * 6 / 10f
                )
                animator.setTarget(requireView().findViewById<ImageView>(R.id.home_add_teacher_icon))
                animator.start()
                VLog.i(TAG, "执行隐藏动画")
            } else if (!teacherTagShow && show) {
                val fragment = try {
                    childFragmentManager.findFragmentByTag("f"
                            + mPagerAdapter.getItemId(requireView().findViewById<ViewPager2>(R.id.viewpager2).currentItem))
                } catch (e: Exception) {
                    null
                }
                if (fragment is ClassFragment) {
                    // If the list is still scrolling after the finger lifts, the show waits for
                    // CoursesFragmentIdleStateListener; otherwise it starts after the usual delay.
                    if (fragment.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        VLog.i(TAG, "开始监听idle")
                        fragment.setStateListener(CoursesFragmentIdleStateListener(this))
                    } else {
                        showAnimator()
                    }
                } else {
                    showAnimator()
                }
            }
            teacherTagShow = show
        }
    }
}
