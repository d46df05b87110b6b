/*
 * Shows one page of a song pager: a round cover image that spins while music plays. In onCreate
 * the page reads its position from its arguments and gets its cover from SongPagerDataManager.
 * Once the view exists, it loads that cover and subscribes to two LiveEventBus events: one starts
 * or pauses the spin, and the other reloads the cover after a song change. The rotation animation
 * is created lazily, then cancelled and reset to zero on pause and when the view is destroyed.
 * Lifecycle callbacks also forward to the analytics helper.
 */
package com.evleto.business_expand.ui.song

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.evleto.business.expand.R
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.imageloader.extensions.loadCircleBigImage
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class SongPagerItemFragment : Fragment() {
    private var curPosition: Int = 0
    private var imageUrl: String = ""
    /**
     * Built on first access from the current view, so it must first be used once the view exists;
     * it turns 359 degrees every 20 seconds at constant speed and repeats indefinitely.
     */
    private val coverAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(
            view!!.findViewById<ImageView>(R.id.iv_music_cover),
            "rotation",
            0f,
            359f
        ).apply {
            duration = 20000L
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = LinearInterpolator()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to position 0.
        curPosition = arguments?.getInt("position") ?: 0
        // Resolved before the view exists, using whatever offset SongPagerDataManager holds at
        // this moment.
        imageUrl = SongPagerDataManager.instance.getCover(curPosition)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.expand_item_song, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }


    override fun onResume() {
        super.onResume()
        if (MusicPlayUtil.isPlaying()) {
            startCoverAnim()
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        // After cancel, isStarted is false, so the next startCoverAnim calls start instead of
        // resume; the angle is then reset explicitly.
        pauseCoverAnim(true)
        view!!.findViewById<ImageView>(R.id.iv_music_cover)?.rotation = 0F
    }


    private fun initView() {
        // Observers follow this fragment's lifecycle; a page that is not resumed only pauses, so
        // pages that are off screen stay still.
        LiveEventBus.get(EVENT_ANIM_STATE, Boolean::class.java).observe(this) {
            if (this.isResumed) {
                if (it) {
                    startCoverAnim()
                } else {
                    pauseCoverAnim(false)
                }
            } else {
                pauseCoverAnim(false)
            }
        }
        // The resumed page switches to the playing song's cover and restarts the spin only when it
        // differs; other pages recompute their cover from their own position with the current
        // offset.
        LiveEventBus.get<Any>(EVENT_SONG_CHANGE).observe(this) {
            BobbyLogUtils.i("NewFlowTest", "getMessage: $curPosition")
            if (this.isResumed) {
                val playingCover = SongPagerDataManager.instance.getPlayingCover()
                if (imageUrl != playingCover) {
                    imageUrl = playingCover
                    coverAnim.start()
                    view!!.findViewById<ImageView>(R.id.iv_music_cover)
                        ?.loadCircleBigImage(
                            imageUrl.resize(
                                245,
                                245,
                            )
                        )
                }
            } else {
                imageUrl = SongPagerDataManager.instance.getCover(curPosition)
                view!!.findViewById<ImageView>(R.id.iv_music_cover)
                    ?.loadCircleBigImage(
                        imageUrl.resize(
                            245,
                            245,
                        )
                    )
            }
        }
        view!!.findViewById<QMUIFrameLayout>(R.id.shadowLayout)
            .setRadiusAndShadow(-2, 14.0f.dp2px(), 0.55f)
        // The first load uses the cover chosen in onCreate, requested at 245 by 245.
        view!!.findViewById<ImageView>(R.id.iv_music_cover)
            ?.loadCircleBigImage(imageUrl.resize(245, 245))
    }

    private fun startCoverAnim() {
        // isStarted stays true while paused, so a paused spin resumes from its current angle
        // instead of starting again.
        if (coverAnim?.isStarted == true) {
            coverAnim?.resume()
        } else {
            coverAnim?.start()
        }
    }

    /**
     * true ends the animation so the next start begins again from zero; false pauses it so it can
     * resume at the same angle.
     */
    private fun pauseCoverAnim(isCancel: Boolean) {
        if (isCancel) {
            coverAnim?.cancel()
        } else {
            coverAnim?.pause()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BobbyLogUtils.i("NewFlowTest", "onDestroyView: $curPosition")
        // Resets the angle and stops the spin; if coverAnim was never used, this access creates it
        // first.
        view!!.findViewById<ImageView>(R.id.iv_music_cover)?.rotation = 0F
        coverAnim?.cancel()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {
        const val EVENT_ANIM_STATE = "cover_anim_state"
        const val EVENT_SONG_CHANGE = "event_on_song_change"
    }


}

/**
 * Writes the position into the arguments of the instance it is called on and returns that same
 * object, so call it on a new fragment before it is added, because onCreate reads the position.
 */
fun SongPagerItemFragment.newInstance(position: Int): SongPagerItemFragment {
    val fragment = this
    val args = Bundle()
    args.putInt("position", position)
    fragment.arguments = args
    return fragment
}
