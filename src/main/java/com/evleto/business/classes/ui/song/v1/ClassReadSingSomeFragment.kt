/*
 * Pages through the sentences of a read-along or sing-along lesson, playing audio on each page
 * change and granting coins before opening a study report. Course content from the view model gets
 * an extra page at each end and goes to a ViewPager2 adapter. Star counts posted on the event bus
 * become coin grants. A finish_study event saves progress, which shows the coin total dialog and
 * then requests the study record; when the record arrives, a web report opens.
 * CoinCount.totalAddCoins holds the coins granted so far and is reset when the fragment is
 * destroyed.
 */
package com.evleto.business.classes.ui.song.v1

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.Sentence
import com.evleto.business.classes.ui.adapter.ClassAudioRecordPagerAdapter
import com.evleto.business.classes.ui.song.CoinCount
import com.evleto.business.classes.ui.song.viewmodel.ClassSongViewModel
import com.evleto.business.classes.util.PlayerManager
import com.evleto.business.classes.widget.ScaleInTransformer
import com.evleto.business.classes.widget.song.dialog.CoinsAnimDialog
import com.evleto.business.classes.widget.song.dialog.CoinsDialog
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.musicplayer.player.SongCoursePlayer
import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.webview.WebViewManager
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import kotlinx.android.synthetic.main.classes_fragment_read_sing_some.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ClassReadSingSomeFragment : AppMVVMFragment() {

    /**
     * Mutable so setLayoutId can replace the default layout.
     */
    private var layoutId = R.layout.classes_fragment_read_sing_some

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    /**
     * Empty when the arguments lack them; loadData fetches course content only when both are
     * non-empty.
     */
    private var courseId = ""
    private var classId = ""

    override fun initParam() {
        classId = arguments?.getString("class_id").orEmpty()
        courseId = arguments?.getString("course_id").orEmpty()
    }

    private val mViewModel: ClassSongViewModel by viewModels()

    private var sentenceList: MutableList<Sentence> = mutableListOf()
    private var pagerAdapter: ClassAudioRecordPagerAdapter? = null
    /**
     * Taken when the fragment is constructed; given to the adapter and sent as a string with
     * createStudyRecord.
     */
    private var startTime = System.currentTimeMillis()

    // 当前页面类型
    private var curPageType = ""

    private val rawPath = "android.resource://" + BobbyApplication.getInstance().packageName + "/"

    override fun getViewModel() = mViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The sing engine is started before super.onCreate and released in onDestroy.
        context?.let { SingSoundHelper.getInstance().initEngine(it) }
        MusicPlayUtil.stopMusicPlayIfPlaying()
        super.onCreate(savedInstanceState)
    }

    override fun getTitle(): String {
        return ""
    }

    override fun initView() {
        setTitleBackgroundColor(R.color.bby_yellow_ffdd3a)
        viewpager?.apply {
            // Keeps up to eight pages on each side alive; the 20dp padding with clipToPadding off
            // lets neighbouring pages show at the edges.
            offscreenPageLimit = 8
            // Relies on ViewPager2 holding its RecyclerView as the first child.
            val recyclerView = getChildAt(0) as RecyclerView
            val padding = dp2px(20f)
            recyclerView.setPadding(padding, 0, padding, 0)
            recyclerView.clipToPadding = false
        }

        // Scaling and a 12dp margin are applied together to each page.
        val compositePageTransformer = CompositePageTransformer()
        // 缩放动画
        compositePageTransformer.addTransformer(ScaleInTransformer())
        // 起到显示边界的作用
        compositePageTransformer.addTransformer(MarginPageTransformer(dp2px(12f)))
        viewpager?.setPageTransformer(compositePageTransformer)

        viewpager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Read by the skip_to_next_pager handler to decide whether to advance.
                currentPosition = position

                // Page 0 is the added intro page; a keyName of "readSome" picks the reading
                // suggestion, and any other value picks the singing one.
                if (position == 0) {  // 第一页
                    if (sentenceList[0].keyName == "readSome") {
                        player?.playRaw(R.raw.read_suggestion)
                    } else {
                        player?.playRaw(R.raw.sing_suggestion)
                    }
                } else if (position + 1 == sentenceList.size) {  // 最后一页
                    player?.playRaw(R.raw.study_finish)
                } else {
                    // Middle pages play their sentence audio only when a URL is present.
                    sentenceList[position].audio?.url?.let {
                        player?.play(it)
                    }
                }

                // check if index text show
                if (position <= 0 || position >= sentenceList.size - 1) {
                    tv_index.visibility = View.INVISIBLE
                } else {
                    tv_index.visibility = View.VISIBLE
                    tv_index.text = "$position/" + (sentenceList.size - 2)
                }
            }
        })
    }

    private var currentPosition: Int = 0

    // 已打开报告页，回到本页时关闭
    private var hasStartToReportPage = false

    override fun initViewObservable() {

        // Advances only from the intro page to the first sentence; the event is ignored on any
        // other page.
        LiveEventBus.get<Any>("skip_to_next_pager").observe(this) {
            if (currentPosition == 0) {
                viewpager?.currentItem = 1
            }
        }

        mViewModel.readSingSomeInfo.observe(this) {
            if (it != null) {
                curPageType = it.pageType
                // Three known page codes set the title; any other code leaves it unchanged.
                when (it.pageType) {
                    "EGLYL" -> setTitle("儿歌练一练")
                    "EGCYC" -> setTitle("儿歌唱一唱")
                    "YQLGD" -> setTitle("一起来跟读")
                }

                var readSingSomeInfo = it
                if (readSingSomeInfo.sentences != null) {
                    // Inserting into this new list leaves the view model's list unchanged, but the
                    // Sentence objects are shared and get their keyName overwritten below.
                    sentenceList = (readSingSomeInfo.sentences as List<Sentence>).toMutableList()

                    // Every sentence takes the lesson's keyName; the page callback reads it from
                    // page 0.
                    for (i in sentenceList.indices) {
                        sentenceList[i].keyName = readSingSomeInfo.keyName
                    }

                    // 首尾各加一页
                    val copyTitle = Sentence(
                        readSingSomeInfo.keyName, null, null, null, "", "", "",
                        null, null, null, null, null, null
                    )
                    // The same empty Sentence is used as both the first and the last page, so the
                    // list size is the sentence count plus two.
                    sentenceList.add(0, copyTitle)
                    sentenceList.add(copyTitle)

                    // setup adapter
                    pagerAdapter = ClassAudioRecordPagerAdapter(this, startTime)
                    viewpager?.adapter = pagerAdapter
                    pagerAdapter?.setData(sentenceList)
                    // Each new emission of the content rebuilds the adapter and returns to the
                    // intro page.
                    viewpager.currentItem = 0
                }
            }
        }

        // Counts of zero or less do not call addCoins.
        LiveEventBus.get("audio_star_count", Int::class.java).observe(this) { count ->
            BobbyLogUtils.i("AddCoins", "count: $count")
            if (count > 0) {
                mViewModel.addCoins(count)
            }
        }

        LiveEventBus.get<Any>("finish_study").observe(this) {
            // The resulting save triggers the saveCourseProgress observer below, which leads on to
            // the report.
            mViewModel.saveCourseProgress(courseId.toInt(), classId.toInt(), curPageType, false)
        }

        mViewModel.saveCourseProgress.observe(this) {

            val activity = activity

            var popView: BasePopupView? = null

            // 1. 显示获取到多少喵币的弹窗
            if (activity != null) {
                // If coins were granted during this lesson, the coin dialog is shown and the
                // record is requested 1500 ms later; otherwise the record is requested at once.
                // With no activity, neither happens.
                if (CoinCount.totalAddCoins > 0) {
                    popView = XPopup.Builder(activity)
                        .asCustom(
                            CoinsDialog(activity, CoinCount.totalAddCoins)
                        ).show()
                } else {
                    // 2. 生成报告
                    mViewModel.createStudyRecord(courseId.toInt(), classId.toInt(), startTime.toString())
                }
            }

            // 3. 1.5s 后上传学习记录，并关闭弹窗
            popView?.postDelayed(
                object : Runnable {
                    // Runs only when the coin dialog was shown, because postDelayed is called on
                    // popView.
                    override fun run() {
                        // 2. 生成报告
                        mViewModel.createStudyRecord(courseId.toInt(), classId.toInt(), startTime.toString())
                        popView?.dismiss()
                    }
                }, 1500
            )
        }

        // 添加喵币成功
        mViewModel.addCoins.observe(this) {
            if (it != null) {
                // A result of zero is treated as the daily coin limit being reached; any other
                // value updates the shown coin total and plays the coin animation.
                it.addCount?.toInt()?.let { result ->
                    CoinCount.totalAddCoins += result
                    if (result == 0) {
                        showLimitDialogAndSkipToNextPage()
                    } else {
                        tv_coins_count?.text = "${it.userCoin}"
                        // Leaves the let block without animating when the fragment has no
                        // activity.
                        val activity = activity ?: return@let
                        XPopup.Builder(context)
                            .hasShadowBg(true)
                            .asCustom(
                                CoinsAnimDialog(
                                    activity,
                                    result
                                ).apply {
                                    // The animation dialog closes itself once its animation ends.
                                    setOnAnimEndListener {
                                        this.dismiss()
                                    }
                                }
                            )
                            .show()
                    }
                }
            }
        }

        // 生成学习报告
        mViewModel.studyRecord.observe(this) {
            // The report URL is built from the record id and the account token; the flag makes
            // onStart pop this fragment when the user comes back.
            activity?.let { _activity ->
                WebViewManager.startWebActivity(_activity, H5Constant.getv1v2Record("${it.id}", AccountManager.getInstance().token))
                hasStartToReportPage = true
            }
        }

        // 喵币总数
        mViewModel.todayInfo.observe(this) {
            tv_coins_count?.text = "${it.userCredit.coin}"
        }
    }

    override fun onStart() {
        super.onStart()
        // Closes this page on return from the report instead of showing the finished lesson again.
        if (hasStartToReportPage) pop()
    }

    override fun loadData() {
        // Loads the user's coin total shown in tv_coins_count.
        mViewModel.getTodayInfo(true)
        if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(classId)) {
            mViewModel.getCourseContent(courseId, classId, true)
        }
    }

    private fun showLimitDialogAndSkipToNextPage() {
        // Day key such as "2024-05-01"; the limit dialog is shown at most once per calendar day.
        val now = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val cached = KeyValueUtil.getString("coin_limit_date", "")
        if (cached != now) { // 本地没有记录今日弹窗记录
            // The date is stored before the activity check, so a detached fragment still uses up
            // that day's dialog.
            KeyValueUtil.putString("coin_limit_date", now)
            val activity = activity ?: return
            XPopup.Builder(activity).asCustom(
                CorePopDialog.Builder(activity)
                    .positiveText("知道了")
                    .titleText("哇！今日喵币奖励到达上限啦，真是个努力的小宝贝~")
                    .build()
            ).show()
        }
    }

    /**
     * Comes from the shared PlayerManager and may be null, so every play call uses a safe call.
     */
    override val player: SongCoursePlayer? get() {
        return PlayerManager.mediaPlayer
    }


    override fun onDestroy() {
        // Resets the shared counter so the next lesson's coin dialog counts only its own grants.
        CoinCount.totalAddCoins = 0
        SingSoundHelper.getInstance().releaseEngine()
        super.onDestroy()
    }

    override fun useCustomLayout(): Boolean {
        return true
    }
}
