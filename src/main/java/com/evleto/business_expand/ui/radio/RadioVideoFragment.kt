/*
 * Shows a list of radio videos with a player above it. loadData picks a source from the fragment
 * arguments and asks RadioVideoViewModel to fetch it. The videoList observer then selects the
 * entry whose id matches the requested slide id and plays it. Events posted under the
 * "RadioVideoUrl" key later change selectPos, the player and the title. A separate tvVideoList
 * feeds casting: the TV buttons pass it and selectPos to LecastManager, then open a connecting
 * screen or a tip screen chosen by orientation.
 */
package com.evleto.business_expand.ui.radio

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.evleto.business.expand.R
import com.evleto.business_expand.data.adapter.RadioVideoAdapter
import com.evleto.business_expand.data.adapter.VideoPlayInfo
import com.evleto.business_expand.ui.viewmodel.RadioVideoViewModel
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.ClassRadioSongInfo
import com.evleto.component.core.base.bean.RadioSongInfo
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.video.lecast.LecastManager
import com.evleto.component.core.video.lecast.activity.LecastConnectingActivity
import com.evleto.component.core.video.lecast.activity.LecastLandscapeTipActivity
import com.evleto.component.core.video.lecast.activity.LecastPortraitTipActivity
import com.evleto.component.core.video.radio.RadioVideoView
import com.evleto.component.core.widget.LinearItemDecoration
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.jeremyliao.liveeventbus.LiveEventBus
import com.shuyu.gsyvideoplayer.GSYVideoManager

class RadioVideoFragment : AppMVVMFragment() {


    override fun getLayoutId() = R.layout.expand_fragment_radio_video
    /**
     * Reads up to three optional arguments; loadData uses only the first one present, in the order
     * radio info, class radio info, then slide id.
     */
    override fun initParam() {
        arguments?.run {
            radioInfo = getParcelable("radio_song_info")
            classRadioInfo = getParcelable("class_radio_song_info")
            collectSlideId = getString("slide_id") ?: ""
        }
    }

    override fun getTitle(): String? {
        return null
    }

    override fun useCustomLayout(): Boolean {
        return true
    }


    private var radioInfo: RadioSongInfo? = null
    private var classRadioInfo: ClassRadioSongInfo? = null
    private val mViewModel: RadioVideoViewModel by viewModels()


    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    /**
     * Index into the latest video list, also handed to LecastManager as the starting item for
     * casting.
     */
    private var selectPos = 0
    private var collectSlideId = ""
    private val videoAdapter = RadioVideoAdapter()
    /**
     * Stays null until the view model's tvVideoList emits, and the TV buttons do nothing while it
     * is null or empty.
     */
    private var tvVideoList: ArrayList<VideoInfo>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops any music that is playing before the video screen is created.
        MusicPlayUtil.stopMusicPlayIfPlaying()
    }

    override fun initView() {

        // On a pad, the player height is 0.573 of the screen width, so a 1200 px wide screen gives
        // 687 px. Phones use a fixed 215 dp.
        if (PadScreenAdaptUtil.isPad()) {
            requireView().findViewById<RadioVideoView>(R.id.radio_video_view)?.layoutParams?.apply {
                height = (PadScreenAdaptUtil.getScreenWidth() * 0.573).toInt()
            }
        } else {
            requireView().findViewById<RadioVideoView>(R.id.radio_video_view)?.layoutParams?.apply {
                height = 215f.dp2px()
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_back).setNoFastClick {
            onBackPressedSupport()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = videoAdapter
            addItemDecoration(LinearItemDecoration(topMargin = 21f.dp2px()))
        }
        requireView().findViewById<RadioVideoView>(R.id.radio_video_view).initVideoSettings("RadioVideo")
        // The portrait and landscape TV buttons share the same guard and both call lecast.
        requireView().findViewById<RadioVideoView>(R.id.radio_video_view).setOnTvClickListener {
            tvVideoList?.let {
                if (it.size > 0) {
                    lecast()
                }
            }
        }
        requireView().findViewById<RadioVideoView>(R.id.radio_video_view).setOnLandTvClickListener {
            tvVideoList?.let {
                if (it.size > 0) {
                    lecast()
                }
            }
        }
    }
    /**
     * Falls back to portrait when the fragment has no activity.
     */
    private fun isPortrait(): Boolean {
        if (activity == null) {
            return true
        }
        return activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * If LecastManager already has a current service, it goes straight to the connecting screen.
     * Otherwise it pauses local playback and shows a tip screen.
     */
    private fun lecast() {
        if (LecastManager.getCurrentServiceInfo() != null) {
            startLecast(LecastConnectingActivity::class.java)
        } else {
            requireView().findViewById<RadioVideoView>(R.id.radio_video_view)?.onVideoPause()
            showPopup()
        }
    }

    private fun showPopup() {
        if (isPortrait()) {
            startLecast(LecastPortraitTipActivity::class.java)
        } else {
            startLecast(LecastLandscapeTipActivity::class.java)
        }
    }

    private fun startLecast(clazz: Class<*>) {
        val activity = activity
        if (activity != null) {
            val intent = Intent(activity, clazz)
            // Stores the list and index in LecastManager before the new screen starts, using an
            // empty list if none has arrived yet.
            LecastManager.setVideoData(tvVideoList ?: arrayListOf(), selectPos)
            activity.startActivity(intent)
        }
    }
    /**
     * Set in loadData and matched against the video ids each time a new list arrives.
     */
    private var currentPlaySlideId = ""
    override fun initViewObservable() {

        LiveEventBus.get("RadioVideoUrl", VideoPlayInfo::class.java)
            .observe(this) { info ->
                selectPos = info.position
                info.url?.let {
                    requireView().findViewById<RadioVideoView>(R.id.radio_video_view).play(it, info.coverUrl)
                }
                requireView().findViewById<TextView>(R.id.tv_title).text = info.name ?: ""
            }

        mViewModel.videoList.observe(this) { videoList ->
            val videoSize = videoList.size
            // The last matching id wins. With no match, selectPos keeps its previous value, which
            // starts at 0. For example, ids 11, 12, 13 with slide id "12" give selectPos 1.
            for (i in 0 until videoSize) {
                if (currentPlaySlideId == videoList[i].id.toString()) {
                    selectPos = i
                }
            }
            if (videoList.isEmpty()) return@observe
            videoAdapter.setData(videoList, selectPos)
            // Video and cover URLs are optional. When the URL is null, the title is still shown
            // but nothing plays.
            val url = videoList[selectPos].data.video?.url
            val coverUrl = videoList[selectPos].data.videoCover?.url
            url?.let {
                requireView().findViewById<RadioVideoView>(R.id.radio_video_view).play(it, coverUrl)
            }
            requireView().findViewById<TextView>(R.id.tv_title).text = videoList[selectPos].name

        }
        // Only cached here; it is read when a TV button is tapped.
        mViewModel.tvVideoList.observe(this) {
            tvVideoList = it
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // When the player is in fullscreen, back only leaves fullscreen and the press is consumed.
        if (GSYVideoManager.backFromWindowFull(activity)) return true
        return super.onBackPressedSupport()
    }

    /**
     * Pauses the player's current instance when the fragment pauses, and onResume resumes it.
     */
    override fun onPause() {
        requireView().findViewById<RadioVideoView>(R.id.radio_video_view)?.currentPlayer?.onVideoPause()
        super.onPause()
    }

    override fun onResume() {
        requireView().findViewById<RadioVideoView>(R.id.radio_video_view)?.currentPlayer?.onVideoResume(true)
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.iTag("GSYVideoPlayer", "onDestroy")
        // Releases the player's current instance as the view is torn down.
        requireView().findViewById<RadioVideoView>(R.id.radio_video_view)?.currentPlayer?.release()
    }

    /**
     * Each branch records the slide id to select and then requests the matching list from the view
     * model.
     */
    override fun loadData() {
        if (radioInfo != null) {
            currentPlaySlideId = radioInfo?.slideId?.toString() ?: ""
            radioInfo?.stationId?.let {
                mViewModel.getRadioStationInfo(it)
            }
        } else if (classRadioInfo != null) {
            currentPlaySlideId = classRadioInfo?.slideId?.toString() ?: ""
            classRadioInfo?.classId?.let {
                mViewModel.getClassRadios(it)
            }
        } else if (collectSlideId.isNotEmpty()) {
            currentPlaySlideId = collectSlideId
            // collectSlideId must be numeric, because toInt throws NumberFormatException
            // otherwise.
            mViewModel.getStationCollectionList(collectSlideId.toInt())
        } else {
            // Reached when no argument supplied a source, so nothing is loaded.
            showToast("数据错误")
        }
    }

}
