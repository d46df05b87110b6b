/*
 * Shows one page of a song-course fun section and moves the pager on after the coin reward for
 * that page is handled. Data passed to setData goes into the view model in initView. The dataList
 * observer then builds the page from the first CourseModelInfo: song layouts, a button that saves
 * progress, a weighted spacer and a bottom layout. The saveCourseProgress observer posts the
 * user's coin total, then shows either a coin animation or, when no coins were added, a limit
 * dialog at most once per date; both paths end in startNextPage. Event-bus messages pick the next
 * page or end the section, and stop this page's audio when another position is announced.
 */
package com.evleto.business.classes.ui.song.v1

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseModelInfo
import com.evleto.business.classes.ui.song.CoinCount
import com.evleto.business.classes.ui.song.viewmodel.ClassSongViewModel
import com.evleto.business.classes.widget.song.SongBottomLayout
import com.evleto.business.classes.widget.song.SongBtnLayout
import com.evleto.business.classes.widget.song.SongScrollView
import com.evleto.business.classes.widget.song.dialog.CoinsAnimDialog
import com.evleto.business.classes.widget.song.manager.SongLayoutManager
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.musicplayer.player.SongCoursePlayer
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.utils.KeyValueUtil
import com.google.gson.internal.LinkedTreeMap
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @description 唱歌课程中歌曲趣味环节 - 子 Fragment
 */

class ClassSongFunChildFragment : AppMVVMFragment() {

    /**
     * Stays null unless setData runs first, and in that case initView gives the view model nothing
     * to show.
     */
    private var data: LinkedTreeMap<String, Any>? = null
    private var mediaPlayer: SongCoursePlayer? = null
    //获取当前显示位置对象
    private var currentPosition = 0
    /**
     * Set together with currentPosition each time dataList emits a non-empty list, and read by
     * startNextPage.
     */
    private var isLastPage = false
    private val mViewModel by viewModels<ClassSongViewModel>()
    /**
     * getLayoutId returns this value, so a call to setLayoutId only takes effect if it comes
     * before the layout is read.
     */
    private var layoutId = R.layout.classes_fragment_song_fun_child

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    fun setData(data: LinkedTreeMap<String, Any>) {
        this.data = data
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

    override fun onSupportVisible() {

    }

    override fun onSupportInvisible() {
    }

    override fun initView() {
        val llContainer: LinearLayout? = view!!.findViewById(R.id.ll_container)
        // Copies the scroll view's height at the time initView runs, so the weighted spacer added
        // later can push SongBottomLayout to the bottom of the visible area.
        llContainer?.minimumHeight = view!!.findViewById<SongScrollView>(R.id.scroll_view).height
        data?.let {
            mViewModel.addViewData(it)
        }
    }

    /**
     * Creates the player on first read and returns the same one afterwards.
     */
    override val player: SongCoursePlayer get() {
        //初始化 MediaPlayer
        if (mediaPlayer == null) {
            mediaPlayer = SongCoursePlayer()
        }
        return mediaPlayer!!
    }

    /**
     * Taken when the fragment instance is created and passed to SongLayoutManager with each page
     * build.
     */
    private var startTime = System.currentTimeMillis()

    override fun initViewObservable() {
        // Playback stops when the posted position is null or is not this page's position.
        LiveEventBus.get("stop_play_audio", Int::class.java).observe(this) {
            if (it == null || currentPosition != it) {
                player.stopPlay()
            }
        }

        mViewModel.dataList.observe(this) {
            val llContainer: LinearLayout? = view!!.findViewById(R.id.ll_container)
            llContainer?.let { container ->
                val context: Context = activity ?: return@let
                // An empty list adds no views and leaves the position fields unchanged.
                if (it.size > 0) {
                    val data = (it[0] as CourseModelInfo)
                    // This lowers totalSize on the list's own object before the last-page test.
                    // For example, totalSize 5 becomes 4, so curPosition 3 gives 3 + 1 == 4 and
                    // marks the last page.
                    data.totalSize -= 1
                    //获取当前显示位置对象
                    currentPosition = data.curPosition
                    //判断当前是否为最后一页
                    isLastPage = ((currentPosition + 1) == data.totalSize)
                    SongLayoutManager.addSongLayout(it, container, startTime, this@ClassSongFunChildFragment)
                    val btnLayout = SongBtnLayout(context)
                    container.addView(btnLayout)
                    btnLayout.setData(it[0] as CourseModelInfo, this@ClassSongFunChildFragment)
                    btnLayout.getBtnView()?.setNoFastClick {
                        // The result comes back through the saveCourseProgress observer below.
                        mViewModel.saveCourseProgress(data.courseId, data.classId, data.pageType, true)
                    }
                    // With zero height and weight 1, this view takes the leftover space, which
                    // keeps the bottom layout at the bottom of the container.
                    val frameLayout = View(context)
                    frameLayout.layoutParams =
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1.0F)
                    container.addView(frameLayout)
                    container.addView(SongBottomLayout(context))
                }
            }
        }

        mViewModel.saveCourseProgress.observe(this) {

            // If the result or addCount is null, the page does not advance.
            it?.addCount?.let { count ->
                val coin = count.toInt()

                // This is posted before the branch, so the shown coin total updates whether or not
                // coins were added.
                LiveEventBus.get<Any>("update_coins_count").post(it.userCoin);

                if (coin == 0) {
                    showLimitDialogAndSkipToNextPage()
                } else {
                    // Running total kept across pages in a shared counter.
                    CoinCount.totalAddCoins += coin
                    activity?.let { act ->
                        //展示动画
                        val coinsDialog = CoinsAnimDialog(act, coin)
                        // The next page starts only when the animation finishes.
                        coinsDialog.setOnAnimEndListener {
                            //跳转到下一页
                            startNextPage()
                            coinsDialog.dismiss()
                        }

                        // Back press and outside touches cannot close the dialog, so the page only
                        // advances through the animation's end listener.
                        val dialog = XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false).hasShadowBg(true)
                        dialog.asCustom(coinsDialog).show()
                    }
                }
            }
        }
    }


    //跳转下一页
    internal fun startNextPage() {
        // The last page posts an end-of-section event; any other page asks the pager for the next
        // position, e.g. 2 becomes 3.
        if (isLastPage) {
            LiveEventBus.get<Any>("read_sing_some_fragment").post(null)
        } else {
            LiveEventBus.get<Any>("current_pager_position").post(currentPosition + 1)
        }
    }

    private fun showLimitDialogAndSkipToNextPage() {
        // Storing today's date means the limit dialog appears once per date; later zero-coin
        // results on the same date go straight to the next page.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        if (KeyValueUtil.getString("coin_limit_date", "") != date) {
            KeyValueUtil.putString("coin_limit_date", date)
            activity?.let { activityNotNull ->
                val coinsDialog: CorePopDialog? = activityNotNull.let {
                    CorePopDialog.Builder(it)
                            .positiveText("知道了")
                            .titleText("哇！今日喵币奖励到达上限啦，真是个努力的小宝贝~")
                            .positiveListener {
                                // The page advances only when the button is tapped.
                                this.startNextPage()
                            }
                            .build()
                }
                XPopup.Builder(activityNotNull).asCustom(coinsDialog).show()
            }
        } else {
            startNextPage()
        }
    }
}
