/*
 * Runs the radio playback screen. It reads from its arguments which station, class list or
 * collection to play, makes sure the shared MusicPlayerManager service is bound, and then either
 * asks RadioPlayViewModel for a new play list or rebuilds the screen from what the player is
 * already playing. The cover ViewPager2 starts at a huge virtual index near Int.MAX_VALUE / 2, so
 * swiping either way works. lastPagerPosition and pagerSelectPosition turn each settled swipe into
 * one next or previous request. PlayListener holds the fragment weakly and updates the play
 * button, seek bar and time text from player events. onDestroy registers PlayUIFinishListener,
 * which keeps posting cover events after the screen is gone.
 */
package com.evleto.business_expand.ui.radio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.evleto.business.expand.R
import com.evleto.business_expand.data.adapter.SongPagerAdapter
import com.evleto.business_expand.data.bean.CurrentSongInfo
import com.evleto.business_expand.ui.MusicPlayerActivity
import com.evleto.business_expand.ui.song.SongPagerDataManager
import com.evleto.business_expand.ui.viewmodel.RadioPlayViewModel
import com.evleto.business_expand.util.TimeFormatUtil
import com.evleto.business_expand.widget.MusicCountdownDialog
import com.evleto.business_expand.widget.PlayListDialog
import com.evleto.business_expand.widget.SongSharePopup
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.BindServiceInfo
import com.evleto.component.core.base.bean.ClassRadioSongInfo
import com.evleto.component.core.base.bean.RadioSongInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.musicplayer.bean.BaseMusicInfo
import com.evleto.component.core.musicplayer.listener.MusicPlayEventAdapter
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager
import com.evleto.component.core.net.service.ApiManager
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.utils.LoadingDialog
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.widget.toast.showLongToast
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.extensions.runOnUi
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.ContextUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.expand_fragment_radio.*
import java.lang.ref.WeakReference

/**
 * The class is open, and mViewModel and type are open, so a subclass can reuse this screen with
 * its own view model instance and a different type string for share, collect and notification
 * requests.
 */
open class RadioPlayFragment : AppMVVMFragment() {

    /**
     * Set from the "class_radio_song_info" argument; loadData checks it only after radioInfo.
     */
    private var classRadioInfo: ClassRadioSongInfo? = null
    /**
     * Set from the "radio_song_info" argument; when present it also turns on the share button in
     * initParam.
     */
    private var radioInfo: RadioSongInfo? = null
    private var countDownDialog: MusicCountdownDialog? = null
    private var shareDialog: SongSharePopup? = null
    /**
     * Created on the first list-button click and reused after that; the delete and position-change
     * handlers only act on it while it is showing.
     */
    var playListDialog: PlayListDialog? = null

    protected open val mViewModel: RadioPlayViewModel by viewModels<RadioPlayViewModel>()

    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    override fun getTitle(): String? = null

    override fun getLayoutId() = R.layout.expand_fragment_radio

    /**
     * Set from the "slide_id" argument, or empty when that argument is absent. When non-empty,
     * loadData parses it with toInt to request a collection list.
     */
    private var collectSlideId = ""

    /**
     * Passed to the share popup, to every collect request and to the notification bundle built by
     * PlayUIFinishListener.
     */
    open val type = "RADIO_SET"

    override fun initParam() {
        radioInfo = arguments?.getParcelable("radio_song_info")
        classRadioInfo = arguments?.getParcelable("class_radio_song_info")
        collectSlideId = arguments?.getString("slide_id") ?: ""
        // Share starts visible only for station playback; reloadData turns it off again when the
        // playing song has a non-empty classForStationId.
        showShare = radioInfo != null
    }

    override fun useCustomLayout(): Boolean {
        return true
    }

    private var isShowLyric = false
    /**
     * Index into radioPlayList for the song shown now. It is set by updateInfoAndPlay and by the
     * delete observer, and read by share, collect and the lyric toggle.
     */
    private var curPosition = 0
    private var hasLrc = false
    private var showShare = false
    /**
     * Built lazily by RadioPlayFragmentLoadingDialogInitializer. It is shown by showDialog and by
     * loadData while the service binds, and dismissed on a list result, an API error or a bind
     * result.
     */
    private val loadingDialog: LoadingDialog by lazy(RadioPlayFragmentLoadingDialogInitializer)
    private val coverAdapter by lazy { SongPagerAdapter(this@RadioPlayFragment) }
    private var radioPlayList: List<SongInfo> = arrayListOf()
    /**
     * pagerSelectPosition follows every onPageSelected. lastPagerPosition is the pager index of
     * the song last requested. When scrolling goes idle, comparing the two decides between next
     * and previous.
     */
    private var pagerSelectPosition = 0
    private var lastPagerPosition = 0
    /**
     * True while the user holds the seek-bar thumb, so onPlaybackProgress does not move the bar
     * under the finger.
     */
    private var isDragSeekBar = false

    /**
     * False from onStop until the next onResume; onPlaybackProgress skips UI updates during that
     * time.
     */
    private var isResume = true

    override fun onStop() {
        super.onStop()
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        isResume = true
    }

    override fun initView() {
        // The bind-result observer is registered before anything else, so the reply to the
        // "bind_service" post made in loadData is not missed.
        observeServiceState()
        initMusicPlayerListener()
        initCoverPager()
        mViewModel.getPlayMode()
        if (showShare) {
            iv_share.visibility = View.VISIBLE
        } else {
            iv_share.visibility = View.GONE
        }
        // The play-list dialog needs a non-empty list. Its refresh is posted to the UI thread
        // after show() through RadioPlayFragmentRefreshPlayList.
        iv_music_list.setOnClickListener {
            if (hasListData()) {
                activity?.apply {
                    if (playListDialog == null) {
                        playListDialog = PlayListDialog(this)
                    }
                    playListDialog?.show()
                    this@RadioPlayFragment.runOnUi(RadioPlayFragmentRefreshPlayList)
                }
            }
        }

        iv_share.setOnClickListener {
            if (hasListData()) {
                activity?.apply {
                    if (shareDialog == null) {
                        shareDialog = SongSharePopup(this, type)
                    }
                    // Shares the song at curPosition, so this depends on updateInfoAndPlay having
                    // kept curPosition in step with the pager.
                    shareDialog?.showDialog(radioPlayList[curPosition])
                }
            }
        }
        // onProgressChanged is left empty, so only releasing the thumb seeks. The bar's raw
        // progress value is passed as the seek position.
        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isDragSeekBar = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isDragSeekBar = false
                val progress: Int = seekBar?.progress ?: 0
                MusicPlayerManager.getInstance().seekTo(progress.toLong())
            }
        })
        // Resets the time display, asks the view model for the next song and jumps the pager
        // forward one page without animation. lastPagerPosition is set to the new index so that
        // the idle-state check finds last == selected and does not request the next song a second
        // time.
        iv_next.setNoFastClick(200) {
            if (hasListData()) {
                BobbyLogUtils.i("PlaySongTest", "fragment_playList size : ${radioPlayList.size}")
                seek_bar?.progress = 0
                tv_current_time?.text = "00:00"
                mViewModel.getNextSongInfo()
                val index = viewpager2.currentItem + 1
                viewpager2.setCurrentItem(index, false)
                lastPagerPosition = index
            }
        }
        // Mirror of the next button: one page back, a previous-song request, and lastPagerPosition
        // set to the new index so the scroll callback stays quiet.
        iv_previous.setNoFastClick(200) {
            if (hasListData()) {
                BobbyLogUtils.i("PlaySongTest", "fragment_playList size : ${radioPlayList.size}")
                seek_bar?.progress = 0
                tv_current_time?.text = "00:00"
                mViewModel.getPreSongInfo()
                val index = viewpager2.currentItem - 1
                viewpager2.setCurrentItem(index, false)
                lastPagerPosition = index
            }
        }
        // The countdown dialog is built once per fragment and shown again on later clicks.
        iv_time.setNoFastClick() {
            activity?.apply {
                if (countDownDialog == null) {
                    countDownDialog = MusicCountdownDialog(this)
                }
                countDownDialog?.show()
            }
        }
        // The view model switches the mode, and the playMode observer changes the icon. The
        // pager's current item is then stored again in SongPagerDataManager, and
        // "event_on_song_change" tells the other views to refresh.
        iv_play_mode.setOnClickListener {
            mViewModel.setSongPlayMode()
            SongPagerDataManager.getInstance().setSelectPosition(viewpager2.currentItem)
            LiveEventBus.get<Boolean>("event_on_song_change").post(true)
        }
        // btn_play.isSelected is true in the paused or stopped look, as set by the listener's
        // pause and stop callbacks, and that state is handed to btnPlayClick. The 300 ms guard
        // drops rapid double taps.
        btn_play.setNoFastClick(300) {
            if (hasListData()) {
                mViewModel.btnPlayClick(btn_play.isSelected)
            }
        }
        initBottomSheet()
    }

    private fun initBottomSheet() {
        // Posted so that rl_player has been measured. For example, with rl_player at 300 px the
        // sheet becomes 300 plus dp2px(19), because 45 − 26 = 19 dp, while the collapsed peek is
        // 100 dp.
        radio_layout?.post {
            radio_layout?.let { view ->
                val bottomSheetBehavior = BottomSheetBehavior.from(radio_layout)
                bottomSheetBehavior.peekHeight = dp2px(100f)
                // 设置BottomSheetLayout高度
                radio_layout?.layoutParams?.apply {
                    height = rl_player.height + dp2px(45f - 26f)
                }
            }
        }
    }

    /**
     * Toggles between the cover and the lyric view. With lyrics shown, the function row is hidden
     * unless the current song has no lyric, in which case it stays visible.
     */
    private val lyricClickListener = View.OnClickListener {
        if (hasListData()) {
            if (isShowLyric) {
                isShowLyric = false
                fl_cover.visibility = View.VISIBLE
                ll_fun.visibility = View.VISIBLE
            } else {
                isShowLyric = true
                fl_cover.visibility = View.GONE
                if (radioPlayList[curPosition].lyric == null) {
                    ll_fun.visibility = View.VISIBLE
                } else {
                    ll_fun.visibility = View.GONE
                }
            }
        }
    }

    private fun initCoverPager() {
        viewpager2.apply {
            // One offscreen page on each side keeps the neighbouring covers built before a swipe
            // reaches them.
            setOffscreenPageLimit(1)
            adapter = coverAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Only records the position and stamps the cover's last scroll time. The song
                // change waits for the idle state, so one swipe makes one request even when
                // several pages pass by.
                override fun onPageSelected(position: Int) {
                    pagerSelectPosition = position
                    fl_cover.setLastScrollTime()
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // 表示当前列表中无数据
                    if (radioPlayList.size <= 0) return
                    // Example: with lastPagerPosition 1000, settling on 1001 requests the next
                    // song and settling on 999 requests the previous one. Settling back on 1000
                    // does nothing.
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        if (lastPagerPosition == pagerSelectPosition) {
                            return
                        }
                        if (hasListData()) {
                            seek_bar?.progress = 0
                            tv_current_time?.text = "00:00"
                            if (lastPagerPosition < pagerSelectPosition) {
                                // 向后滑动，获取后一个
                                mViewModel.getNextSongInfo()
                            } else if (lastPagerPosition > pagerSelectPosition) {
                                // 向前滑动，获取前一个
                                mViewModel.getPreSongInfo()
                            }
                        }
                        // Recorded on every idle change, so the next swipe is measured from the
                        // page the user actually stopped on.
                        lastPagerPosition = pagerSelectPosition
                    }
                }
            })
        }
    }

    private fun initMusicPlayerListener() {
        // PlayListener holds only a WeakReference, so this registration on the singleton manager
        // does not by itself keep the fragment alive.
        MusicPlayerManager.getInstance().addMusicPlayerEventListener(PlayListener(this))
    }

    /**
     * 注册UI需要的事件监听Observer
     */
    override fun initViewObservable() {

        // 删除歌曲资源
        LiveEventBus.get("DELETE_SONG_RESOURCE", SongInfo::class.java)
            .observe(this@RadioPlayFragment) {
                // The deletion is done by the view model; its result comes back through the
                // deletePlayInfo observer below.
                mViewModel.delete(it)
            }

        // 监听歌曲列表点击播放位置改变，全局更新状态
        LiveEventBus.get("PLAY_SONG_POSITION", Int::class.java)
            .observe(this) {
                // The pager's current item, not the posted value, is stored as the selection
                // before other views are told to refresh and the list dialog is closed.
                SongPagerDataManager.getInstance().setSelectPosition(viewpager2.currentItem)
                LiveEventBus.get<Boolean>("event_on_song_change").post(true)
                playListDialog?.dismiss()
            }

        // 观察播放队列发生变化时，更新播放列表并通知更新
        mViewModel.radioPlayList.observe(this) { data ->
            loadingDialog.dismiss()
            if (data.isNullOrEmpty()) {
                return@observe
            }
            radioPlayList = data
            coverAdapter.setData(radioPlayList)
            val size = radioPlayList.size
            if (size > 0) {
                // 取靠近中间且为列表长度整数倍的位置作为起点
                val index = Int.MAX_VALUE / 2
                val mod = index % size
                val firstIdx = index - mod
                // 设置第一个封面的起始位置
                SongPagerDataManager.getInstance().setSelectPosition(firstIdx)
                viewpager2.setCurrentItem(firstIdx, false)
                // Storing the jump as the last position keeps the scroll callback from treating it
                // as a user swipe.
                lastPagerPosition = firstIdx
            }
        }
        // Besides the icon, the cached detail at collectPosition is marked collected, so
        // collectSong shows the right state when that song comes back.
        mViewModel.collectSuccess.observe(this) {
            iv_collect.isSelected = it.collectSuccess
            if (hasListData()) {
                radioPlayList[it.collectPosition].detail?.isCollected = true
            }
        }
        // The icon is unselected only when the cancel succeeded, and the cached detail at
        // cancelPosition is marked not collected.
        mViewModel.cancelCollect.observe(this) {
            iv_collect.isSelected = !it.cancelSuccess
            if (hasListData()) {
                radioPlayList[it.cancelPosition].detail?.isCollected = false
            }
        }

        // curPosition follows the play-list position the view model reports after deletion. The
        // open dialog is notified with deleteInfo.position. If the playing song was the one
        // deleted, the collect button is rebound to the new current song.
        mViewModel.deletePlayInfo.observe(this) { deleteInfo ->
            curPosition = deleteInfo.playListPosition
            SongPagerDataManager.getInstance().setSelectPosition(viewpager2.currentItem)
            LiveEventBus.get<Boolean>("event_on_song_change").post(true)
            playListDialog?.apply {
                if (this.isShowing) {
                    this.notifyPositionChanged(deleteInfo.position)
                }
            }
            if (deleteInfo.isDeletePlaying) {
                collectSong()
            }
        }

        // The values 0, 1 and 2 select the list-loop, single-loop and random icons; any other
        // value leaves the icon unchanged.
        mViewModel.playMode.observe(this) {
            when (it) {
                0 -> {
                    iv_play_mode?.setImageResource(R.drawable.expand_ic_music_list_loop)
                }
                1 -> {
                    iv_play_mode?.setImageResource(R.drawable.expand_ic_music_single_loop)
                }
                2 -> {
                    iv_play_mode?.setImageResource(R.drawable.expand_ic_music_random_loop)
                }
            }
        }

        // An API error only removes the loading dialog; the previous list and pager stay as they
        // were.
        mViewModel.apiError.observe(this) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Refreshes the header, video button, collect state and dialog for one song. It needs a
     * non-empty list and stops once the fragment is detached or removing. When isChangePlayStatus
     * is false, the play button is forced to the paused look, as reloadData does when the player
     * is idle.
     */
    private fun updateInfoAndPlay(songInfo: CurrentSongInfo, isChangePlayStatus: Boolean = true) {
        if (hasListData()) {
            if (isDetached || isRemoving) {
                return
            }
            if (showShare) {
                iv_share?.visibility = View.VISIBLE
            } else {
                iv_share?.visibility = View.GONE
            }
            // The video button appears only when the song detail carries a video. Its click pauses
            // playback if needed, rebuilds the same argument keys initParam reads from the song's
            // fromType, and opens RadioVideoFragment. An unknown fromType sends an empty bundle.
            val video = songInfo.songInfo.detail?.data?.video
            if (video != null) {
                iv_video?.visibility = View.VISIBLE
                iv_video?.setNoFastClick {
                    if (MusicPlayUtil.isPlaying()) {
                        MusicPlayerManager.getInstance().pausePlay()
                        btn_play.isSelected = true
                    }
                    val fromType = songInfo.songInfo.fromType
                    val bundle = Bundle()
                    when(fromType) {
                        "station" -> {
                            val radioSongInfo = RadioSongInfo(
                                stationId = songInfo.songInfo.stationId,
                                slideId = songInfo.songInfo.slideId
                            )
                            bundle.putParcelable("radio_song_info", radioSongInfo)
                        }
                        "class" -> {
                            val classRadioSongInfo = ClassRadioSongInfo(
                                classId = songInfo.songInfo.classForStationId,
                                slideId = songInfo.songInfo.slideId
                            )
                            bundle.putParcelable("class_radio_song_info", classRadioSongInfo)
                        }
                        "collect" -> {
                            bundle.putString("slide_id", collectSlideId)
                        }
                    }
                    navigateFragment(RadioVideoFragment(), bundle = bundle)
                }
            } else {
                iv_video?.visibility = View.GONE
            }
            // curPosition must be set before collectSong, which reads radioPlayList[curPosition].
            curPosition = songInfo.curPosition
            radio_layout?.setData(songInfo.songInfo)
            tv_total_time?.text = songInfo.songInfo.detail?.duration
            setTitleText(songInfo.songInfo.musicName)
            collectSong()
            playListDialog?.apply {
                if (this.isShowing) {
                    // The open dialog highlights the manager's originListIndex, not curPosition.
                    this.notifyPositionChanged(MusicPlayerManager.getInstance().originListIndex)
                }
            }
            if (!isChangePlayStatus) {
                btn_play?.isSelected = true
            }
        }
    }

    /**
     * Binds the collect button to the current song. The click listener captures detail when it is
     * bound but reads curPosition when clicked. The icon flips at once, then a DELETE or ADD
     * request is sent, and the collect observers settle the final state.
     */
    private fun collectSong() {
        if (!hasListData()) {
            return
        }
        val detail = radioPlayList[curPosition].detail

        if (detail != null) {
            iv_collect?.isSelected = detail.isCollected
            iv_collect?.setOnClickListener {
                if (iv_collect != null && iv_collect.isSelected) {
                    iv_collect?.isSelected = false
                    mViewModel.collect(detail.id, detail.resourceId, type, "DELETE", curPosition)
                } else {
                    iv_collect?.isSelected = true
                    mViewModel.collect(detail.id, detail.resourceId, type, "ADD", curPosition)
                }
            }
        }
    }

    /**
     * 观察本地音乐播放服务状态
     */
    private fun observeServiceState() {
        // 观察音乐服务启动结果
        LiveEventBus.get("bind_service_result", BindServiceInfo::class.java)
            .observe(this) {
                loadingDialog.dismiss()
                if (it.isSuccess) {
                    initMusicPlayerListener()
                    // 服务端创建成功之后，再加载列表展示
                    loadData()
                } else {
                    showToast("音乐播放服务启动失败")
                    onBackPressedSupport()
                }
            }
    }

    /**
     * Chooses between fetching a new list and restoring the player's current one. Example: the
     * player is on station 5, slide 7, and radioInfo is station 5 with no slideId. That counts as
     * the same music, and with no collect id reloadData restores the list. Station 6 would fetch a
     * new list instead.
     */
    override fun loadData() {
        if (!MusicPlayerManager.getInstance().isServiceAlive()) {
            activity?.apply {
                loadingDialog.show(this)
            }
            // Asks for the service to be bound and returns. The "bind_service_result" observer
            // calls loadData again once binding finishes.
            LiveEventBus.get<Any>("bind_service").post(null)
            return
        }
        val playingMusic = MusicPlayerManager.getInstance().getNowPlayingMusic()
        val isPlaying = MusicPlayerManager.getInstance().isPlaying()
        if (isPlaying) {
            if (playingMusic != null) {
                if (radioInfo != null) {
                    // 判断是否同一首歌
                    if (!(radioInfo!!.stationId == playingMusic.stationId &&
                                (radioInfo!!.slideId == null || radioInfo!!.slideId == playingMusic.slideId))) {
                        showDialog()
                        mViewModel.getRadioStationInfo(
                            radioInfo!!.stationId,
                            radioInfo!!.slideId,
                            radioInfo!!.bannerSlideId
                        )
                        return
                    }
                }
                if (classRadioInfo != null) {
                    // 判断是否同一首歌
                    if (!(classRadioInfo!!.classId == playingMusic.classForStationId &&
                                (classRadioInfo!!.slideId == null || classRadioInfo!!.slideId == playingMusic.slideId))) {
                        showDialog()
                        mViewModel.getClassRadios(classRadioInfo!!.classId, classRadioInfo!!.slideId)
                        return
                    }
                }
                // The collection id is compared with the playing slideId. If it is absent or
                // equal, the player's current list is restored.
                if (collectSlideId.isNotEmpty() && (collectSlideId.toInt() != playingMusic.slideId)) {
                    showDialog()
                    mViewModel.getStationCollectionList(collectSlideId.toInt())
                } else {
                    reloadData(playingMusic)
                }
            }
        } else {
            // Nothing is playing, so a list is requested for the first source found, in the order
            // station, class, collection. With no source at all, the screen restores whatever
            // music the player still holds.
            when {
                radioInfo != null -> {
                    showDialog()
                    radioInfo?.let {
                        mViewModel.getRadioStationInfo(it.stationId, it.slideId, it.bannerSlideId)
                    }
                }
                classRadioInfo != null -> {
                    showDialog()
                    classRadioInfo?.let {
                        mViewModel.getClassRadios(it.classId, it.slideId)
                    }
                }
                collectSlideId.isNotEmpty() -> {
                    showDialog()
                    mViewModel.getStationCollectionList(collectSlideId.toInt())
                }
                else -> {
                    // Restores the list paused and then rebuilds the time text and bar as a
                    // percentage: position 30 against duration 120 gives 25.
                    if (playingMusic != null) {
                        reloadData(playingMusic, false)
                        val position = MusicPlayerManager.getInstance().playingPosition
                        val duration = MusicPlayerManager.getInstance().duration
                        tv_current_time?.text = TimeFormatUtil.parseMMSSString(position.toInt())
                        // A duration of zero or less leaves the bar untouched, which also keeps
                        // the division below from dividing by zero.
                        if (duration <= 0) return
                        val progress = (100 * position / duration)
                        // The animated setProgress overload exists only from API 24 (N).
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            seek_bar?.setProgress(progress.toInt(), true)
                        } else {
                            seek_bar?.progress = progress.toInt()
                        }
                    } else {
                        // 无法获取当前服务正在播放的歌曲信息，直接退出此页面。
                        MusicPlayerManager.getInstance().stopPlayAndCloseNotification()
                        showLongToast("儿歌信息获取失败，请重试")
                        finishActivity()
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the pager from the manager's own play list. The start is the same multiple-of-size
     * index used for a fresh list plus the playing index. For example, size 10 and playingIndex 4
     * give 1073741820 + 4 = 1073741824.
     */
    private fun reloadData(songInfo: SongInfo, isChangePlayStatus: Boolean = true) {
        BobbyLogUtils.i("PlaySongTest", "reload data")
        if ("" != songInfo.classForStationId) {
            showShare = false
        }
        val playingIndex = MusicPlayerManager.getInstance().getPlayingIndex()
        radioPlayList = MusicPlayerManager.getInstance().getPlayList()
        coverAdapter.setData(radioPlayList)
        val size = radioPlayList.size
        if (size > 0) {
            // 取靠近中间且为列表长度整数倍的位置，再加上当前播放下标
            val index = Int.MAX_VALUE / 2
            val mod = index % size
            val position = index - mod + playingIndex
            // 设置第一个封面的起始位置
            SongPagerDataManager.getInstance().setSelectPosition(position)
            viewpager2.setCurrentItem(position, false)
            lastPagerPosition = position
        }
        // 更新当前歌曲信息
        updateInfoAndPlay(CurrentSongInfo(playingIndex, songInfo, true), isChangePlayStatus)
    }

    /**
     * Protected so subclasses can show the same loading dialog around their own requests.
     */
    protected fun showDialog() {
        activity?.apply {
            loadingDialog.show(this)
        }
    }

    /**
     * Handlers index radioPlayList with curPosition or pager-derived positions, so each of them
     * checks this first.
     */
    private fun hasListData(): Boolean {
        return radioPlayList.size > 0
    }

    /**
     * A marquee scrolls only on a single-line view that is selected, so all three are set together
     * with the text.
     */
    private fun setTitleText(text: String?) {
        title_bar_title?.apply {
            this.text = text
            ellipsize = TextUtils.TruncateAt.MARQUEE
            setSingleLine(true)
            isSelected = true
        }
    }

    /**
     * Translates player callbacks into UI updates. Each callback first looks up the fragment
     * through the weak reference. Cover events on the bus are posted even when the fragment is
     * gone.
     */
    private class PlayListener(playFragment: RadioPlayFragment) : MusicPlayEventAdapter() {
        private val fragment: WeakReference<RadioPlayFragment> = WeakReference(playFragment)

        override fun onPlayStart(songInfo: BaseMusicInfo?) {
            // 播放状态，需要更新封面以及播放按钮样式
            songInfo?.apply {
                LiveEventBus.get<String>("music_is_paying").post(coverUri)
            }
            if (fragment.get() == null) {
                return
            }
            (fragment.get()?.let {
                with(it) {
                    btn_play
                }
            })?.isSelected = false
            // Reports a view for the started song's slideId, or 0 when there is none.
            ApiManager.getInstance().viewCount(songInfo?.slideId ?: 0)
        }

        override fun onPlayStop() {
            // 停止播放状态，需要更新封面以及播放按钮样式
            LiveEventBus.get<String>("music_is_paying").post(null)
            fragment.get()?.apply { btn_play?.isSelected = true }
        }

        override fun onPlayPause() {
            // 暂停播放状态，需要更新封面以及播放按钮样式
            LiveEventBus.get<String>("music_is_paying").post(null)
            fragment.get()?.apply { btn_play?.isSelected = true }
        }

        /**
         * Shows the new song and switches the button to the playing look. The pager is advanced
         * here only when isAuto is true; the button and swipe paths move the pager themselves.
         */
        override fun onNext(songInfo: BaseMusicInfo?, position: Int, isAuto: Boolean) {
            // 播放下一首，需要更新封面以及播放按钮样式
            if (fragment.get() == null || songInfo == null) return
            fragment.get()!!.apply {
                val info = songInfo as SongInfo
                updateInfoAndPlay(CurrentSongInfo(position, info, true))
                btn_play?.isSelected = false
                if (isAuto) {
                    viewpager2?.let {
                        val index = viewpager2.currentItem + 1
                        viewpager2.setCurrentItem(index, false)
                        lastPagerPosition = index
                    }
                }
            }
        }

        /**
         * 定时器时间到了后停止播放，需要进行数据更新
         */
        override fun onTimeOff(mode: Int) {
            // Only mode 1 resets the time text and bar; other modes change nothing here.
            if (fragment.get() == null) return
            fragment.get()!!.apply {
                if (mode == 1) {
                    seek_bar?.progress = 0
                    tv_current_time?.text = "00:00"
                }
            }
        }

        override fun onSeekTo(curProgress: Long, totalProgress: Long) {
            if (fragment.get() == null) return
            fragment.get()!!.apply {
                // Formatting failures are printed and skipped, so a bad value cannot break the
                // seek callback.
                try {
                    tv_current_time?.text =
                        TimeFormatUtil.parseMMSSString(curProgress.toInt())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onPlaybackProgress(curProgress: Long, totalProgress: Long, bufferPercent: Int) {
            if (fragment.get() == null) return
            fragment.get()?.apply {
                // Updates are skipped without a seek bar, with a zero total, while stopped, while
                // paused and while the thumb is held. Otherwise 45 of 180 sets the bar to 25.
                if (seek_bar == null || totalProgress == 0L || !isResume) return
                if (MusicPlayerManager.getInstance().isPlaying()) {
                    if (isDragSeekBar) {
                        // 拖动进度条时不更新进度
                        return
                    }
                    tv_current_time?.text = TimeFormatUtil.parseMMSSString(curProgress.toInt())
                    if (totalProgress <= 0) return
                    val progress = (100 * curProgress / totalProgress)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        seek_bar?.setProgress(progress.toInt(), true)
                    } else {
                        seek_bar?.progress = progress.toInt()
                    }
                }
            }
        }

        /**
         * Closes the hosting activity, then clears the cover state for other observers.
         */
        override fun onCloseActionClick() {
            if (fragment.get() == null) return
            fragment.get()?.apply {
                finishActivity()
            }
            LiveEventBus.get<String>("music_is_paying").post(null)
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK is needed because the given context may not be an activity.
         */
        override fun onNotificationClick(context: Context) {
            val intent = Intent(context, MusicPlayerActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        override fun onNotificationPauseClick() {
            fragment.get()?.apply {
                BobbyLogUtils.i("PlaySongTest", "onPlayPauseActionClick: pause")
                btn_play?.isSelected = true
            }
            // 更新动画和播放背景
            LiveEventBus.get<String>("music_is_paying").post(null)
        }

        /**
         * Drives the cover animation; no fragment reference is used here.
         */
        override fun onPlayerStateChanged(isPlaying: Boolean) {
            BobbyLogUtils.i("PlaySongTest", "onPlayerStateChanged: isPlaying_$isPlaying")
            LiveEventBus.get<Boolean>("cover_anim_state").post(isPlaying)
        }
    }

    /**
     * Registered from onDestroy, this listener has no fragment reference. It keeps the
     * "music_is_paying" cover event in step and, on each next song, sends an explicit study-record
     * broadcast carrying the slideId, or 0 when there is none. A notification click reopens
     * MusicPlayerActivity with the screen type in "fragment_start_type".
     */
    private class PlayUIFinishListener(private val type: String) : MusicPlayEventAdapter() {
        override fun onPlayStart(songInfo: BaseMusicInfo?) {
            BobbyLogUtils.i("PlaySongTest", "onPlayStart")
            songInfo?.apply {
                LiveEventBus.get<String>("music_is_paying").post(coverUri)
            }
        }

        override fun onPlayPause() {
            LiveEventBus.get<String>("music_is_paying").post(null)
        }

        override fun onPlayStop() {
            LiveEventBus.get<String>("music_is_paying").post(null)
        }

        override fun onNext(songInfo: BaseMusicInfo?, position: Int, isAuto: Boolean) {
            val intentStudyRecord = Intent("com.evleto.business_expand.StudyRecord")
            // Setting the component makes the broadcast explicit, addressed by class name to the
            // receiver in this app's package.
            intentStudyRecord.component = ComponentName(
                ContextUtil.getInstance().getContext().packageName,
                "com.evleto.business_expand.receiver.SaveStudyRecordReceiver"
            )
            intentStudyRecord.putExtra("broadcast_from", javaClass.simpleName)
            intentStudyRecord.putExtra("slide_id", songInfo?.slideId ?: 0)
            BobbyLogUtils.i("RadioPlayTest", "sendBroadcast yes")
            ContextUtil.getInstance().getContext().sendBroadcast(intentStudyRecord)
        }

        override fun onNotificationClick(context: Context) {
            val bundle = Bundle()
            bundle.putString("fragment_start_type", type)
            val intent = Intent(context, MusicPlayerActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("bundle_name", bundle)
            context.startActivity(intent)
        }

        override fun onCloseActionClick() {
            LiveEventBus.get<String>("music_is_paying").post(null)
        }

        override fun onNotificationPauseClick() {
            LiveEventBus.get<String>("music_is_paying").post(null)
        }
    }

    override fun onDestroy() {
        // The finish listener is registered before super.onDestroy so player events after this
        // screen closes still update the cover state and record study progress. If nothing is
        // playing, the cover state is cleared right away.
        MusicPlayerManager.getInstance().addMusicPlayerEventListener(PlayUIFinishListener(type))
        if (!MusicPlayerManager.getInstance().isPlaying()) {
            LiveEventBus.get<String>("music_is_paying").post(null)
        }
        super.onDestroy()
    }
}
