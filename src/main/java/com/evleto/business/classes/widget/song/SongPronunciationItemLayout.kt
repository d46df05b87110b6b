/*
 * Shows one sentence row that starts as a compact text view and expands into a recording panel
 * with a height animation. setData fills the texts, passes the sentence to the record layout and
 * subscribes to the shared "SongPronunciation" bus. After the first layout pass it measures both
 * heights, collapses the container and installs the click handler. A click broadcasts this row's
 * position so that every other row stops playback and collapses, and then this row expands. When
 * the animation ends, the row posts its window y position.
 */
package com.evleto.business.classes.widget.song

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.AudioEvent
import com.evleto.business.classes.data.bean.Sentence
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.general.core.log.BobbyLogUtils
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * pronunciation item layout
 *
 * Shows the base layout; on click it expands to the record layout.
 */
class SongPronunciationItemLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context,attrs,defStyleAttr) {

    /**
     * Row index that is compared against positions posted on the "SongPronunciation" bus; every
     * setData call overwrites it.
     */
    internal var currentPosition = 0
    /**
     * Laid-out height of the base layout; the expand animation starts from it and collapsing
     * resets the container to it.
     */
    private var baseHeight = 0
    /**
     * Laid-out height of the record panel; the expand animation ends at it.
     */
    private var songHeight = 0
    private var isLastPos = false
    init {
        val itemView = View.inflate(context, R.layout.classes_song_pronunciation_item_layout, null)
        addView(itemView)
    }

    fun setData(data: Sentence,position:Int, isLast: Boolean, fragment: AppMVVMFragment,startTime:Long) {
        // Tags the sentence before it is handed to the record layout, so the record layout
        // receives it already marked.
        data.audioRecordType = "SONG_READ"
        currentPosition = position
        isLastPos = isLast
        findViewById<TextView>(R.id.tv_base_english)?.text = data.sentence
        findViewById<TextView>(R.id.tv_base_chinese)?.text = data.translation
        findViewById<SongAudioRecordLayout>(R.id.song_audio_record)?.pronunciation(data,fragment,startTime)

        observable(fragment)

        // Deferred until after layout; heights read earlier would still be 0.
        post {
            baseHeight = findViewById<LinearLayout>(R.id.ll_base).height
            findViewById<FrameLayout>(R.id.fl_container)?.layoutParams?.height =baseHeight

            // Read before the panel is set to GONE just below, while it still has its laid-out
            // height.
            songHeight = findViewById<SongAudioRecordLayout>(R.id.song_audio_record).height
            BobbyLogUtils.i(
                "SongLayoutTest",
                "pos: $position,baseHeight: $baseHeight,songHeight: $songHeight"
            )
            findViewById<SongAudioRecordLayout>(R.id.song_audio_record).visibility = View.GONE
            // The posted position makes every other row collapse in observable, while this row
            // ignores its own position and expands.
            setNoFastClick {
                //其他打开的关闭
                LiveEventBus.get<Any>("SongPronunciation").post(currentPosition)
                showRecordLayout()
            }
            //auto click
            if (position == 0){
                // Only the first row listens for "pronunciation"; each event clicks it after 300
                // ms, which opens the first sentence without user input.
                LiveEventBus.get<Any>("pronunciation").observe(fragment as LifecycleOwner){
                    postDelayed({
                        performClick()
                    },300)
                }
            }
        }
    }

    private fun observable(fragment: AppMVVMFragment) {
        LiveEventBus.get("SongPronunciation",Int::class.java).observe(fragment as LifecycleOwner) {
            // Example: row 2 is clicked and posts 2, so rows 0, 1 and 3 stop the player, cancel
            // SingSound, post AudioEvent(0,false) and collapse, while row 2 does nothing here; a
            // null value collapses every row.
            if (it == null || it != currentPosition) {
                //暂停
                fragment.player?.stopPlay()
                //暂停录音播放
                SingSoundHelper.getInstance().cancel()
                //其他录音的关闭
                LiveEventBus.get<Any>("audio_record").post(AudioEvent(0,false))
                hideRecordLayout()
            }
        }
    }

    /**
     * 显示播放录音layout，隐藏基础layout
     */
    fun showRecordLayout() {
        // Returns early when the row is already expanded, so repeated clicks do not restart the
        // animation.
        if (findViewById<LinearLayout>(R.id.ll_base)?.visibility == View.INVISIBLE)
            return
        if (findViewById<SongAudioRecordLayout>(R.id.song_audio_record)?.visibility == View.VISIBLE)
            return
        findViewById<LinearLayout>(R.id.ll_base)?.visibility = View.INVISIBLE
        findViewById<SongAudioRecordLayout>(R.id.song_audio_record)?.visibility = View.VISIBLE
        // The container still holds baseHeight at this point, so the newly visible panel stays
        // clipped until the animator grows it.
        post {
            showAnim(baseHeight, songHeight)
        }
    }

    /**
     * 显示基础layout，隐藏播放录音layout
     */
    fun hideRecordLayout() {
        findViewById<LinearLayout>(R.id.ll_base)?.visibility = View.VISIBLE
        findViewById<SongAudioRecordLayout>(R.id.song_audio_record)?.visibility = View.GONE
        // Collapsing happens at once, with no animation.
        findViewById<FrameLayout>(R.id.fl_container)?.layoutParams?.height = baseHeight
    }

    private fun showAnim(baseHeight: Int, targetHeight: Int) {
        val animator = ValueAnimator.ofInt(
            baseHeight, targetHeight
        )
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            BobbyLogUtils.i("SongValueAnimate",value.toString())
            // Example: with baseHeight 120 and songHeight 300, the container height runs from 120
            // to 300 over 400 ms, and requestLayout on each frame makes every new height take
            // effect.
            findViewById<FrameLayout>(R.id.fl_container)?.layoutParams?.height = value
            findViewById<FrameLayout>(R.id.fl_container)?.requestLayout()
        }
        animator.duration = 400
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                val location = IntArray(2)
                this@SongPronunciationItemLayout.getLocationInWindow(location)
                // Posts this row's y in window coordinates once it is fully expanded, so a
                // "scroll_y" listener can bring the row into view.
                LiveEventBus.get<Any>("scroll_y").post(location[1])
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }
}
