/*
 * Builds and drives one page of a course pager. Raw page data arrives through setData and goes to
 * ClassSongViewModel, and when dataList emits, the song content, a button row, a spacer and a
 * bottom bar are stacked into ll_container. Tapping the button saves progress. On pages before the
 * last, the save result moves the pager on by posting current_pager_position. On the last page it
 * shows the running coin total and creates a study record, whose result opens a web report and
 * posts finish_study. Coins from every page accumulate in the shared CoinCount.totalAddCoins, and
 * pages talk to each other and to the parent only through LiveEventBus keys.
 */
package com.evleto.business.classes.ui.song.v3

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseCompleteInfo
import com.evleto.business.classes.data.bean.CourseModelInfo
import com.evleto.business.classes.ui.song.CoinCount
import com.evleto.business.classes.ui.song.viewmodel.ClassSongViewModel
import com.evleto.business.classes.widget.song.SongBottomLayout
import com.evleto.business.classes.widget.song.SongBtnLayout
import com.evleto.business.classes.widget.song.SongScrollView
import com.evleto.business.classes.widget.song.dialog.CoinsAnimDialog
import com.evleto.business.classes.widget.song.dialog.CoinsDialog
import com.evleto.business.classes.widget.song.manager.SongLayoutManager
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.musicplayer.player.SongCoursePlayer
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.webview.WebViewManager
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.utils.KeyValueUtil
import com.google.gson.internal.LinkedTreeMap
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ClassCoursePagerFragment : AppMVVMFragment() {
    override fun getLayoutId() = R.layout.classes_fragment_view_pager
    /**
     * Scoped with viewModels(), so each page fragment gets its own view model instance rather than
     * sharing the parent's.
     */
    internal val mViewModel by viewModels<ClassSongViewModel>()

    /**
     * Stays null until the player getter is first read, which creates it.
     */
    private var mediaPlayer: SongCoursePlayer? = null
    override fun initViewObservable() {
        // The parent posts the selected position here. A pronunciation page posts the
        // pronunciation event only when its own position is selected, and isPostEvent limits that
        // to the first time.
        LiveEventBus.get("pronunciation_pager_pos", Int::class.java)
            .observe(this) {
                if (isPronunciation && !isPostEvent && currentPosition == it) {
                    isPostEvent = true
                    LiveEventBus.get<Any>("pronunciation").post(null)
                }
            }

        // Every page except the newly selected one stops its player, so leaving a page silences
        // it.
        LiveEventBus.get("stop_play_audio", Int::class.java).observe(this) {
            if (currentPosition != it) {
                player?.stopPlay()
            }
        }

        // The first element must be the CourseModelInfo holding the page metadata. An empty list,
        // a missing container or a detached fragment leaves the page blank.
        mViewModel.dataList.observe(this) {
            val containerLayout = requireView().findViewById<LinearLayout>(R.id.ll_container)
            if (containerLayout == null || activity == null || it.size <= 0) {
                return@observe
            }
            // The cast throws ClassCastException if the first element is any other type.
            val mModel = it[0] as CourseModelInfo
            // Audio-record pages have isAudioRecord passed negated to saveCourseProgress and earn
            // coins through audio_star_count. readPractice and spokenBreakDown are both
            // audio-record and pronunciation pages.
            isAudioRecord = isAudioRecordType(mModel.keyName)
            isPronunciation = isAudioRecordListType(mModel.keyName)
            currentPosition = mModel.curPosition
            curPageType = mModel.pageType
            classId = mModel.classId
            courseId = mModel.courseId
            // curPosition is zero-based: with totalSize 5, position 4 gives 4 + 1 == 5 and marks
            // the last page.
            isLastPage = currentPosition + 1 == mModel.totalSize
            // The content views are added first, so the button row, spacer and bottom bar added
            // below appear beneath them in the LinearLayout.
            SongLayoutManager.addSongLayout(it, containerLayout, startTime, this)
            val bottomLayout = SongBtnLayout(activity!!)
            containerLayout.addView(bottomLayout)
            // pageType 2 gives the button only the last-page flag; any other type passes the first
            // model and this fragment.
            if (pageType == 2) {
                bottomLayout.setData(isLastPage)
            } else {
                bottomLayout.setData(it[0], this)
            }
            // Each accepted click saves progress, and the reaction to the save comes through the
            // saveCourseProgress observer below.
            bottomLayout.getBtnView()?.setNoFastClick {
                mViewModel.saveCourseProgress(
                    mModel.courseId,
                    mModel.classId,
                    mModel.pageType,
                    !isAudioRecord
                )
                // Only pageType 1 on its last page also uploads a course record. The duration is
                // whole seconds since startTime, so 95,400 ms elapsed uploads 95.
                if (pageType == 1 && isLastPage) {
                    mViewModel.uploadCourseRecord(
                        mModel.courseId,
                        "NEW_CHILDREN_SONG",
                        mModel.slideId ?: 0,
                        mModel.slideType ?: "",
                        ((System.currentTimeMillis() - startTime) / 1000).toInt()
                    )
                }
            }
            // A zero-height view with weight 1 absorbs the leftover height. Together with the
            // container's minimum height, this keeps SongBottomLayout at the bottom when the
            // content is short.
            val spaceView = View(activity!!)
            spaceView.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0,
                    1f
                )
            containerLayout.addView(spaceView)
            containerLayout.addView(SongBottomLayout(activity!!))
            // Only positive star counts are converted into coins.
            if (isAudioRecord) {
                LiveEventBus.get("audio_star_count", Int::class.java)
                    .observe(this) {
                        if (it > 0) {
                            mViewModel.addCoins(it)
                        }
                    }
            }

            // scroll_y carries a y position in window coordinates, which doScroll compares with
            // the scroll view's own window y.
            if (isPronunciation) {
                LiveEventBus.get("scroll_y", Int::class.java)
                    .observe(this) { scrollY ->
                        doScroll(scrollY)
                    }
            }
        }

        // On the last page, coins from a non-audio save are added to the total before the summary
        // dialog. On other pages, audio-record pages advance at once, while the rest show the
        // reward animation first.
        mViewModel.saveCourseProgress.observe(this) { info ->
            if (isLastPage) {
                if (!isAudioRecord) {
                    info?.addCount?.run {
                        CoinCount.totalAddCoins += this
                    }
                }
                showCoinsDialogAndStartToReportPage()
            } else {
                if (isAudioRecord) {
                    LiveEventBus.get<Any>("current_pager_position").post(currentPosition + 1)
                } else {
                    showCoinsAnimAndStartToNextPage(info)
                }
            }
        }

        // A null info or addCount does nothing. A zero count means the daily limit was hit, so the
        // limit dialog runs and then advances. A positive count updates the header coins and plays
        // the animation, and this path does not advance the pager.
        mViewModel.addCoins.observe(this) { info ->
            info?.addCount?.run {
                CoinCount.totalAddCoins += this
                if (this == 0) {
                    showLimitDialogAndSkipToNextPage {
                        LiveEventBus.get<Any>("current_pager_position").post(currentPosition + 1)
                    }
                } else {
                    LiveEventBus.get<Any>("update_coins_count").post(info.userCoin)
                    activity?.let {
                        val dialog = CoinsAnimDialog(it, this)
                        dialog.setOnAnimEndListener {
                            dialog.dismiss()
                        }
                        XPopup.Builder(context)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .hasShadowBg(true)
                            .asCustom(dialog)
                            .show()
                    }
                }
            }
        }

        // The report URL is chosen by pageType: 2 and 3 each have their own builder, and any other
        // value uses the V3 builder. The record id and the account token go into each URL.
        mViewModel.studyRecord.observe(this) {
            val url = when (pageType) {
                2 -> {
                    H5Constant.getApAndSpeakWithChildRecord(
                        it.id.toString(),
                        AccountManager.getInstance().token
                    )
                }
                3 -> {
                    H5Constant.getV4SongRecord(
                        it.id.toString(),
                        AccountManager.getInstance().token
                    )
                }
                else -> {
                    H5Constant.getV3SongRecord(
                        it.id.toString(),
                        AccountManager.getInstance().token
                    )
                }
            }
            // The report opens only while the fragment is attached, and finish_study then makes
            // the parent close the course.
            activity?.let { activity ->
                WebViewManager.startWebActivity(activity, url)
                LiveEventBus.get<Any>("finish_study").post(null)
            }
        }
    }

    /**
     * The minimum height matches the scroll view so the weighted spacer can fill it. The scroll
     * view's window y is stored for doScroll, and then the data given to setData is handed to the
     * view model. If setData was not called before this point, nothing is passed on.
     */
    override fun initView() {
        requireView().findViewById<LinearLayout>(R.id.ll_container)
            ?.minimumHeight = requireView().findViewById<SongScrollView>(R.id.scroll_view).height
        val locationOnScreen = IntArray(2)
        requireView().findViewById<SongScrollView>(R.id.scroll_view)
            .getLocationInWindow(locationOnScreen)
        scrollViewLocationY = locationOnScreen[1]
        data?.let {
            mViewModel.addViewData(it)
        }
    }

    /**
     * Moves the given window y to the top of the scroll view. It scrolls up by the full
     * difference, for example y 150 with the view at 200 scrolls by -50, but scrolls down only as
     * far as content remains below.
     */
    private fun doScroll(scrollY: Int) {
        if (scrollY == scrollViewLocationY) {
            return
        }
        // 向上滑动
        if (scrollY < scrollViewLocationY) {
            requireView().findViewById<SongScrollView>(R.id.scroll_view)
                .smoothScrollBy(0, -(scrollViewLocationY - scrollY))
        }
        // 向下滑动，查看剩余高度
        if (scrollY > scrollViewLocationY) {
            val delta = scrollY - scrollViewLocationY
            val viewHeight =
                requireView().findViewById<SongScrollView>(R.id.scroll_view).computeVerticalScrollRange()
            val childHeight = requireView().findViewById<SongScrollView>(R.id.scroll_view).height
            // Remaining content below the visible area is range minus (height + scrolled). For
            // example, range 2000, height 1200 and scrolled 600 leave 200, so a requested delta of
            // 300 scrolls only 200.
            val deltaHeight = viewHeight - (childHeight + requireView().findViewById<SongScrollView>(
                R.id.scroll_view
            ).scrollY)
            // Nothing is left below the visible area, so no downward scroll happens.
            if (deltaHeight <= 0) {
                return
            }
            if (delta < deltaHeight) {
                requireView().findViewById<SongScrollView>(R.id.scroll_view).smoothScrollBy(0, delta)
            } else {
                requireView().findViewById<SongScrollView>(R.id.scroll_view)
                    .smoothScrollBy(0, deltaHeight)
            }
        }
    }

    /**
     * Set by setData and read once in initView.
     */
    private var data: LinkedTreeMap<String, Any>? = null
    /**
     * Stays 1 when setData is never called.
     */
    private var pageType: Int = 1
    /**
     * Epoch milliseconds passed in from the parent, shared by all pages. It is used for elapsed
     * seconds and, as a string, for the study record.
     */
    internal var startTime: Long = 0
    /**
     * Zero-based index of this page; advancing posts this value + 1.
     */
    private var currentPosition: Int = 0
    var isLastPage: Boolean = false
    private var curPageType: String = ""
    /**
     * classId and courseId are copied from the page model and used by createStudyRecord.
     */
    internal var classId: Int = 0
    internal var courseId: Int = 0

    var isAudioRecord = false

    // 是否是朗读列表 readPractice / spokenBreakDown，发布发音事件
    private var isPronunciation = false
    private var isPostEvent = false // 只发送一次
    private var scrollViewLocationY = 0 // scrollview在窗口中的纵坐标

    /**
     * Must be called before the view is initialised, because initView reads data only once.
     */
    fun setData(data: LinkedTreeMap<String, Any>, pageType: Int, startTime: Long) {
        this.data = data
        this.pageType = pageType
        this.startTime = startTime
    }

    /**
     * Creates one SongCoursePlayer per fragment on first access and returns the same instance
     * afterwards.
     */
    override val player: SongCoursePlayer? get() {
        if (mediaPlayer == null) {
            mediaPlayer = SongCoursePlayer()
        }
        return mediaPlayer
    }

    /**
     * Exactly five key names count as audio-record pages; any other name, including an empty one,
     * does not.
     */
    private fun isAudioRecordType(keyName: String): Boolean {
        return when (keyName) {
            "readSome",
            "singSome",
            "lyricPractice",
            "readPractice",
            "spokenBreakDown" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Returns true for two key names, both of which also pass isAudioRecordType.
     */
    private fun isAudioRecordListType(keyName: String): Boolean {
        return keyName == "readPractice" ||
                keyName == "spokenBreakDown"
    }

    /**
     * 显示奖励动画弹窗
     */
    private fun showCoinsAnimAndStartToNextPage(completeInfo: CourseCompleteInfo?) {
        // A null info or a null addCount returns without advancing the pager.
        completeInfo?.run {
            val coinsCount = completeInfo.addCount ?: return
            if (coinsCount == 0) {
                // 每日奖励上限，显示上限弹窗
                showLimitDialogAndSkipToNextPage {
                    LiveEventBus.get<Any>("current_pager_position").post(currentPosition + 1)
                }
            } else {
                // For a positive count the pager advances only when the coin animation ends, not
                // when the dialog opens.
                CoinCount.totalAddCoins += coinsCount
                activity?.let {
                    LiveEventBus.get<Any>("update_coins_count").post(completeInfo.userCoin)
                    activity?.let {
                        val dialog = CoinsAnimDialog(it, coinsCount)
                        dialog.setOnAnimEndListener {
                            LiveEventBus.get<Any>("current_pager_position").post(currentPosition + 1)
                            dialog.dismiss()
                        }
                        XPopup.Builder(it)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .hasShadowBg(true)
                            .asCustom(dialog)
                            .show()
                    }
                }
            }
        }
    }

    /**
     * 显示奖励弹窗
     */
    private fun showCoinsDialogAndStartToReportPage() {
        // Nothing happens while detached. A positive total shows the coin dialog and, 1.2 s later,
        // creates the study record and dismisses the dialog; a total of zero or less creates the
        // record immediately.
        activity?.let {
            if (CoinCount.totalAddCoins > 0) {
                val dialog = XPopup.Builder(it)
                    .asCustom(CoinsDialog(it, CoinCount.totalAddCoins))
                    .show()
                dialog.postDelayed({
                    mViewModel.createStudyRecord(
                        courseId,
                        classId,
                        startTime.toString()
                    )
                    dialog.dismiss()
                }, 1200L)
            } else {
                mViewModel.createStudyRecord(
                    courseId,
                    classId,
                    startTime.toString()
                )
            }
        }
    }

    /**
     * 每日上限弹窗，返回点击继续的回调，自行处理
     */
    private fun showLimitDialogAndSkipToNextPage(nextPage: () -> Unit) {
        // The limit dialog appears at most once per calendar day: the yyyy-MM-dd date is stored
        // under coin_limit_date before it is shown, and later hits the same day run nextPage
        // directly. On the last page nextPage is never called in either branch.
        val currentDateStr = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val lastDateStr = KeyValueUtil.getString("coin_limit_date", "")
        if (lastDateStr != currentDateStr) {
            KeyValueUtil.putString("coin_limit_date", currentDateStr)
            activity?.let {
                val popDialog = CorePopDialog.Builder(it)
                    .positiveText("知道了")
                    .titleText("哇！今日喵币奖励到达上限啦，真是个努力的小宝贝~")
                    .positiveListener {
                        if (!isLastPage) {
                            nextPage()
                        }
                    }
                    .build()
                XPopup.Builder(it).asCustom(popDialog).show()
            }
        } else {
            if (!isLastPage) {
                nextPage()
            }
        }
    }

    /**
     * A null title; the layout is custom, as useCustomLayout returns true.
     */
    override fun getTitle(): String? {
        return null
    }

    override fun onSupportVisible() {
    }

    override fun onSupportInvisible() {
    }

    override fun useCustomLayout(): Boolean {
        return true
    }

    override fun getViewModel(): BaseViewModel<*>? {
        return mViewModel
    }
}
