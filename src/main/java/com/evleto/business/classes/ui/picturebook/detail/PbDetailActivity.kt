/*
 * A full-screen picture-book reader that runs in one of three modes, chosen by the page_type value
 * in the "bundle_name" extras: normal reading (1), follow-read recording (2) and recording preview
 * (3). initParam must run first, because initView, initViewModel and initData all branch on the
 * mode and the detail bean it reads. Page selection on the ViewPager2 flows into onPageChange,
 * which refreshes the subtitle, audio icon, page counter, share/collect buttons and auto play. In
 * normal mode, page audio and a Handler-posted runnable advance pages. In the other modes,
 * LiveEventBus events start a delayed RxJava advance.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.Manifest
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.BarUtils
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.PbDetailBean
import com.evleto.business.classes.data.bean.PbVoice
import com.evleto.business.classes.data.bean.Card
import com.evleto.business.classes.ui.picturebook.PbItemClickHelper
import com.evleto.business.classes.ui.picturebook.PbViewModel
import com.evleto.business.classes.ui.picturebook.util.PbAnimUtil
import com.evleto.business.classes.util.AudioRecordUtil
import com.evleto.business.classes.util.PbAudioUtil
import com.evleto.business.classes.widget.PbRelativeLayout
import com.evleto.component.core.extensions.fullScreen
import com.evleto.component.core.musicplayer.player.SongCoursePlayer
import com.evleto.component.core.net.service.ApiManager
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.component.core.utils.LoadingDialog
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.PbStarUtil
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.video.videoplayer.VideoSharePopup
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.BaseFragmentActivity
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.imageloader.extensions.loadGifImage
import com.evleto.general.imageloader.extensions.loadImage
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * page_type = 1：普通模式 page_type = 2：跟读模式 page_type = 3：跟读试听页
 */
class PbDetailActivity : BaseFragmentActivity() {

    /**
     * Received through the intent extras and passed both to the adapter and to any new instance
     * started from here. Before preview is launched, it is replaced by the list from the view
     * model's voice detail.
     */
    private var voiceList: ArrayList<PbVoice>? = null
    private val mViewModel: PbViewModel by viewModels()
    private var mDetailBean: PbDetailBean? = null
    /**
     * Created only in normal mode, and only when the bean carries a local bgm file path. Paused in
     * onPause, restored in onResume, released in onDestroy.
     */
    private var mAudioBgmPlayer: SongCoursePlayer? = null
    /**
     * Created lazily on the first page whose card has a local audio path, then reused for every
     * later page.
     */
    private var mAudioPagePlayer: SongCoursePlayer? = null
    /**
     * Mirrors the persisted "pb_is_auto_play" flag. playRunnable checks this field, but the
     * record/preview auto-next timer reads the stored value directly.
     */
    private var mIsAutoPlay = false
    /**
     * Gate for playRunnable. It is true while paused, while the user drags the pager (scroll state
     * 1) and while the share popup is showing. Queued advances then do nothing instead of turning
     * the page.
     */
    private var mIsForceStopPlay = false
    private var objectAnimatorX: ObjectAnimator? = null
    /**
     * Pending 3-second timer that hides the title bar. onPageChange checks whether it is already
     * disposed to decide whether to start a new one.
     */
    private var titleDisposable: Disposable? = null
    /**
     * Pending 2-second auto-next timer used in record and preview modes. It is disposed on page
     * selection, in onPause and on the stop event.
     */
    private var delayDisposable: Disposable? = null
    /**
     * Index of the selected page. It is the payload posted with EVENT_PLAY_AUDIO.
     */
    private var mSelectPos = 0
    /**
     * Card of the selected page and the source for subtitle text and page audio. It is null on the
     * end page.
     */
    private var mSelectCard: Card? = null
    /**
     * True while the end page is selected. hideTitleBar checks it so the title bar stays visible
     * there.
     */
    private var isLastPage = false
    /**
     * Wait before playRunnable fires, counted from audio completion, or from the page settling
     * when it has no audio.
     */
    private val mAutoPlayTime = 2000L
    /**
     * Wait after initData before the guide hand animation is considered.
     */
    private val mTimeout = 3000L
    private val mShowLeftAnimHandler = Handler()
    /**
     * Only ever carries playRunnable. Every path removes it before posting again, so at most one
     * advance is pending.
     */
    private val mAutoPlayHandler = Handler()
    private var pbPagerAdapter: PbPagerAdapter? = null
    private var mId = ""
    /**
     * Direction of the last collect request. The mCollectResult observer reads it to choose its
     * message and the new state.
     */
    private var mIsToCollect = false
    /**
     * When false, reaching the end page in normal mode uploads a finished record.
     */
    private var isFinishPlay = false //是否播放完成
    /**
     * Starts true so the first onPageChange starts auto play. The read-again event sets it back to
     * true, and onPageChange clears it after use.
     */
    private var isTryAgain = true //是否重新体验
    /**
     * Source screen. "my_collection" and "pb_collection" hide sharing; any other value shows both
     * share and collect.
     */
    private var pbDetailFrom = ""
    private var mCurrentPageType = 1
    /**
     * Set once any page other than index 0 is selected. After that, the guide animation no longer
     * shows.
     */
    private var isChangePage = false //是否有翻页操作
    /**
     * Set from outside this class when a touch on the pager ends. The next page-click event only
     * resets it, so the title bar does not pop up after a drag.
     */
    internal var isActionUp = false //在view上滑动是否抬起手

    private val pbAnimUtil: PbAnimUtil by lazy(PbDetailActivityPbAnimUtilInitializer)

    /**
     * Computed once, on first access, which is when initViewPager builds the adapter. The same
     * value is later sent with uploadPbRecord.
     */
    private val recordStartTime: Long by lazy(PbDetailActivityRecordStartTimeInitializer)

    /**
     * Platform touch slop in pixels, exposed internally for the gesture helpers.
     */
    internal val touchSlop by lazy {
        ViewConfiguration.get(this@PbDetailActivity).scaledTouchSlop
    }

    /**
     * Shown when the preview event arrives, dismissed when the voice detail result is delivered.
     */
    internal val loadingDialog: LoadingDialog by lazy(PbDetailActivityLoadingDialogInitializer)

    /**
     * Full screen and stopping other music happen before super.onCreate. The auto-play icon is set
     * from the persisted flag before any page is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        fullScreen()
        MusicPlayUtil.stopMusicPlayIfPlaying()
        PbItemClickHelper.getInstance().setItemClickFlag()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.classes_activity_detail_pb)

        mIsAutoPlay = KeyValueUtil.getBoolean("pb_is_auto_play", false)
        findViewById<ImageView>(R.id.iv_pb_detail_mode).isSelected = mIsAutoPlay

        initParam()
        initView()
        initViewModel()
        initData()
    }

    private fun initParam() {
        // Without the bundle, every field keeps its default: empty id and normal mode.
        val bundle = intent.extras?.getBundle("bundle_name")
        bundle?.let {
            mId = it.getString("pb_id", "")
            mCurrentPageType = it.getInt(PAGE_TYPE, PAGE_NORMAL)
            pbDetailFrom = it.getString("pb_from", "")
            mDetailBean = it.getParcelable(PAGE_DETAIL_BEAN)
            isFinishPlay = it.getBoolean(PARAM_IS_FINISH_PLAY)
            voiceList = it.getParcelableArrayList(PAGE_VOICE_LIST)
            // The return leaves initParam entirely, because let is inline. Engine init and view
            // counting are skipped, but onCreate still continues.
            if (mId.isEmpty()) {
                showToast("数据有误，请稍候重试..", true)
                return
            }
        }

        // The scoring engine is needed only in record mode. onDestroy releases it under the same
        // condition.
        if (mCurrentPageType == PAGE_AUDIO_RECORD)
            //初始化引擎
            SingSoundHelper.getInstance().initEngine(this)
        //看的绘本
        if (mCurrentPageType == PAGE_NORMAL)
            // A view is counted here for normal mode, and again on every read-again event.
            ApiManager.getInstance().viewCount(mId.toInt())
    }

    //隐藏底部控制栏
    private fun hideNavBar() {
        // Called from every onResume, because returning to the screen can bring the navigation bar
        // back.
        window?.let { BarUtils.setNavBarVisibility(it, false) }
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Pending playRunnable posts are not removed here. This flag makes them do nothing until
        // onResume clears it.
        mIsForceStopPlay = true
        mAudioBgmPlayer?.pausePlay()
        mAudioPagePlayer?.pausePlay()
        // Cancels any record/preview auto-next that was waiting for its 2 seconds.
        if (delayDisposable?.isDisposed == false) {
            delayDisposable?.dispose()
        }
        PbAudioUtil.getInstance().release()
        AudioRecordUtil.getInstance().release()
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mIsForceStopPlay = false
        // Only normal mode owns bgm and page players. The pending advance is dropped so resuming
        // does not immediately turn the page.
        if (mCurrentPageType == PAGE_NORMAL) {
            mAudioBgmPlayer?.restorePlay()
            mAutoPlayHandler.removeCallbacks(playRunnable)
            mAudioPagePlayer?.restorePlay()
        }
        hideNavBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mCurrentPageType == PAGE_AUDIO_RECORD)
            SingSoundHelper.getInstance().releaseEngine()
        if (titleDisposable?.isDisposed == false) {
            titleDisposable?.dispose()
        }
        // Glide's memory cache is cleared on exit to release the page bitmaps this screen loaded.
        Glide.get(this).clearMemory()
        cancelAnim()
        mAudioBgmPlayer?.release()
        mAudioBgmPlayer = null
        mAudioPagePlayer?.release()
        mAudioPagePlayer = null
    }

    //region init

    private fun initView() {
        // Animates visibility changes of the children of ll_sub_title over 200 ms.
        val layoutTransition =
            LayoutTransition()//创建布局动画
        layoutTransition.setDuration(200)//设置动画时长
        findViewById<LinearLayout>(R.id.ll_sub_title).layoutTransition = layoutTransition

        initLiveEvent()
        initViewPager()
        initEvent()
    }

    private fun initEvent() {
        // Routed through onBackPressedSupport so that record mode gets its unfinished-dubbing
        // confirmation.
        findViewById<ImageView>(R.id.iv_pb_detail_back).setOnClickListener {
            onBackPressedSupport()
        }
        findViewById<ImageView>(R.id.iv_pb_detail_share).setOnClickListener {
            //预览直接分享视频
            share(isAudioBook = mCurrentPageType == PAGE_RECORD_PREVIEW)
        }
        findViewById<ImageView>(R.id.iv_pb_detail_collect).setOnClickListener {
            collect()
        }
        findViewById<ImageView>(R.id.iv_pb_detail_audio).setOnClickListener {
            // Normal mode plays the card audio here. Other modes post the page index so the page
            // views can handle playback.
            if (mCurrentPageType == PAGE_NORMAL)
                playAudioWithoutRelease()
            else
                LiveEventBus.get<Any>(EVENT_PLAY_AUDIO).post(mSelectPos)
        }
        findViewById<ImageView>(R.id.iv_pb_detail_mode).setOnClickListener {
            // Both toolbar toggles restart the 3-second title-bar hide timer.
            hideTitleBar()
            switchPlayMode()
        }
        findViewById<ImageView>(R.id.iv_pb_detail_translate).setOnClickListener {
            hideTitleBar()
            switchSubtitle()
        }
    }

    private fun initViewPager() {
        var supportDubbing = false
        mDetailBean?.let {
            // supportDubbing defaults to false when the bean or its flag is null.
            supportDubbing = it.supportDubbing ?: false
        }
        pbPagerAdapter =
            PbPagerAdapter(this, recordStartTime, mId, mCurrentPageType, supportDubbing)
        findViewById<ViewPager2>(R.id.viewpager_play_pb).adapter = pbPagerAdapter
        // Keeps one page on each side alive.
        findViewById<ViewPager2>(R.id.viewpager_play_pb).offscreenPageLimit = 1
        // Runs before the page callback is registered and only does something in record mode.
        initPagerScroll()
        findViewById<ViewPager2>(R.id.viewpager_play_pb).registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                // Any earlier auto-next timer is dropped so it cannot skip past the newly selected
                // page.
                if (position < 0) return
                if (delayDisposable?.isDisposed == false) {
                    delayDisposable?.dispose()
                }
                mSelectPos = position
                PbStarUtil.getInstance().curPosition = position
                // Index 0 does not count as a page change. The guide animation can still appear on
                // the first page and is only cancelled after leaving it.
                if (position != 0) {
                    isChangePage = true
                    cancelAnim()
                }
                onPageChange(position)
                Log.i("ScrollTest", "onPageSelected: $position")
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                Log.i("ScrollTest", "onPageScrolled: $positionOffset")
                // While the share popup is up, the pager's inner RecyclerView is scrolled by the
                // same pixel offset.
                if (sharePopup?.isShowing == true)
                    getRecyclerView()?.scrollBy(positionOffsetPixels, 0)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                Log.i("ScrollTest", "onPageScrollStateChanged: $state")
                // Scroll states follow ViewPager2: 1 is dragging and 0 is idle. Only dragging
                // holds auto play, and every state change drops the queued advance and resets the
                // audio icon. Reaching idle starts auto play for the page that settled.
                mIsForceStopPlay = state == 1
                mAutoPlayHandler.removeCallbacks(
                    playRunnable
                )
                //每次滑动到下一页/上一页都加载静态图
                showStaticImg()
                if (state == 0) {
                    startAutoPlay()
                }
            }
        })
    }

    private fun initLiveEvent() {
        if (mCurrentPageType == PAGE_NORMAL) {
            //重新阅读
            LiveEventBus.get<Any>("event_pb_read_again").observe(this) {
                isTryAgain = true
                findViewById<ViewPager2>(R.id.viewpager_play_pb).isUserInputEnabled = true
                findViewById<ViewPager2>(R.id.viewpager_play_pb).setCurrentItem(0, false)
                ApiManager.getInstance().viewCount(mId.toInt())
            }
            //进入跟读页面
            LiveEventBus.get<Any>("event_pb_start_audio_record").observe(this) {
                // Star data from the last reading is cleared before the record-mode screen is
                // opened.
                PbStarUtil.getInstance().clear()
                startPbRecordActivity(PAGE_AUDIO_RECORD)
            }
        }
        if (mCurrentPageType == PAGE_AUDIO_RECORD) {
            // In record mode the share event always uses the audio-book share type.
            LiveEventBus.get<Any>("event_pb_share").observe(this) {
                share(isAudioBook = true)
            }
            //重新跟读
            LiveEventBus.get<Any>("event_pb_restart_audio_record").observe(this) {
                // Restart: swiping is turned back on and the pager returns to page 0.
                findViewById<ViewPager2>(R.id.viewpager_play_pb).isUserInputEnabled = true
                findViewById<ViewPager2>(R.id.viewpager_play_pb).setCurrentItem(0, false)
            }
            //跟读试听页
            LiveEventBus.get<Any>("event_pb_go_preview").observe(this) {
                // Loading stays up until mVoiceDetailBean delivers. Its observer then launches
                // preview mode.
                loadingDialog.show(this@PbDetailActivity)
                mViewModel.findRecord(mId, PbDetailActivityDismissLoading(this@PbDetailActivity))
            }
            //自动翻页
            autoNextPagerItem()
        }
        if (mCurrentPageType == PAGE_RECORD_PREVIEW) {
            //完成预览
            LiveEventBus.get<Any>("event_finish_preview").observe(this) {
                // The finish event closes the preview. The record screen that launched it was left
                // open underneath.
                finish()
            }
            //自动翻页
            autoNextPagerItem()
        }

        //在ViewPager上点击
        LiveEventBus.get<Any>("event_pb_on_page_click").observe(this) {
            // Observed in every mode. The title bar is shown and its hide timer started only for a
            // real click, not for the end of a drag.
            fullScreen()
            if (!isActionUp) {
                pbAnimUtil.showView(findViewById<ConstraintLayout>(R.id.rel_top_pb_title_bar))
                hideTitleBar()
            }
            isActionUp = false
        }
    }

    //自动翻页
    private fun autoNextPagerItem() {
        // Each go-next event restarts the 2-second timer, so rapid events give a single advance.
        // The persisted auto-play flag is read when the timer fires, not when the event arrives.
        LiveEventBus.get<Any>("event_pb_go_next_page")
            .observe(this) {
                if (delayDisposable?.isDisposed == false) {
                    delayDisposable?.dispose()
                }
                // RxJava's delay runs on a background scheduler, so observeOn moves the page
                // change back to the main thread.
                delayDisposable = Observable.just("")
                    .delay(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if (KeyValueUtil.getBoolean("pb_is_auto_play", false)) {
                            findViewById<ViewPager2>(R.id.viewpager_play_pb).setCurrentItem(
                                findViewById<ViewPager2>(R.id.viewpager_play_pb).currentItem + 1
                            )
                        }
                    }
                    .subscribe()
            }
        //停止自动翻页
        LiveEventBus.get<Any>("event_pb_stop_auto_next")
            .observe(this) {
                // Stop only cancels a pending advance; later go-next events can start a new one.
                if (delayDisposable?.isDisposed == false) {
                    delayDisposable?.dispose()
                }
            }
    }

    /**
     * 跟读新增滑动事件控制
     */
    private fun initPagerScroll() {
        // Custom swipe handling exists only in record mode.
        if (mCurrentPageType != PAGE_AUDIO_RECORD) return
        findViewById<ViewPager2>(R.id.viewpager_play_pb).isUserInputEnabled = true

        // Drag start X, shared between the gesture listener and the action-up handler.
        val mStartDragX = AtomicReference<Float?>(0f)
        val gestureDetector = GestureDetector(
            this,
            PbDetailActivityPagerGestureListener(mStartDragX, this)
        )
        // The listener returns the gesture detector's result, so events the detector consumes
        // never reach the RecyclerView's own scrolling.
        getRecyclerView()?.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }
        findViewById<PbRelativeLayout>(R.id.rl_pb_root).setPageType(mCurrentPageType)
        //点到滑动View上抬起
        findViewById<PbRelativeLayout>(R.id.rl_pb_root).setOnActionUp(
            PbDetailActivityActionUpHandler(mStartDragX, this)
        )
    }


    /**
     * 根据当前页面类型，传递不同的绘本信息
     */
    private fun startPbRecordActivity(pageType: Int) {
        if (mId.isEmpty()) return
        if (pageType == PAGE_AUDIO_RECORD) {
            // Record mode needs storage and microphone permissions. Only once they are granted is
            // the record screen started and this reading screen finished. Preview launches right
            // away and keeps this screen.
            PermissionUtil.checkGranted(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
                this,
                "波比星球想获取麦克风和存储权限，麦克风权限用于跟读录音，存储权限用于暂存录音文件。",
                "该功能需要存储读写权限和录音(麦克风)权限才能正常进行，请到设置界面打开相应权限。"
            ) {
                startRecordActivity(pageType)
                finish()
            }
        } else {
            startRecordActivity(pageType)
        }
    }

    /**
     * Writes the same keys initParam reads, so the new instance of this activity receives the id,
     * source, mode, bean and voice list.
     */
    private fun startRecordActivity(pageType: Int) {
        val pbId = mId
        val bundle = Bundle()
        bundle.putString("pb_id", pbId)
        bundle.putString("pb_from", pbDetailFrom)
        bundle.putInt(PAGE_TYPE, pageType)
        bundle.putParcelable(PAGE_DETAIL_BEAN, mDetailBean)
        bundle.putParcelableArrayList(PAGE_VOICE_LIST, voiceList)
        val extras = Bundle()
        extras.putBundle("bundle_name", bundle)
        val intent = Intent(this, PbDetailActivity::class.java)
        intent.putExtras(extras)
        startActivity(intent)
    }

    //endregion

    //region getRecyclerView
    /**
     * getRecyclerView
     */
    private fun getRecyclerView(): RecyclerView? {
        // Reads ViewPager2's private "mRecyclerView" field through reflection. It returns null if
        // the field is missing, holds no RecyclerView, or any reflection step throws.
        try {
            val clazz = findViewById<ViewPager2>(R.id.viewpager_play_pb).javaClass
            val mViewPagerEdge = clazz.getDeclaredField("mRecyclerView")
            mViewPagerEdge.isAccessible = true
            val mVPEdge = mViewPagerEdge.get(findViewById<ViewPager2>(R.id.viewpager_play_pb))
            if (mVPEdge is RecyclerView) {
                return mVPEdge
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * snapToPage
     */
    internal fun snapToPage() {
        // Calls ViewPager2's declared no-argument "snapToPage" method through reflection. Failures
        // are printed and otherwise ignored. It is internal so the gesture helpers can settle the
        // pager after a custom drag.
        try {
            val clazz = findViewById<ViewPager2>(R.id.viewpager_play_pb).javaClass
            val mViewPagerEdge = clazz.getDeclaredMethod("snapToPage")
            mViewPagerEdge.isAccessible = true
            mViewPagerEdge.invoke(findViewById<ViewPager2>(R.id.viewpager_play_pb))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion

    private fun updateSubtitle() {
        // Joins the card's non-empty texts with newlines, treating null text as empty. For
        // example, texts "Hi", "", null, "Bye" give "Hi\nBye".
        val sb = StringBuilder()
        mSelectCard?.texts?.let { textList ->
            for (textBean in textList) {
                val text = textBean.text ?: ""
                if (!TextUtils.isEmpty(text)) {
                    if (sb.isNotEmpty()) {
                        sb.append("\n$text")
                    } else {
                        sb.append(text)
                    }
                }
            }
        }
        val subtitle = sb.toString()
        // With no subtitle, the translate button and the panel are hidden in every mode. With a
        // subtitle, only normal mode shows the button again.
        if (TextUtils.isEmpty(subtitle)) {
            //没有字幕时隐藏译文按钮
            findViewById<ImageView>(R.id.iv_pb_detail_translate).visibility = GONE
            hideSubtitle()
        } else {
            //普通绘本阅读需要
            if (mCurrentPageType == PAGE_NORMAL)
                findViewById<ImageView>(R.id.iv_pb_detail_translate).visibility = VISIBLE
        }
        findViewById<TextView>(R.id.tv_pb_detail_subtitle).text = subtitle
    }

    private fun switchPlayMode() {
        // The new choice is persisted, so later screens and the auto-next timer see it. The
        // current page's audio is replayed through the event, and auto play is restarted.
        mIsAutoPlay = !mIsAutoPlay
        findViewById<ImageView>(R.id.iv_pb_detail_mode).isSelected = mIsAutoPlay
        if (mIsAutoPlay) {
            showToast("自动播放", true)
            KeyValueUtil.putBoolean("pb_is_auto_play", true)
        } else {
            showToast("手动播放", true)
            KeyValueUtil.putBoolean("pb_is_auto_play", false)
        }
        LiveEventBus.get<Any>(EVENT_PLAY_AUDIO).post(mSelectPos)
        startAutoPlay()
    }

    private fun switchSubtitle() {
        // isShown also requires every ancestor to be visible, not just the panel itself.
        if (findViewById<LinearLayout>(R.id.ll_pb_detail_subtitle).isShown()) {
            hideSubtitle()
            findViewById<ImageView>(R.id.iv_pb_detail_translate).isSelected = false
            showToast("译文关闭", true)
        } else {
            showSubtile()
            findViewById<ImageView>(R.id.iv_pb_detail_translate).isSelected = true
            showToast("译文开启", true)
        }
    }

    private fun showSubtile() {
        findViewById<ImageView>(R.id.iv_pb_detail_translate).isSelected = true
        findViewById<LinearLayout>(R.id.ll_pb_detail_subtitle).visibility =
            VISIBLE
    }

    private fun hideSubtitle() {
        findViewById<ImageView>(R.id.iv_pb_detail_translate).isSelected = false
        findViewById<LinearLayout>(R.id.ll_pb_detail_subtitle).visibility =
            GONE
    }

    /**
     * Nulling the animator makes the next showGuideAnim build a fresh one.
     */
    private fun cancelAnim() {
        objectAnimatorX?.cancel()
        objectAnimatorX = null
        findViewById<ImageView>(R.id.iv_pb_detail_hand)?.visibility = GONE
    }

    private fun showPage() {
        mDetailBean?.let { beanData ->
            val cardList = beanData.data?.cards ?: ArrayList()
            // Stores card count minus 2 when there are more than two cards, so 10 cards give 8.
            // With two or fewer cards the value is left unchanged.
            if (cardList.size > 2)
                PbStarUtil.getInstance().totalRecordSize = cardList.size - 2
            // A mutable copy of the card list is handed to the adapter.
            pbPagerAdapter?.setData(cardList.toMutableList(), voiceList)
            //         详情页均需要自动隐藏bar
            hideTitleBar()
        }
    }

    /**
     * The check runs 3 seconds after data is shown, so an early swipe or auto play can still
     * suppress it.
     */
    private fun showLeftScrollAnim() {
        mShowLeftAnimHandler.postDelayed({ showGuideAnim() }, mTimeout)
    }

    private fun showGuideAnim() {
        val hasShown = KeyValueUtil.getBoolean("show_left_scroll_anim_in_pb", false)
        // Shown at most once across launches: the persisted flag is written before the animation
        // starts. It never shows in auto-play mode or after the user has left page 0.
        if (!mIsAutoPlay && !hasShown && !isChangePage) {
            KeyValueUtil.putBoolean("show_left_scroll_anim_in_pb", true)
            findViewById<ImageView>(R.id.iv_pb_detail_hand).visibility = VISIBLE
            if (objectAnimatorX == null) {
                // Moves the hand from 0 to -420 px in 60 px steps over one second, then jumps back
                // and repeats until cancelAnim.
                objectAnimatorX = ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.iv_pb_detail_hand),
                    "translationX",
                    0f,
                    -60f,
                    -120f,
                    -180f,
                    -240f,
                    -300f,
                    -360f,
                    -420f
                )
                objectAnimatorX?.duration = 1000
                objectAnimatorX?.repeatCount = ValueAnimator.INFINITE
                objectAnimatorX?.repeatMode = ValueAnimator.RESTART
            }
            objectAnimatorX?.start()
        }
    }

    private fun initViewModel() {
        mViewModel.mCollectResult.observe(this) { result ->
            if (result) {
                // On success, the stored state and icon follow the requested direction. On
                // failure, both are left unchanged.
                if (mIsToCollect) {
                    showToast("收藏成功", true)
                    mDetailBean?.isCollected = true
                    findViewById<ImageView>(R.id.iv_pb_detail_collect).isSelected = true
                } else {
                    showToast("取消收藏", true)
                    mDetailBean?.isCollected = false
                    findViewById<ImageView>(R.id.iv_pb_detail_collect).isSelected = false
                }
            } else {
                if (mIsToCollect)
                    showToast("收藏失败", true)
                else
                    showToast("取消收藏", true)
            }
        }

        mViewModel.mVoiceDetailBean.observe(this) { beanType ->
            loadingDialog.dismiss()
            // Dismisses loading, takes the recorded voice list and opens preview mode with it.
            voiceList = beanType.voiceList
            startPbRecordActivity(PAGE_RECORD_PREVIEW)
        }
    }

    private fun initData() {
        mDetailBean?.let { beanData ->
//        收藏控件状态
            findViewById<ImageView>(R.id.iv_pb_detail_collect).isSelected =
                beanData.isCollected

            // Nothing is shown when no detail bean came with the intent.
            showPage()
            showLeftScrollAnim()

            // Background music plays only in normal mode and only when the bgm has a local file.
            val filePath = beanData.data?.bgm?.localFilePath
            if (filePath != null && mCurrentPageType == PAGE_NORMAL) {
                mAudioBgmPlayer = SongCoursePlayer()
                mAudioBgmPlayer?.play(filePath, false, true)
            }

            if (mCurrentPageType == PAGE_NORMAL)
                // Sets the initial share/collect buttons. onPageNotEnd then hides both on every
                // content page.
                updateShareAndCollectInMainPage()
        }
    }

    /**
     * 切换页面item
     */
    private fun onPageChange(pos: Int) {
        // Deferred with post so it runs after the current page callback has finished.
        findViewById<ViewPager2>(R.id.viewpager_play_pb).post {
            // The last adapter index is the end page. Swiping is disabled there, page controls are
            // hidden, and the title bar is shown with its hide timer cancelled.
            if (pos == pbPagerAdapter!!.itemCount - 1) {
                //结尾页不支持滑动，仅滑动至最后一页才设置为false
                findViewById<ViewPager2>(R.id.viewpager_play_pb)?.isUserInputEnabled = false
                mSelectCard = null
                findViewById<ImageView>(R.id.iv_pb_detail_audio).visibility = GONE
                findViewById<ImageView>(R.id.iv_pb_detail_translate).visibility = GONE
                findViewById<ImageView>(R.id.iv_pb_detail_mode).visibility = GONE
                findViewById<TextView>(R.id.tv_page_tip).visibility = GONE
                isLastPage = true
                pbAnimUtil.showView(findViewById<ConstraintLayout>(R.id.rel_top_pb_title_bar))
                if (titleDisposable?.isDisposed == false) {
                    titleDisposable?.dispose()
                }
                onPageEnd()
                // The finished record is uploaded once, in normal mode, when the intent did not
                // already mark the book finished. A non-numeric id is sent as 0.
                if (!isFinishPlay && mCurrentPageType == PAGE_NORMAL) {
                    mViewModel.uploadPbRecord(
                        mId.toIntOrNull() ?: 0,
                        recordStartTime,
                        isFinishPlay = true
                    )
                }
            } else {
                isLastPage = false
                val cardInfo = pbPagerAdapter!!.getData()[pos]
                mSelectCard = cardInfo
                // Missing audio becomes an empty path, which hides the audio button in normal
                // mode.
                var audioPath = cardInfo?.audio?.localFilePath ?: ""
                if (mCurrentPageType == PAGE_NORMAL) {
                    findViewById<ImageView>(R.id.iv_pb_detail_translate).visibility = VISIBLE
                    if (!TextUtils.isEmpty(audioPath))
                        findViewById<ImageView>(R.id.iv_pb_detail_audio).visibility = VISIBLE
                    else
                        findViewById<ImageView>(R.id.iv_pb_detail_audio).visibility = GONE
                }
                if (mCurrentPageType == PAGE_RECORD_PREVIEW)
                    findViewById<ImageView>(R.id.iv_pb_detail_audio).visibility = VISIBLE
                findViewById<ImageView>(R.id.iv_pb_detail_mode).visibility = VISIBLE
                findViewById<TextView>(R.id.tv_page_tip).visibility = VISIBLE
//            音频、字幕
                updateSubtitle()
                //预览页 无结束页 故页码总页数无需减1
                val pageNum = if (mCurrentPageType == PAGE_RECORD_PREVIEW)
                    // Outside preview mode, the end page is left out of the total. With 12 items,
                    // index 0 shows "1/11" and index 10 shows "11/11", and index 11 is the end
                    // page.
                    pbPagerAdapter!!.itemCount
                else
                    pbPagerAdapter!!.itemCount - 1
                findViewById<TextView>(R.id.tv_page_tip).text = "${pos + 1}/$pageNum"
                //非结束页隐藏分享和收藏
                onPageNotEnd()
                // Starts a new hide timer only if the previous one has already finished. A timer
                // that is still pending is left running.
                if (titleDisposable?.isDisposed == true) {
                    hideTitleBar()
                }
            }
            //第一次进入 or 重新体验
            if (isTryAgain) {
                // Runs only for the first selection after launch or after read again. Later pages
                // start auto play when the scroll becomes idle.
                startAutoPlay()
                isTryAgain = false
            }
        }
    }

    private fun showPlayingGif() {
        val imageView = findViewById<ImageView>(R.id.iv_pb_detail_audio)
        imageView.loadGifImage(R.drawable.classes_pb_ic_audio_gif)
    }

    private fun showStaticImg() {
        // Clearing the completion listeners stops the previous page's audio from scheduling an
        // advance after the page has changed.
        if (mAudioPagePlayer != null && mAudioPagePlayer!!.getPlayCompleteListener() != null) {
            mAudioPagePlayer!!.getPlayCompleteListener().clear()
        }
        findViewById<ImageView>(R.id.iv_pb_detail_audio)
            .loadImage(R.drawable.classes_pb_ic_audio)
    }

    /**
     * The pending advance is removed and the icon reset first. If the card has no audio, nothing
     * more happens.
     */
    private fun playAudioWithoutRelease() {
        mAutoPlayHandler.removeCallbacks(playRunnable)
        showStaticImg()
        mSelectCard?.audio?.localFilePath?.let { audioPath ->
            if (mAudioPagePlayer == null) {
                mAudioPagePlayer = SongCoursePlayer()
            }
            showPlayingGif()
            mAudioPagePlayer?.play(audioPath)
            // On completion the icon returns to static and an advance is queued after 2 seconds.
            // playRunnable then decides whether to turn the page.
            mAudioPagePlayer?.addPlayCompletionListener {
                showStaticImg()
                //播放完后自动切页
                mAutoPlayHandler.postDelayed(
                    playRunnable,
                    mAutoPlayTime
                )
            }
        }
    }

    private val playRunnable =
        Runnable {
            // Advances one page only when auto play is on and nothing is holding playback.
            if (mIsAutoPlay && !mIsForceStopPlay) {
                val cur = (findViewById<ViewPager2>(R.id.viewpager_play_pb).currentItem) + 1
                findViewById<ViewPager2>(R.id.viewpager_play_pb).currentItem = cur
            }
        }

    private fun hideTitleBar() {
        // Ignored while the bar is hidden or on the end page. Otherwise any earlier timer is
        // replaced, so the bar hides 3 seconds after the latest call.
        if (pbAnimUtil.isShowing && isLastPage == false) {
            if (titleDisposable?.isDisposed == false) {
                titleDisposable?.dispose()
            }
            titleDisposable = Observable.just("")
                .delay(
                    3000,
                    TimeUnit.MILLISECONDS
                )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // just emits once and completes, so doOnComplete fires once after the delay. A
                    // finishing activity skips the animation.
                    if (!isFinishing) pbAnimUtil.hideView(
                        findViewById<ConstraintLayout>(
                            R.id.rel_top_pb_title_bar
                        )
                    )
                }
                .subscribe()
        }
    }

    private fun startAutoPlay() {
        if (mCurrentPageType == PAGE_NORMAL) {
            // Normal mode only. Audio always plays, but the page turns only if playRunnable's
            // checks pass. A page without audio queues the advance straight away.
            val mAudioPageFile: String = mSelectCard?.audio?.localFilePath ?: ""
            if (mAudioPageFile.isNotEmpty()) playAudioWithoutRelease() else {
                mAutoPlayHandler.removeCallbacks(playRunnable)
                mAutoPlayHandler.postDelayed(
                    playRunnable,
                    mAutoPlayTime
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WXUtils.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }

    //漫画back回退
    override fun onBackPressedSupport() {
        // Record mode asks for confirmation unless PbStarUtil reports recording finished.
        // Confirming calls the default back handling; cancelling just closes the dialog.
        if (mCurrentPageType == PAGE_AUDIO_RECORD) {
            if (PbStarUtil.getInstance().isFinishRecord) {
                super.onBackPressedSupport()
            } else {
                val dialog = CorePopDialog.Builder(this@PbDetailActivity)
                    .titleText("你尚未完成配音，退出后不保存记录，确认退出吗？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .positiveListener {
                        super.onBackPressedSupport()
                    }
                    .negativeListener(null)
                    .build()

                XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(dialog)
                    .show()
            }
        } else {
            super.onBackPressedSupport()
        }
    }

    //region share & collect

    /**
     * 详情页play结束时每次获取
     */
    private fun onPageEnd() {
        // On the end page, collection sources show collect only. Any other source shows collect,
        // and share only in normal mode.
        if ("my_collection" == pbDetailFrom) {
            fromMyCollectionListFragment()
        } else if ("pb_collection" == pbDetailFrom) {
            fromPbCollectionListFragment()
        } else {
            findViewById<ImageView>(R.id.iv_pb_detail_collect).visibility = VISIBLE
            findViewById<ImageView>(R.id.iv_pb_detail_share).visibility =
                if (mCurrentPageType != PAGE_NORMAL) GONE else VISIBLE
        }
    }

    private fun onPageNotEnd() {
        findViewById<ImageView>(R.id.iv_pb_detail_share).visibility = GONE
        findViewById<ImageView>(R.id.iv_pb_detail_collect).visibility = GONE
    }

    /**
     * 更新播放结束分享收藏逻辑
     * 主详情页需要区分跳转源头
     */
    private fun updateShareAndCollectInMainPage() {
        if ("my_collection" == pbDetailFrom) {
            //我的收藏列表进入 详情页内隐藏分享
            fromMyCollectionListFragment()
        } else if ("pb_collection" == pbDetailFrom) {
            //绘本收藏链表内则仅为收藏按钮
            fromPbCollectionListFragment()
        } else {
            //我要阅读则为分享收藏
            fromPbReadListFragment()
        }
    }

    private fun fromMyCollectionListFragment() {
        findViewById<ImageView>(R.id.iv_pb_detail_share).visibility = GONE
        findViewById<ImageView>(R.id.iv_pb_detail_collect).visibility = VISIBLE
    }

    private fun fromPbCollectionListFragment() {
        findViewById<ImageView>(R.id.iv_pb_detail_share).visibility = GONE
        findViewById<ImageView>(R.id.iv_pb_detail_collect).visibility = VISIBLE
    }

    private fun fromPbReadListFragment() {
        findViewById<ImageView>(R.id.iv_pb_detail_share).visibility = VISIBLE
        findViewById<ImageView>(R.id.iv_pb_detail_collect).visibility = VISIBLE
    }

    /**
     * Public so the page callback can check isShowing. Its show and dismiss listeners hold and
     * release auto play.
     */
    var sharePopup: VideoSharePopup? = null
    private fun share(isAudioBook: Boolean) {
        mDetailBean?.let {
            val title = it.name ?: ""
            val releaseId = it.id.toString()
            val cover = it.cover ?: ""
            val shareType = if (isAudioBook) 4 else 2
            sharePopup =
                VideoSharePopup(
                    shareType, this@PbDetailActivity,
                    title,
                    releaseId,
                    cover
                )
            sharePopup?.let { sharePopup ->
                sharePopup.setOnDismissListener {
                    mIsForceStopPlay = false
                }
                sharePopup.setOnShowListener {
                    mIsForceStopPlay = true
                }
                sharePopup.show()
            }
        }
    }

    /**
     * The request direction comes from the current isCollected. The result is applied only when
     * mCollectResult reports back.
     */
    private fun collect() {
        mDetailBean?.let {
            val collect: String
            if (it.isCollected) {
                mIsToCollect = false
                collect = "DELETE"
            } else {
                mIsToCollect = true
                collect = "ADD"
            }
            //主详情页收藏类型都为CARTOON
            mViewModel.collectPb(mId, "", collect, "CARTOON")
        }
    }
    //endregion

    companion object {
        //页面模式
        const val PAGE_NORMAL = 1
        /**
         * Mode values match the page_type values listed in the class comment.
         */
        const val PAGE_AUDIO_RECORD = 2
        const val PAGE_RECORD_PREVIEW = 3

        //page param
        const val PAGE_TYPE = "page_type"
        /**
         * These keys are written by startRecordActivity and read back by initParam.
         */
        const val PAGE_DETAIL_BEAN = "page_detail_bean"
        const val PARAM_IS_FINISH_PLAY = "is_finish_play"
        const val PAGE_VOICE_LIST = "page_voice_list"

        //event
        const val EVENT_PLAY_AUDIO = "event_pb_preview_play_audio"
    }

    override fun isAdaptLandScape(): Boolean {
        return true
    }
}
