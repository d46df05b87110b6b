/*
 * Plays a class's words as ViewPager2 pages, loaded by GifWordViewModel, and plays each page's
 * audio with a per-word repeat count and optional auto-advance. Data flows as follows: loadData
 * asks the view model for the list, the playList observer fills the adapter, page changes are
 * reported back to the view model, and its curPlayInfo emissions reach updateInfoAndPlay and then
 * playAudio. The player's end callback drives repeats through playWithDelay and auto-advance
 * through nextDisposable, sharing curPosition, curPlayCount, playCount and isChangeMode. The last
 * page acts as a completion screen that stops audio and locks swiping until "learn again" returns
 * to page 0. Repeat and auto modes persist through KeyValueUtil.
 */
package com.evleto.business_expand.ui.gifword

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evleto.business.expand.R
import com.evleto.business_expand.data.adapter.GifWordPagerAdapter
import com.evleto.business_expand.data.bean.CurrentWordInfo
import com.evleto.business_expand.ui.viewmodel.GifWordViewModel
import com.evleto.business_expand.widget.PlayListDialog
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.exo.BobbyAudioListener
import com.evleto.component.core.exo.BobbyAudioPlayer
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.imageloader.extensions.loadGifImage
import com.evleto.general.imageloader.extensions.loadImage
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.expand_fragment_gif_word.*
import java.util.concurrent.TimeUnit

class GifWordFragment : AppMVVMFragment() {

    private val mViewModel: GifWordViewModel by viewModels()

    override fun getLayoutId() = R.layout.expand_fragment_gif_word
    private val type = "GIF_WORD"
    /**
     * Holds one of the MODE_ constants (0 to 3) and is stored under KEY_REPEAT_MODE.
     */
    private var curRepeatMode = 0
    private var isAutoNext = false

    private var classId = ""
    private var selectSentence = ""

    private var exoPlayer: BobbyAudioPlayer? = null
    private var playListDialog: PlayListDialog? = null
    private var playList: List<SongInfo> = mutableListOf()
    private val pagerAdapter by lazy { GifWordPagerAdapter(this) }
    private var curPosition = 0
    private var curSelectWordName = ""
    /**
     * Number of plays per word, set by initRepeatBtn from the repeat mode: 1, 3, 5 or
     * Int.MAX_VALUE.
     */
    private var playCount = 1
    /**
     * Completed plays of curPlayUrl. A new, non-repeat URL or a mode change resets it to 0.
     */
    private var curPlayCount: Int = 0
    private var curPlayUrl = ""
    /**
     * Set when the user changes the repeat mode. The next play end then resets the counter instead
     * of incrementing it, so the new mode counts from scratch. playAudio clears it.
     */
    private var isChangeMode = false
    /**
     * delayDisposable is the pending one-second replay. nextDisposable is the pending 1.5-second
     * auto-advance. Both are cancelled when new audio starts or the fragment is destroyed.
     */
    private var delayDisposable: Disposable? = null
    private var nextDisposable: Disposable? = null

    companion object {
        const val KEY_REPEAT_MODE = "gif_word_repeat_mode"
        const val KEY_AUTO_MODE = "gif_word_auto_mode"
        /**
         * initRepeatBtn cycles these values in this order and wraps from 3 back to 0.
         */
        const val MODE_NO_REPEAT = 0
        const val MODE_REPEAT_THREE = 1
        const val MODE_REPEAT_FIVE = 2
        const val MODE_REPEAT_FOREVER = 3
    }


    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        MusicPlayUtil.stopMusicPlayIfPlaying()//先停止正在播放的音乐
        super.onCreate(savedInstanceState)
    }

    override fun getTitle(): String? = null

    override fun initParam() {
        classId = arguments?.getString("classId") ?: ""
        selectSentence = arguments?.getString("sentence") ?: ""
    }

    override fun useCustomLayout() = true

    override fun initView() {
        // Stored modes must be read before initRepeatBtn and the auto-mode button state are
        // applied below.
        curRepeatMode = KeyValueUtil.getInt(KEY_REPEAT_MODE, 0)
        isAutoNext = KeyValueUtil.getBoolean(KEY_AUTO_MODE, false)
        // Works together with offscreenPageLimit to limit how many GIF pages stay built. If
        // reflection fails, the null return skips this call.
        getRecyclerView()?.setItemViewCacheSize(1)//设置缓存个数为一个

        viewpager.offscreenPageLimit = 1//设置缓存个数为一个
        viewpager.adapter = pagerAdapter
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                curPosition = position
                fl_word_layout.setCurrentPosition(curPosition)

                // The final index is the completion page and has no word audio of its own. For
                // example, with 10 items, reaching index 9 stops the player.
                if (curPosition == playList.size - 1) {//如果是最后一页 停止播放 禁止左右滑 显示底部View
                    exoPlayer?.stop()
                    viewpager.isUserInputEnabled = false//禁止左右切换
                    showListenAgainView()
                }
                iv_previous.isSelected = curPosition != 0
                // Reports every page change to the view model.
                mViewModel.onPageSelect(position, true)
            }
        })

        iv_list.setOnClickListener {
            activity?.let { ctx ->
                if (playListDialog == null) {
                    playListDialog = PlayListDialog(ctx)
                }
                playListDialog?.let {
                    it.setData(curPosition, type, playList)
                    it.show()
                }
            }
        }
        iv_next.setOnClickListener {
            // With 10 items, a tap at index 9 does nothing.
            if (curPosition >= playList.size - 1) {//已经是最后一页 不再切换
                return@setOnClickListener
            }
            viewpager?.apply {
                currentItem = curPosition + 1
            }
        }

        iv_previous.setOnClickListener {
            if (curPosition == 0) {
                showToast("\u5df2\u7ecf\u662f\u7b2c\u4e00\u9875\u4e86\u54e6~")
            } else {
                viewpager?.apply {
                    currentItem = curPosition - 1
                }
            }
        }
        // With false, this only applies the stored mode's icon and playCount, with no cycling,
        // saving or toast.
        initRepeatBtn(isClick = false)
        iv_repeat_mode.setOnClickListener {
            initRepeatBtn(isClick = true)
        }
        iv_auto_mode.setSelected(isAutoNext)
        fl_auto_mode.setOnClickListener {
            isAutoNext = !isAutoNext
            iv_auto_mode.setSelected(isAutoNext)
            KeyValueUtil.putBoolean(KEY_AUTO_MODE, isAutoNext)
            showToast(if (isAutoNext) "\u81ea\u52a8\u64ad\u653e" else "\u624b\u52a8\u64ad\u653e")
        }
        tv_learn_again.setOnClickListener {//重新学习
            // Undoes what reaching the last page did: re-enables swiping and shows the views that
            // showListenAgainView hid.
            viewpager.isUserInputEnabled = true
            viewpager.setCurrentItem(0, false)
            tv_word_index.visibility = View.VISIBLE
            cl_play.visibility = View.VISIBLE
            cl_bottom_fun.visibility = View.GONE
            iv_list.visibility = View.VISIBLE
            iv_next.setEnabled(true)
        }
        btn_play.setOnClickListener {
            // Ignores taps on an empty list and on the completion page, which has no audio.
            if (playList.size == 0 || curPosition == playList.size - 1) {
                return@setOnClickListener
            }
            val soundUrl = playList[curPosition].uri
            if (soundUrl != null) {
                playAudio(soundUrl, false)
            }
        }
        fl_word_layout.setOnActionUp(GifWordFragmentFirstPageToast)
    }


    override fun initViewObservable() {
        //单词删除
        LiveEventBus.get("DELETE_WORD_RESOURCE", Int::class.java).observe(this) {
            // The event carries an Int. The adapter is refreshed before the view model gets that
            // value together with the current position.
            pagerAdapter.notifyDataSetChanged()
            mViewModel.delete(it, curPosition)
        }

        LiveEventBus.get("PLAY_WORD_AUDIO", CurrentWordInfo::class.java).observe(this, Observer {
            // isFromDialog moves the pager to the chosen word. isClick forces playback even if the
            // same word is already selected.
            updateInfoAndPlay(it, isFromDialog = true, isClick = true)//点击弹窗 重置开始播放
            playListDialog?.dismiss()
        })
        //初始化列表数据
        mViewModel.playList.observe(this) {
            this.playList = it
            pagerAdapter.setData(it)
        }
        //切换页面
        mViewModel.pagerPosition.observe(this) {
            val curPos = curPosition
            // Setting the pager to the page it already shows does not fire onPageSelected, so the
            // view model is notified directly in that case.
            if (curPos == it) {
                mViewModel.onPageSelect(it)
            }
            viewpager.setCurrentItem(it, false)
        }
        //切换当前的播放数据
        mViewModel.curPlayInfo.observe(this) {
            updateInfoAndPlay(it)
        }
    }

    private fun initRepeatBtn(isClick: Boolean) {
        if (isClick) {
            // Cycles 0 → 1 → 2 → 3 → 0.
            curRepeatMode = if (curRepeatMode == 3) 0 else curRepeatMode + 1
            KeyValueUtil.putInt(KEY_REPEAT_MODE, curRepeatMode)
            isChangeMode = true
        }
        // Clearing the count here means any repeat loop in progress restarts its count under the
        // new playCount.
        curPlayCount = 0
        var msg = ""
        when (curRepeatMode) {
            MODE_NO_REPEAT -> {
                msg = "\u4e0d\u5faa\u73af"
                playCount = 1
                iv_repeat_mode.setImageResource(R.drawable.expand_ic_no_loop)
            }
            MODE_REPEAT_THREE -> {
                msg = "\u5faa\u73af3\u6b21"
                playCount = 3
                iv_repeat_mode.setImageResource(R.drawable.expand_ic_loop_three)
            }
            MODE_REPEAT_FIVE -> {
                msg = "\u5faa\u73af5\u6b21"
                playCount = 5
                iv_repeat_mode.setImageResource(R.drawable.expand_ic_loop_five)
            }
            MODE_REPEAT_FOREVER -> {
                msg = "\u65e0\u9650\u5faa\u73af"
                // Int.MAX_VALUE keeps curPlayCount < playCount true in practice, so the word
                // replays until something else interrupts it.
                playCount = Int.MAX_VALUE
                iv_repeat_mode.setImageResource(R.drawable.expand_ic_loop_infinite)
            }
        }
        if (isClick) {
            showToast(msg)
        }
    }

    /**
     * Syncs curPosition, the open dialog and the index text with the emitted info, then decides
     * whether to start that word's audio.
     */
    private fun updateInfoAndPlay(it: CurrentWordInfo, isFromDialog: Boolean = false, isClick: Boolean = false) {
        curPosition = it.curPosition
        playListDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.notifyPositionChanged(curPosition)
            }
        }
        if (isFromDialog) {
            viewpager.setCurrentItem(curPosition, false)
        }
        tv_word_index.text = it.curProgressText

        // Callback emissions always play. Other emissions play only when the word name differs
        // from the last one or isClick is set, so re-emitting the same word does not restart it.
        if (it.isCallback) {//是回调 那么立即播放
            val soundUrl = it.songInfo?.uri

            if (soundUrl != null) {
                playAudio(soundUrl, false)
            }
        } else {
            if (it.songInfo?.musicName != curSelectWordName || isClick) {
                val soundUrl = it.songInfo?.uri
                if (soundUrl != null) {
                    playAudio(soundUrl, false)
                }
            }
        }
        // Stored for the name comparison on the next call.
        curSelectWordName = playList[curPosition].musicName ?: ""
    }

    /**
     * isRepeat is true only for replays from playWithDelay. Those keep curPlayCount and
     * curPlayUrl, while any other call starts a fresh count for the new URL.
     */
    private fun playAudio(url: String, isRepeat: Boolean) {
        //重播或切页的时候 自动下页定时销毁
        val isD = nextDisposable?.isDisposed ?: false
        if (!isD) {
            nextDisposable?.dispose()
        }
        if (!isRepeat) {//非重播
            //重播延迟销毁
            val d = delayDisposable?.isDisposed ?: false
            if (!d) {
                delayDisposable?.dispose()
            }
            curPlayCount = 0
            curPlayUrl = url
        }
        isChangeMode = false
        // The player and its listener are created only once. The listener reads the fragment
        // fields at the moment playback ends, not when it is registered.
        if (exoPlayer == null) {
            exoPlayer = BobbyAudioPlayer()
            exoPlayer?.setAudioListener(object : BobbyAudioListener {
                override fun onPlayEnd() {
                    btn_play?.loadImage(R.drawable.expand_ic_play_word_audio)
                    // With playCount 3, the first and second ends schedule a replay. The third end
                    // resets the count and may schedule an auto-advance.
                    if (isChangeMode)
                        curPlayCount = 0
                    else
                        curPlayCount++
                    if (curPlayCount < playCount) {//没播放完
                        playWithDelay()
                    } else {
                        curPlayCount = 0
                        // Advances only while a next page exists. With 10 items, a word at index 8
                        // still advances to the completion page at index 9.
                        if (isAutoNext && curPosition < playList.size - 1) {
                            nextDisposable = Observable.just("").delay(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                                viewpager?.apply {
                                    currentItem = curPosition + 1
                                }
                            }
                        }
                    }
                }

                override fun onPlayError(errorMsg: String) {
                    btn_play?.loadImage(R.drawable.expand_ic_play_word_audio)
                }

            })
        }
        // Shows the animated playing icon until onPlayEnd or onPlayError restores the static one.
        btn_play?.loadGifImage(R.drawable.expand_ic_play_word_playing)
        exoPlayer?.play(url)
    }

    private fun playWithDelay() {
        // Replays curPlayUrl one second after the last play ended, passing isRepeat so the count
        // is kept.
        delayDisposable = Observable.just(curPlayUrl)
            .delay(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                playAudio(it, true)
            }
    }

    // 通过反射取出ViewPager2内部的RecyclerView
    private fun getRecyclerView(): RecyclerView? {
        try {
            // Reads ViewPager2's private mRecyclerView field. Any exception, or a value that is
            // not a RecyclerView, yields null.
            val recyclerViewField = viewpager.javaClass.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView = recyclerViewField[viewpager]

            return when (recyclerView) {
                is RecyclerView -> recyclerView
                else -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    //显示最后完成页面的底部View 点击重新播放
    private fun showListenAgainView() {
        iv_list.visibility = View.GONE
        tv_word_index.visibility = View.GONE
        cl_play.visibility = View.GONE
        cl_bottom_fun.visibility = View.VISIBLE
    }

    override fun loadData() {
        // Without a classId, no list is requested and the pager stays empty.
        if (classId.isNotEmpty()) {
            mViewModel.getWordList(classId, selectSentence)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending timers are disposed so their callbacks cannot touch the pager or replay audio
        // after destruction. The player is then released and Glide's memory cache cleared.
        val dD = delayDisposable?.isDisposed ?: false
        if (!dD) {
            delayDisposable?.dispose()
        }
        val nD = nextDisposable?.isDisposed ?: false
        if (!nD) {
            nextDisposable?.dispose()
        }
        exoPlayer?.let {
            it.release()
        }
        activity?.let { Glide.get(it).clearMemory() }
    }

}
