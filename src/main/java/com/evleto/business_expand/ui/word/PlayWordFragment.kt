/*
 * Shows a swipeable list of words, one page each, plays each word's audio with a BobbyAudioPlayer,
 * and offers collect, share and a play-list dialog. The view model feeds the list through playList
 * and the current word through curPlayInfo and pagerPosition. Page swipes, button taps and
 * PLAY_WORD_AUDIO events route back through onPageSelect or updateInfoAndPlay. curPosition and
 * playList are the state these handlers share and index with, so the list must be loaded before
 * index-based actions run. loadData requests a resource detail or a collection list from the ids
 * that initParam reads out of the arguments.
 */
package com.evleto.business_expand.ui.word

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.viewpager2.widget.ViewPager2
import com.evleto.business.expand.R
import com.evleto.business_expand.data.adapter.WordAdapter
import com.evleto.business_expand.data.bean.CurrentWordInfo
import com.evleto.business_expand.ui.viewmodel.PlayWordViewModel
import com.evleto.business_expand.widget.PlayListDialog
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.exo.BobbyAudioPlayer
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.expand_fragment_play_word.*

class PlayWordFragment : AppMVVMFragment() {

    private var bottomShare: BottomSharePopup? = null
    // Index of the page now shown. It is written both by onPageSelected and by updateInfoAndPlay,
    // and it is used to index playList.
    private var curPosition = 0
    private var playListDialog: PlayListDialog? = null
    override fun getLayoutId() = R.layout.expand_fragment_play_word
    private val mViewModel: PlayWordViewModel by createViewModelLazy(
        PlayWordViewModel::class,
        PlayWordFragmentViewModelStoreProducer(
            PlayWordFragmentOwnerProducer(this)
        ),
        null
    )
    private var resourceId = ""
    private var bannerSlideId = ""
    private var slideId = ""
    // Fixed type tag sent with every collect request and handed to the play-list dialog.
    private val type = "WORD_COLLECTION"
    private var name = ""
    private var resourceCover = ""
    private val exoPlayer by lazy { BobbyAudioPlayer() }
    // Local copy of the view model's list. It starts empty, and the observer in initViewObservable
    // replaces it.
    private var playList: List<SongInfo> = ArrayList()
    private var wordAdapter = WordAdapter()
    // Name of the word that updateInfoAndPlay handled last. It is compared against the next report
    // so the same audio is not replayed.
    private var curSelectWordName = ""

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stops other music before creation so it does not play over the word audio.
        MusicPlayUtil.stopMusicPlayIfPlaying()
        super.onCreate(savedInstanceState)
    }

    override fun initParam() {
        resourceId = arguments?.getString("resource_id") ?: ""
        bannerSlideId = arguments?.getString("banner_slide_id") ?: ""
        slideId = arguments?.getString("slide_id") ?: ""
        name = arguments?.getString("name") ?: ""
        resourceCover = arguments?.getString("cover") ?: ""
    }

    override fun initView() {
        // Keeps one neighbouring page on each side attached beside the visible one.
        viewpager.offscreenPageLimit = 1
        viewpager.adapter = wordAdapter
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                curPosition = position
                fl_word_layout.setCurrentPosition(curPosition)
                // Reaching the last page locks swiping and offers to listen again
                if (curPosition == playList.size - 1) {
                    // Example: with five items, index 4 is the last, so swiping is locked here
                    // until tv_listen_again unlocks it.
                    viewpager.isUserInputEnabled = false
                    showListenAgainView()
                }
                // Marked selected on every page but the first; at index 0 its click handler shows
                // a toast instead of moving.
                iv_previous.isSelected = curPosition != 0
                mViewModel.onPageSelect(position, true)
            }
        })
        // Sharing needs resourceId, because showSharePop builds the share link from it.
        if (resourceId.isEmpty()) {
            iv_share.visibility = View.GONE
            tv_share.visibility = View.GONE
        } else {
            iv_share.visibility = View.VISIBLE
            tv_share.visibility = View.VISIBLE
        }
        iv_music_list.setOnClickListener {
            activity?.let { activity ->
                if (playListDialog == null) {
                    playListDialog = PlayListDialog(activity)
                }
                playListDialog?.setData(curPosition, type, playList)
                playListDialog?.show()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        iv_next.setOnClickListener {
            // Does nothing on the last page; the move itself updates curPosition through
            // onPageSelected.
            if (curPosition != playList.size - 1) {
                viewpager?.currentItem = curPosition + 1
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        iv_previous.setOnClickListener {
            if (curPosition == 0) {
                showToast("\u5df2\u7ecf\u662f\u7b2c\u4e00\u9875\u4e86\u54e6~")
            } else {
                viewpager?.currentItem = curPosition - 1
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tv_listen_again.setOnClickListener {
            // Reverses both the swipe lock and showListenAgainView, and jumps to the first page
            // without animation.
            viewpager.isUserInputEnabled = true
            viewpager.setCurrentItem(0, false)
            tv_word_index.visibility = View.VISIBLE
            cl_play.visibility = View.VISIBLE
            cl_bottom_fun.visibility = View.GONE
            iv_next.isEnabled = true
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tv_share.setNoFastClick {
            showSharePop()
        }
        iv_share.setNoFastClick {
            showSharePop()
        }
        btn_play.setOnClickListener {
            // Skips an empty list and the last index; a null uri plays nothing.
            if (playList.size != 0 && curPosition != playList.size - 1) {
                playList[curPosition].uri?.let { uri ->
                    exoPlayer.play(uri)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // FlWordLayout calls this when a rightward swipe on the first page is released.
        fl_word_layout.setOnActionUp(PlayWordFragmentFirstPageToast)
    }

    override fun initViewObservable() {
        // The payload is an index, and the view model receives it together with the current page.
        LiveEventBus.get("DELETE_WORD_RESOURCE", Int::class.java).observe(this) {
            wordAdapter.notifyDataSetChanged()
            mViewModel.delete(it, curPosition)
        }
        LiveEventBus.get("PLAY_WORD_AUDIO", CurrentWordInfo::class.java).observe(this) {
            // Handled as a dialog pick: isFromDialog moves the pager, isClick forces playback even
            // for the same word, and then the dialog closes.
            mViewModel.dataListItemClick(it.curPosition)
            updateInfoAndPlay(it, true, true)
            playListDialog?.dismiss()
        }
        mViewModel.playList.observe(this) {
            playList = it
            wordAdapter.setData(it)
        }
        mViewModel.pagerPosition.observe(this) {
            // ViewPager2 does not call onPageSelected when the target is already the current item,
            // so the view model is told directly in that case.
            if (curPosition == it) {
                mViewModel.onPageSelect(it)
            }
            viewpager.setCurrentItem(it, false)
        }
        mViewModel.curPlayInfo.observe(this) {
            updateInfoAndPlay(it)
        }
        mViewModel.collectSuccess.observe(this) {
            // The server result overrides the immediate toggle made in collectWord and stores the
            // flag on the list item, so revisiting the word shows the right state.
            iv_collect.isSelected = it.collectSuccess
            playList[it.collectPosition].detail?.isCollected = true
        }
        mViewModel.cancelCollect.observe(this) {
            iv_collect.isSelected = !it.cancelSuccess
            playList[it.cancelPosition].detail?.isCollected = false
        }
    }

    // Syncs the title, curPosition, the dialog highlight and the counter to info, and moves the
    // pager only for dialog picks, then plays. Example: if the name equals curSelectWordName and
    // both isCallback and isClick are false, it returns without playing, while a dialog pick
    // replays it.
    private fun updateInfoAndPlay(
        info: CurrentWordInfo,
        isFromDialog: Boolean = false,
        isClick: Boolean = false
    ) {
        setTitle(info.songInfo?.musicName)
        curPosition = info.curPosition
        playListDialog?.let {
            if (it.isShowing) {
                it.notifyPositionChanged(curPosition)
            }
        }
        if (isFromDialog) {
            viewpager.setCurrentItem(curPosition, false)
        }
        collectWord(info)
        tv_word_index.text = info.curProgressText
        // Skip replaying the same word unless it came from a callback or a click
        if (!info.isCallback && info.songInfo?.musicName == curSelectWordName && !isClick) {
            // Both exits record the name at curPosition so the next report of that word is
            // recognised.
            curSelectWordName = playList[curPosition].musicName ?: ""
            return
        }
        info.songInfo?.uri?.let {
            exoPlayer.play(it)
        }
        curSelectWordName = playList[curPosition].musicName ?: ""
    }

    // Rebinds the click listener on each call so it captures the current songInfo; curPosition is
    // read when the click happens.
    private fun collectWord(info: CurrentWordInfo) {
        info.songInfo?.let { songInfo ->
            iv_collect.isSelected = songInfo.detail?.isCollected ?: false
            iv_collect.setOnClickListener {
                // ADD or DELETE is chosen from the icon state before it is toggled, and the toggle
                // shows at once without waiting for the result.
                if (iv_collect.isSelected) {
                    iv_collect.isSelected = false
                    mViewModel.collect(songInfo.slideId, songInfo.resourceId.toInt(), type, "DELETE", curPosition)
                } else {
                    iv_collect.isSelected = true
                    mViewModel.collect(songInfo.slideId, songInfo.resourceId.toInt(), type, "ADD", curPosition)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    private fun showListenAgainView() {
        // tv_listen_again reverses each of these visibility changes.
        tv_word_index.visibility = View.GONE
        cl_play.visibility = View.GONE
        cl_bottom_fun.visibility = View.VISIBLE
        setTitle("\u5b66\u5355\u8bcd")
    }

    override fun loadData() {
        // Either request, or both, may run; slideId must hold a decimal integer, because toInt
        // throws otherwise.
        if (!TextUtils.isEmpty(resourceId)) {
            mViewModel.getResourceDetail(resourceId, bannerSlideId)
        }
        if (!TextUtils.isEmpty(slideId)) {
            mViewModel.getCollectionList(slideId.toInt())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player lives as long as the fragment and is released here.
        exoPlayer.release()
    }

    private fun showSharePop() {
        activity?.let {
            // Built once from name, cover and resourceId, then reused, so later changes to those
            // fields do not reach it.
            if (bottomShare == null) {
                bottomShare = BottomSharePopup(
                    it,
                    "$name-\u6ce2\u6bd4\u661f\u7403",
                    resourceCover,
                    "\u5feb\u6765\u548c\u6211\u4e00\u8d77\u5b66\u5355\u8bcd\u5427~",
                    H5Constant.getWordShare(resourceId)
                )
            }
            bottomShare?.show()
        }
    }

    override fun getTitle(): String? = null

    override fun useCustomLayout(): Boolean = true
}
