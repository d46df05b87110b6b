/*
 * Drives a full-screen song player screen on top of the shared MusicPlayerManager instance, with a
 * cover pager, play controls, a seek bar, a lyric view and collect/share buttons. loadData first
 * makes sure the player service is bound, then picks a song source from the fragment arguments,
 * asks PlaySongViewModel for that list, or rebuilds the screen from whatever is already playing.
 * ViewModel LiveData and LiveEventBus observers push results back into the views, while
 * PlayListener relays player callbacks such as start, next and progress. The cover pager runs over
 * a huge virtual range so swipes in either direction map to next or previous song requests. On
 * destroy a view-less listener is registered so bus events and study-record broadcasts keep
 * flowing.
 */
package com.evleto.business_expand.ui.song

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.evleto.business.expand.R
import com.evleto.business_expand.data.bean.CurrentSongInfo
import com.evleto.business_expand.data.adapter.SongPagerAdapter
import com.evleto.business_expand.ui.MusicPlayerActivity
import com.evleto.business_expand.ui.viewmodel.PlaySongViewModel
import com.evleto.business_expand.util.TimeFormatUtil
import com.evleto.business_expand.widget.MusicCountdownDialog
import com.evleto.business_expand.widget.PlayListDialog
import com.evleto.business_expand.widget.SongSharePopup
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.BindServiceInfo
import com.evleto.component.core.base.bean.ClassSongInfo
import com.evleto.component.core.base.bean.ResourceSongInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.musicplayer.bean.BaseMusicInfo
import com.evleto.component.core.musicplayer.listener.MusicPlayEventAdapter
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager
import com.evleto.component.core.net.service.ApiManager
import com.evleto.component.core.utils.classestab.ClassesTabViewParam
import com.evleto.component.core.utils.helper.CourseDetailHelper
import com.evleto.component.core.widget.toast.showLongToast
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.runOnUi
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.ContextUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.expand_fragment_song.*
import java.lang.ref.WeakReference

/**
 * The layout comes from the layoutId field, so setLayoutId must run before the base class inflates
 * the view for a swapped layout to take effect.
 */
class PlaySongFragment : AppMVVMFragment() {
    /**
     * Index into playList of the song whose info is shown; it is set from CurrentSongInfo and from
     * delete results, and guards lyric results and collect lookups.
     */
    private var curPosition = 0
    override fun getTitle(): String? {
        return null
    }

    private var layoutId = R.layout.expand_fragment_song
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun useCustomLayout() = true
    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    /**
     * Returned by getViewModel, so the base fragment works with this same PlaySongViewModel
     * instance.
     */
    private val mViewModel by viewModels<PlaySongViewModel>()
    private var resourceInfo: ResourceSongInfo? = null
    /**
     * Holds the slide id as text; it is converted with toInt when a collection list is requested
     * or compared with the playing song.
     */
    private var collectSlideId: String? = ""
    private var classInfo: ClassSongInfo? = null
    private var classTabInfo: ClassesTabViewParam? = null
    /**
     * Internal rather than private so code elsewhere in the module can reach the open play list
     * dialog; it is built lazily on the first list click and then reused.
     */
    internal var playListDialog: PlayListDialog? = null
    private var shareDialog: SongSharePopup? = null
    private var countDownDialog: MusicCountdownDialog? = null

    /**
     * Display flags: isShowCollect and isShowShare are set per song source in loadData and
     * reloadData and applied by showCollectAndShare; isShowLyric tracks whether the lyric panel is
     * shown in place of the cover.
     */
    private var isShowCollect = false
    private var isShowShare = false
    private var isShowLyric = false
    /**
     * Resource type sent with collect requests and with progress saves in PlayListener.onNext.
     */
    val type = "RADIO_STATION" // 音频资源
    /**
     * Created only on first use through the named initializer, so fragments that never show it
     * build no dialog.
     */
    private val loadingDialog by lazy(PlaySongFragmentLoadingDialogInitializer)


    /**
     * Reads the possible song sources from the arguments; loadData later checks them in a fixed
     * priority order.
     */
    override fun initParam() {
        resourceInfo = arguments?.getParcelable("resource_song_info")
        collectSlideId = arguments?.getString("slide_id") ?: ""
        classInfo = arguments?.getParcelable("class_song_info")
        classTabInfo = arguments?.getParcelable<ClassesTabViewParam>("key_audio_song_from_class_tab_param")
        // A null classInfo makes courseId null, and null != 0 is true, so with no resource id and
        // no slide id the method also returns here. Only when one of those ids is present, or
        // courseId is exactly 0, does it clear the stored course id.
        if (classInfo?.courseId != 0 && resourceInfo?.resourceId.isNullOrEmpty() && collectSlideId.isNullOrEmpty()) {
            return
        }
        CourseDetailHelper.destroyCourseId()
    }

    private val coverAdapter by lazy {
        SongPagerAdapter(this)
    }
    /**
     * Current play list shown by the pager; an empty list disables almost every control through
     * hasListData.
     */
    private var playList: List<SongInfo> = mutableListOf()
    /**
     * pagerSelectPosition is the page last reported by onPageSelected; lastPagerPosition is the
     * page the current song was matched to. The gap between them decides whether a finished swipe
     * means next or previous.
     */
    private var pagerSelectPosition = 0
    private var lastPagerPosition = 0
    /**
     * Listener setup order matters: the service observer and player listener are attached before
     * any data is loaded, and the play mode is requested so the mode icon is set from the start.
     */
    override fun initView() {
        observeServiceState()
        initMusicPlayerListener()
        initCoverPager()
        mViewModel.getPlayMode()
        showCollectAndShare()
        iv_music_list.setOnClickListener {
            if (!hasListData()) return@setOnClickListener
            activity?.let {
                if (playListDialog == null) {
                    playListDialog = PlayListDialog(it)
                }
                playListDialog?.show()
                runOnUi(PlaySongFragmentRefreshPlayList)
            }
        }
        iv_time.setOnClickListener {
            activity?.let {
                if (countDownDialog == null) {
                    countDownDialog = MusicCountdownDialog(it)
                }
                countDownDialog?.show()
            }
        }
        iv_share.setOnClickListener {
            // Skips the share popup when curPosition is past the end, which can happen right after
            // the list shrinks.
            if (!hasListData() || curPosition >= playList.size) return@setOnClickListener
            activity?.let {
                if (shareDialog == null) {
                    shareDialog = SongSharePopup(it)
                }
                shareDialog?.showDialog(playList[curPosition])
            }
        }
        // While the user drags, isDragSeekBar stops playback progress from moving the thumb; the
        // seek is sent only on release, with the bar value read at that moment.
        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isDragSeekBar = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isDragSeekBar = false
                val progress = seekBar?.progress ?: 0
                MusicPlayerManager.getInstance().seekTo(progress.toLong())
            }
        })
        // The 200 ms guard limits repeated taps. The ViewModel is asked for the next song, the
        // pager moves one page without animation, and lastPagerPosition is set to that page so the
        // idle check in the page callback sees no gap and sends no second request.
        iv_next.setNoFastClick(200) {
            if (!hasListData()) return@setNoFastClick
            seek_bar?.progress = 0
            tv_current_time?.text = "00:00"
            mViewModel.getNextSongInfo()
            val position = viewpager2.currentItem + 1
            viewpager2.setCurrentItem(position, false)
            lastPagerPosition = position
        }
        // Mirrors the next button: one page back, with lastPagerPosition updated for the same
        // reason.
        iv_previous.setNoFastClick(200) {
            if (!hasListData()) return@setNoFastClick
            seek_bar?.progress = 0
            tv_current_time?.text = "00:00"
            mViewModel.getPreSongInfo()
            val position = viewpager2.currentItem - 1
            viewpager2.setCurrentItem(position, false)
            lastPagerPosition = position
        }
        // After the mode changes, the current pager page is stored in SongPagerDataManager and
        // event_on_song_change is posted so listeners can re-sync with the new order.
        iv_play_mode.setOnClickListener {
            mViewModel.setSongPlayMode()
            SongPagerDataManager.getInstance().setSelectPosition(viewpager2.currentItem)
            LiveEventBus.get<Boolean>("event_on_song_change").post(true)
        }
        // Passes the current selected state of the button; the player callbacks set it true on
        // pause or stop and false on start, so the ViewModel learns which state the user is
        // leaving.
        btn_play.setNoFastClick(300) {
            if (!hasListData()) return@setNoFastClick
            mViewModel.btnPlayClick(btn_play.isSelected)
        }
        // The no-lyric hint, the lyric container, the lyric view and a release on the cover all
        // share one toggle listener.
        ll_no_lrc.setOnClickListener(lyricClickListener)
        fl_lrc_container.setOnClickListener(lyricClickListener)
        // The lyric view may be dragged, but the callback returns false for any time, so dragging
        // it does not seek.
        lrc_view.setDraggable(true) { time: Long ->
            false
        }
        lrc_view.setLrcViewClickListener(lyricClickListener)

        fl_cover.setOnActionUp {
            lyricClickListener.onClick(fl_cover)
        }
    }

    /**
     * One offscreen page on each side keeps the neighbouring covers ready for swipes.
     */
    private fun initCoverPager() {
        viewpager2.offscreenPageLimit = 1
        viewpager2.adapter = coverAdapter
        viewpager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Records the target page and touches the cover frame's scroll time, so a swipe can be
            // told apart from a tap that toggles lyrics.
            override fun onPageSelected(position: Int) {
                pagerSelectPosition = position
                fl_cover.setLastScrollTime()
            }

            // Song changes are decided only when scrolling settles. Example: lastPagerPosition
            // 1073741820 and a swipe that settles on 1073741821 asks for the next song; settling
            // on 1073741819 asks for the previous one. Either way the two positions are then equal
            // again.
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (playList.size <= 0) return
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    if (lastPagerPosition == pagerSelectPosition) return
                    if (hasListData()) {
                        seek_bar?.progress = 0
                        tv_current_time?.text = "00:00"
                        if (lastPagerPosition < pagerSelectPosition) {
                            mViewModel.getNextSongInfo()
                        } else if (lastPagerPosition > pagerSelectPosition) {
                            mViewModel.getPreSongInfo()
                        }
                    }
                    // Updated even when the list check fails, so a later swipe is measured from
                    // the page now shown.
                    lastPagerPosition = pagerSelectPosition
                }
            }

        })
    }


    /**
     * With hideAll true both buttons are hidden regardless of the flags; this is used while lyrics
     * fill the screen.
     */
    private fun showCollectAndShare(hideAll: Boolean = false) {
        if (hideAll) {
            iv_share?.visibility = View.GONE
            iv_collect?.visibility = View.GONE
        } else {
            iv_share?.visibility = if (isShowShare) View.VISIBLE else View.GONE
            iv_collect?.visibility = if (isShowCollect) View.VISIBLE else View.GONE
        }
    }

    /**
     * PlayListener keeps only a weak reference to the fragment, so being registered on the shared
     * manager does not keep the fragment reachable.
     */
    private fun initMusicPlayerListener() {
        MusicPlayerManager.getInstance().addMusicPlayerEventListener(PlayListener(this))
    }

    override fun initViewObservable() {
        // A song deleted elsewhere, through the bus, is removed via the ViewModel, whose result
        // arrives in deletePlayInfo.
        LiveEventBus.get("DELETE_SONG_RESOURCE", SongInfo::class.java).observe(this) {
            mViewModel.delete(it)
        }
        // The posted Int is not read; the current pager item is stored, the song-change event is
        // posted and the list dialog closes.
        LiveEventBus.get("PLAY_SONG_POSITION", Int::class.java)
            .observe(this) {
                SongPagerDataManager.getInstance().setSelectPosition(viewpager2.currentItem)
                LiveEventBus.get<Boolean>("event_on_song_change").post(true)
                playListDialog?.dismiss()
            }

        mViewModel.lrcPath.observe(this) {
            // Lyric downloads finish out of order, so a result whose position is no longer
            // curPosition is dropped and cannot replace the lyrics of the song now playing.
            if (it.position == curPosition) { // 只处理当前歌曲的歌词
                // A null path means no lyrics: the hint or the cover is shown depending on
                // isShowLyric, and the lyric container stays INVISIBLE.
                if (it.filePath == null) {
                    hasLrc = false
                    ll_no_lrc?.visibility = if (isShowLyric) View.VISIBLE else View.GONE
                    fl_cover?.visibility = if (isShowLyric) View.GONE else View.VISIBLE
                    showCollectAndShare()
                    fl_lrc_container?.visibility = View.INVISIBLE
                } else {
                    // The view is moved straight to the player's current position so the right
                    // line is highlighted before the next progress callback.
                    hasLrc = true
                    lrc_view?.loadLrc(it.filePath)
                    val playingPosition = MusicPlayerManager.getInstance().playingPosition
                    lrc_view?.updateTime(playingPosition)

                    ll_no_lrc?.visibility = View.GONE
                    fl_cover?.visibility = if (isShowLyric) View.GONE else View.VISIBLE
                    fl_lrc_container?.visibility = if (isShowLyric) View.VISIBLE else View.INVISIBLE
                    // In lyric mode the function row and the collect and share buttons are hidden
                    // so the lyrics get the space.
                    if (isShowLyric) {
                        showCollectAndShare(true)
                        ll_fun?.visibility = View.GONE
                    } else {
                        showCollectAndShare()
                        ll_fun?.visibility = View.VISIBLE
                    }
                }
            }
        }
        // A new list from the ViewModel replaces the adapter data and recentres the pager; the
        // loading dialog is closed even when the list is empty.
        mViewModel.playList.observe(this) {
            playList = it
            coverAdapter.setData(playList)
            val size = playList.size
            if (size > 0) {
                // Starts at the largest multiple of the list size at or below Int.MAX_VALUE / 2
                // (1073741823), leaving room to swipe both ways. For 4 songs: 1073741823 % 4 = 3,
                // so the pager starts at 1073741820, a multiple of 4.
                val startPosition: Int = (Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2 % playList.size))
                SongPagerDataManager.getInstance().setSelectPosition(startPosition)
                viewpager2?.setCurrentItem(startPosition, false)
                lastPagerPosition = startPosition
            }
            loadingDialog.dismiss()
        }
        // The button shows the result reported by the server; the flag on the stored item is set
        // true only while the list is not empty.
        mViewModel.collectSuccess.observe(this) {
            iv_collect?.isSelected = it.collectSuccess
            if (hasListData()) {
                val detail = playList[it.collectPosition].detail
                detail?.isCollected = true
            }
        }
        // On success the button turns unselected; the stored item is marked not collected.
        mViewModel.cancelCollect.observe(this) {
            iv_collect?.isSelected = !it.cancelSuccess
            if (hasListData()) {
                val detail = playList[it.cancelPosition].detail
                detail?.isCollected = false
            }
        }
        // After a delete, curPosition follows the new list index, other views are told the song
        // changed, and an open list dialog is refreshed. If the deleted song was playing, the
        // collect button is rebound to the song now at curPosition.
        mViewModel.deletePlayInfo.observe(this) {
            curPosition = it.playListPosition
            SongPagerDataManager.getInstance().setSelectPosition(viewpager2.currentItem)
            LiveEventBus.get<Boolean>("event_on_song_change").post(true)
            playListDialog?.let { dialog ->
                if (dialog.isShowing) {
                    dialog.notifyPositionChanged(it.position)
                }
            }
            if (it.isDeletePlaying) {
                collectSong()
            }
        }
        // Mode 0 shows the list-loop icon, 1 the single-loop icon and 2 the random icon; any other
        // value leaves the icon as it was.
        mViewModel.playMode.observe(this) { mode ->
            when (mode) {
                0 -> {
                    iv_play_mode?.setImageResource(R.drawable.expand_ic_music_list_loop)
                }
                2 -> {
                    iv_play_mode?.setImageResource(R.drawable.expand_ic_music_random_loop)
                }
                1 -> {
                    iv_play_mode?.setImageResource(R.drawable.expand_ic_music_single_loop)
                }
            }

        }
        // Any API error only closes the loading dialog, so the screen does not stay blocked.
        mViewModel.apiError.observe(this) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Refreshes the shown song: total time, title, collect state, the highlighted row in an open
     * list dialog, and then requests lyrics for the new curPosition. It exits early when there is
     * no list or the fragment is detached or being removed.
     */
    private fun updateInfoAndPlay(song: CurrentSongInfo, isStart: Boolean = true) {
        if (!hasListData() || isDetached || isRemoving) return
        showCollectAndShare()
        curPosition = song.curPosition
        tv_total_time?.text = song.songInfo.detail?.duration
        setTitleText(song.songInfo.musicName)
        collectSong()
        playListDialog?.let {
            if (it.isShowing) {
                it.notifyPositionChanged(MusicPlayerManager.getInstance().originListIndex)
            }
        }
        // isStart false marks the play button selected, the same state the callbacks set for a
        // paused player.
        if (!isStart) {
            btn_play?.isSelected = true
        }
        // A loading label is shown until the lrcPath result for this curPosition arrives.
        lrc_view?.setLabel("歌词加载中...")
        mViewModel.downloadLrc(song.songInfo.lyric, curPosition)
    }

    /**
     * Binds the collect button to the song at curPosition. The click flips the button at once and
     * sends DELETE or ADD; the collectSuccess and cancelCollect observers then set the final
     * state.
     */
    private fun collectSong() {
        if (!hasListData()) return
        try {
            val detail = playList[curPosition].detail
            detail?.let { info ->
                iv_collect?.isSelected = info.isCollected
                iv_collect?.setOnClickListener {
                    if (iv_collect?.isSelected == true) {
                        iv_collect?.isSelected = false
                        mViewModel.collect(info.id, info.resourceId, type, "DELETE", curPosition)
                    } else {
                        iv_collect?.isSelected = true
                        mViewModel.collect(info.id, info.resourceId, type, "ADD", curPosition)
                    }
                }
            }
        } catch (e: Exception) {
            // When the lookup at curPosition throws, for example if the index is past the list
            // end, the data is reloaded, but only while the fragment is resumed.
            if (isResume) {
                loadData()
            }
        }
    }

    /**
     * loadData posts bind_service when the service is down; this observer receives the result and
     * either attaches the player listener and loads again or shows a failure toast and goes back.
     */
    private fun observeServiceState() {
        LiveEventBus.get("bind_service_result", BindServiceInfo::class.java)
            .observe(this) {
                loadingDialog.dismiss()
                if (it.isSuccess) {
                    initMusicPlayerListener()
                    loadData()
                } else {
                    showToast("音乐播放服务启动失败")
                    onBackPressedSupport()
                }
            }

    }

    /**
     * Picks where the song list comes from. If the player is playing, an argument source that
     * differs from the playing song loads a new list, and otherwise the screen is rebuilt from the
     * player. If not playing, the order is resource, collection slide id, class info, class tab
     * info, then the song still held by the player; with none of these, playback stops and the
     * activity finishes.
     */
    override fun loadData() {
        // Returns after asking for a bind; bind_service_result calls loadData again once the
        // service is up.
        if (!MusicPlayerManager.getInstance().isServiceAlive) {
            activity?.let {
                loadingDialog.show(it)
            }
            LiveEventBus.get<Nothing>("bind_service").post(null)
            return
        }
        val nowPlayingMusic = MusicPlayerManager.getInstance().nowPlayingMusic
        if (MusicPlayerManager.getInstance().isPlaying) {
            if (nowPlayingMusic != null) {
                // A resource argument counts as new when its resourceId differs, or when it has a
                // slideId that differs from the playing song's.
                if (resourceInfo != null && (resourceInfo?.resourceId != nowPlayingMusic.resourceId || (resourceInfo?.slideId != null && resourceInfo?.slideId != nowPlayingMusic.slideId))) {
                    isShowShare = true
                    isShowCollect = true
                    showDialog()
                    resourceInfo?.let {
                        mViewModel.getResourceDetail(it)
                    }
                    return
                }
                // The stored slide id is text and is compared to the playing song's numeric
                // slideId after toInt.
                if (!TextUtils.isEmpty(collectSlideId) && collectSlideId?.toInt() != nowPlayingMusic.slideId) {
                    isShowShare = false
                    isShowCollect = true
                    showDialog()
                    mViewModel.getCollectionList(collectSlideId?.toInt() ?: 0)
                    return
                }
                if (classInfo != null && classInfo?.slideId != nowPlayingMusic.slideId) {
                    BobbyLogUtils.i(
                        "PlaySongTest",
                        "in_slideId: ${classInfo?.slideId},cur_play_slideId: ${nowPlayingMusic.slideId}"
                    )
                    isShowShare = false
                    isShowCollect = true
                    showDialog()
                    classInfo?.let {
                        mViewModel.getClassSongs(it)
                    }
                    return
                }
                // For the class tab source, songId is compared against the playing song's slideId.
                if (classTabInfo != null && classTabInfo?.songId != nowPlayingMusic.slideId) {
                    isShowShare = false
                    isShowCollect = true
                    showDialog()
                    classTabInfo?.let {
                        mViewModel.getClassTabInfo(it)
                    }
                    return
                }
                // The arguments match the playing song, so the screen is rebuilt from the player's
                // own list without a network request.
                reloadData(nowPlayingMusic)
            }
        } else if (resourceInfo != null) {
            isShowShare = true
            isShowCollect = true
            showDialog()
            resourceInfo?.let {
                mViewModel.getResourceDetail(it)
            }
        } else if (!TextUtils.isEmpty(collectSlideId)) {
            isShowShare = false
            isShowCollect = true
            showDialog()
            mViewModel.getCollectionList(collectSlideId?.toInt() ?: 0)
        } else if (classInfo != null) {
            BobbyLogUtils.i("PlaySongTest", "new classInfo")
            isShowShare = false
            isShowCollect = true
            showDialog()
            classInfo?.let {
                mViewModel.getClassSongs(it)
            }
        } else if (classTabInfo != null) {
            isShowShare = false
            isShowCollect = true
            showDialog()
            classTabInfo?.let {
                mViewModel.getClassTabInfo(it)
            }
        } else if (nowPlayingMusic != null) {
            reloadData(nowPlayingMusic, false)
            val curPosition = MusicPlayerManager.getInstance().playingPosition
            val duration = MusicPlayerManager.getInstance().duration
            tv_current_time?.text = TimeFormatUtil.parseMMSSString(curPosition.toInt())
            if (duration <= 0) return
            // The bar works in percent. Example: position 45000 of duration 180000 gives 45000 *
            // 100 / 180000 = 25. A duration of 0 or less returned earlier, so there is no division
            // by zero.
            val progress = (curPosition * 100 / duration).toInt()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seek_bar?.setProgress(progress, true)
            } else {
                seek_bar?.setProgress(progress)
            }
        } else {
            // No source and nothing held by the player: playback and its notification are stopped
            // before the activity finishes.
            MusicPlayerManager.getInstance().stopPlayAndCloseNotification()
            showLongToast("儿歌信息获取失败，请重试")
            finishActivity()
        }
    }

    /**
     * Rebuilds the pager and song info from the list the player already holds, centred on the
     * playing index.
     */
    private fun reloadData(songInfo: SongInfo, startAnim: Boolean = true) {
        BobbyLogUtils.i("PlaySongTest", "reload data")
        isShowCollect = true
        isShowShare = true
        // Collect and share start visible; collect sources hide share, and class sources hide
        // share and keep collect.
        songInfo.fromType?.let {
            when (it) {
                "collect" -> {
                    isShowShare = false
                }
                "class" -> {
                    isShowShare = false
                    isShowCollect = true
                }
                "song_class" -> {
                    isShowShare = false
                    isShowCollect = true
                }
            }
        }

        val playingIndex = MusicPlayerManager.getInstance().getPlayingIndex()
        playList = MusicPlayerManager.getInstance().getPlayList()
        coverAdapter.setData(playList)
        val size = playList.size
        if (size > 0) {
            // Same centre as the list observer plus the playing index. For 4 songs with index 2
            // playing: 1073741820 + 2 = 1073741822.
            val startPosition: Int = (Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2 % playList.size)) + playingIndex
            SongPagerDataManager.getInstance().setSelectPosition(startPosition)
            viewpager2.setCurrentItem(startPosition, false)
            lastPagerPosition = startPosition
        }

        // startAnim is passed on as isStart, so a false value marks the play button in its paused
        // state.
        updateInfoAndPlay(
            CurrentSongInfo(
                playingIndex,
                songInfo, true
            ), startAnim
        )
    }


    private fun showDialog() {
        activity?.let {
            loadingDialog.show(it)
        }
    }


    /**
     * Relays player callbacks into the fragment's views and the event bus. Each view access goes
     * through the weak reference and does nothing once the fragment has been collected.
     */
    private class PlayListener(playFragment: PlaySongFragment) :
        MusicPlayEventAdapter() {
        private var hasRecord = false
        private val fragment = WeakReference(playFragment)
        /**
         * The cover URI is posted before the fragment check, so bus listeners hear about the start
         * even without this screen; the view count is sent only while the fragment is alive.
         */
        override fun onPlayStart(songInfo: BaseMusicInfo?) {
            songInfo?.let {
                LiveEventBus.get<Any>("music_is_paying").post(it.getCoverUri())
            }
            if (fragment.get() == null) return
            fragment.get()?.btn_play?.isSelected = false
            //浏览数
            ApiManager.getInstance().viewCount(songInfo?.slideId ?: 0)
        }

        /**
         * Stop and pause both clear the playing flag on the bus by posting null and show the play
         * button as selected.
         */
        override fun onPlayStop() {
            LiveEventBus.get<Any>("music_is_paying").post(null)
            fragment.get()?.btn_play?.isSelected = true
        }

        override fun onPlayPause() {
            LiveEventBus.get<Any>("music_is_paying").post(null)
            fragment.get()?.btn_play?.isSelected = true
        }

        /**
         * Moves the screen to the new song. For playListType 1 the progress is saved first with
         * the song's resource id, or 0 when it is not a number. On an automatic advance the pager
         * also steps one page and lastPagerPosition follows, so the idle check sends no extra
         * request.
         */
        override fun onNext(songInfo: BaseMusicInfo?, position: Int, isAuto: Boolean) {
            BobbyLogUtils.i("ScrollTest_onNext", "onNext: position is $position")
            hasRecord = false
            fragment.get()?.let { fm ->
                songInfo?.let {
                    val info = it as SongInfo
                    val currentSongInfo = CurrentSongInfo(position, info, true)
                    if (MusicPlayerManager.getInstance().playListType == 1) {
                        fm.mViewModel.saveCurrentProgress(
                            fm.type,
                            info.resourceId.toIntOrNull() ?: 0,
                            info.detail?.id
                        )
                    }
                    fm.updateInfoAndPlay(currentSongInfo)
                    fm.btn_play?.isSelected = false
                    if (isAuto && fm.viewpager2 != null) {
                        val nextIndex = fm.viewpager2.currentItem + 1
                        fm.viewpager2.setCurrentItem(nextIndex, false)
                        fm.lastPagerPosition = nextIndex
                    }
                }
            }
        }

        /**
         * Mode 1 resets the time display and bar to zero, and the lyric view too when lyrics are
         * shown and loaded.
         */
        override fun onTimeOff(mode: Int) {
            fragment.get()?.let {
                if (mode == 1) {
                    it.seek_bar?.progress = 0
                    it.tv_current_time?.text = "00:00"
                    if (it.isShowLyric && it.hasLrc) {
                        it.lrc_view?.updateTime(0)
                    }
                }
            }
        }

        /**
         * The time text is updated inside a try so a failed format is only logged.
         */
        override fun onSeekTo(curProgress: Long, totalProgress: Long) {
            fragment.get()?.let {
                try {
                    it.tv_current_time?.text = TimeFormatUtil.parseMMSSString(curProgress.toInt())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Progress reaches the views only when the bar exists, the total is non-zero, the fragment
         * is resumed and the player is playing; lyrics advance even while the bar is being
         * dragged.
         */
        override fun onPlaybackProgress(
            curProgress: Long,
            totalProgress: Long,
            bufferPercent: Int
        ) {
            if (fragment.get() == null) return
            fragment.get()?.let {
                if (it.seek_bar != null) {
                    if (totalProgress == 0L) {
                        return
                    }
                    if (!it.isResume || !MusicPlayerManager.getInstance().isPlaying) return
                    if (it.isShowLyric && it.hasLrc && it.isResume) {
                        it.lrc_view?.updateTime(curProgress)
                    }
                    // During a drag the thumb and time text are left to the user until release.
                    if (it.isDragSeekBar) return
                    it.tv_current_time?.text = TimeFormatUtil.parseMMSSString(curProgress.toInt())
                    if (totalProgress <= 0) return
                    // Example: 30000 of 120000 gives 30000 * 100 / 120000 = 25 percent.
                    val progress = (curProgress * 100 / totalProgress).toInt()

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        it.seek_bar?.setProgress(progress, true)
                    } else {
                        it.seek_bar?.setProgress(progress)
                    }
                }
            }
        }

        /**
         * The close action finishes the hosting activity, clears the playing flag on the bus and
         * clears the stored course id.
         */
        override fun onCloseActionClick() {
            hasRecord = false
            if (fragment.get() == null) return
            fragment.get()?.finishActivity()
            LiveEventBus.get<Any>("music_is_paying").post(null)
            CourseDetailHelper.destroyCourseId()
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK is set because the context passed in may not be an activity.
         */
        override fun onNotificationClick(context: Context) {
            val it = Intent(context, MusicPlayerActivity::class.java)
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(it)
        }

        override fun onNotificationPauseClick() {
            fragment.get()?.let {
                BobbyLogUtils.i("PlaySongTest", "onPlayPauseActionClick: pause")
                it.btn_play?.isSelected = true
            }
            LiveEventBus.get<Any>("music_is_paying").post(null)
        }

        /**
         * Forwards the playing state on its own event so listeners can start or stop the cover
         * animation.
         */
        override fun onPlayerStateChanged(isPlaying: Boolean) {
            BobbyLogUtils.i("PlaySongTest", "onPlayerStateChanged: isPlaying_$isPlaying")
            LiveEventBus.get<Boolean>("cover_anim_state").post(isPlaying)
        }
    }

    override fun onStop() {
        super.onStop()
        isResume = false
    }

    /**
     * Starts true and is flipped by onStop and onResume; progress and lyric updates, and the
     * reload in collectSong, depend on it.
     */
    private var isResume = true
    override fun onResume() {
        super.onResume()
        isResume = true
    }

    override fun onDestroy() {
        // A view-less listener is registered so, once this screen is gone, the bus still hears
        // play state changes and onNext still sends study records.
        MusicPlayerManager.getInstance().addMusicPlayerEventListener(PlayUIFinishListener())
        // The playing flag is cleared on destroy only when nothing is playing.
        if (!MusicPlayerManager.getInstance().isPlaying) {
            LiveEventBus.get<Nothing>("music_is_paying").post(null)
        }
        super.onDestroy()
    }

    /**
     * Keeps the music_is_paying event in step with the player after the fragment is destroyed and
     * sends a study-record broadcast each time the song changes.
     */
    private class PlayUIFinishListener : MusicPlayEventAdapter() {
        private var hasRecord = false
        override fun onPlayStart(songInfo: BaseMusicInfo?) {
            BobbyLogUtils.i("PlaySongTest", "onPlayStart")
            songInfo?.let { LiveEventBus.get<Any>("music_is_paying").post(it.getCoverUri()) }
        }

        override fun onPlayPause() {
            LiveEventBus.get<Any>("music_is_paying").post(null)
        }

        override fun onPlayStop() {
            LiveEventBus.get<Any>("music_is_paying").post(null)
        }

        override fun onPlaybackProgress(
            curProgress: Long,
            totalProgress: Long,
            bufferPercent: Int
        ) {
        }

        override fun onNext(songInfo: BaseMusicInfo?, position: Int, isAuto: Boolean) {
            hasRecord = false
            sendBroadcast(true)
        }

        override fun onNotificationClick(context: Context) {
            val it = Intent(context, MusicPlayerActivity::class.java)
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(it)
        }

        override fun onCloseActionClick() {
            hasRecord = false
            LiveEventBus.get<Any>("music_is_paying").post(null)
        }


        override fun onNotificationPauseClick() {
            LiveEventBus.get<Any>("music_is_paying").post(null)
        }

        /**
         * Sends an explicit broadcast, with the component set to the receiver in this app's own
         * package, describing the playing song. It is skipped for playListType 3, when nothing is
         * playing, or when the resource id is not a number.
         */
        private fun sendBroadcast(isUploadProgress: Boolean = false) {
            if (MusicPlayerManager.getInstance().playListType == 3) {
                BobbyLogUtils.i("PlaySongTest", "sendBroadcast return")
                return
            }
            val info =
                MusicPlayerManager.getInstance().nowPlayingMusic ?: return
            val resourceId = info.resourceId.toIntOrNull() ?: return
            val intent =
                Intent("com.evleto.business_expand.StudyRecord")
            intent.component = ComponentName(
                ContextUtil.getInstance().context.packageName,
                "com.evleto.business_expand.receiver.SaveStudyRecordReceiver"
            )
            // Only playListType 1 adds upload_progress; other types send the resource id without
            // it.
            if (MusicPlayerManager.getInstance().playListType == 1) {
                intent.putExtra("upload_progress", isUploadProgress)
                intent.putExtra("resource_id", resourceId)
            } else {
                intent.putExtra("resource_id", resourceId)
            }
            intent.putExtra("broadcast_from", "PlaySongFragment")
            intent.putExtra("slide_id", info.slideId)
            intent.putExtra("resource_type", "RADIO_STATION")
            BobbyLogUtils.i("PlaySongTest", "sendBroadcast yes")
            ContextUtil.getInstance().context.sendBroadcast(intent)
        }
    }

    /**
     * isDragSeekBar is set by the seek bar while the thumb is held; hasLrc records whether the
     * last lyric result for the current song had a file.
     */
    private var isDragSeekBar = false
    private var hasLrc = false

    /**
     * Toggles between cover and lyrics. Turning lyrics off restores the cover and function row;
     * turning them on shows the hint when the current song has no lyric path, otherwise hides the
     * side buttons and requests the lyric download for curPosition.
     */
    private val lyricClickListener = View.OnClickListener {
        if (!hasListData()) {
            return@OnClickListener
        }
        if (isShowLyric) {
            isShowLyric = false
            fl_cover.visibility = View.VISIBLE
            ll_no_lrc.visibility = View.GONE
            fl_lrc_container.visibility = View.INVISIBLE
            ll_fun.visibility = View.VISIBLE
            showCollectAndShare()
        } else {
            isShowLyric = true
            fl_cover.visibility = View.GONE
            // A curPosition past the list end is treated as having no lyrics instead of being
            // indexed.
            val lrcPath =
                if (curPosition >= playList.size) null else playList[curPosition].lyric
            if (lrcPath == null) {
                ll_no_lrc.visibility = View.VISIBLE
                fl_lrc_container.visibility = View.INVISIBLE
                showCollectAndShare()
            } else {
                ll_fun.visibility = View.GONE
                showCollectAndShare(true)
                ll_no_lrc.visibility = View.GONE
                fl_lrc_container.visibility = View.VISIBLE
                lrc_view.setLabel("歌词加载中...")
                mViewModel.downloadLrc(lrcPath, curPosition)
            }
        }
    }


    //是否有数据，只有有数据才能操作，否则点击事件不能响应
    private fun hasListData(): Boolean {
        return playList.size > 0
    }

    /**
     * Marquee scrolling needs the text view to be single line and selected, so all three are set
     * together with the text.
     */
    private fun setTitleText(text: String?) {
        title_bar_title?.run {
            this.text = text
            ellipsize = TextUtils.TruncateAt.MARQUEE
            isSingleLine = true
            isSelected = true
        }
    }
}
