/*
 * Shows one numbered sentence card with its translation, a tag, an explanation text, a play/pause
 * button, a seconds label and a square-cornered progress bar tied to the fragment's shared player.
 * setData adds completion, force-stop and progress listeners when the player exists, then fills
 * the views. The click handler uses isPlaying and isFirstPlay to choose between play, restorePlay
 * and pausePlay.
 */
package com.evleto.business.classes.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.Sentence
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.shadow.setShadow
import kotlinx.android.synthetic.main.classes_song_spoken_detail_layout.view.*
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

class SongSpokenDetailLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * True while this card's audio plays; a click then pauses, and the listeners clear it.
     */
    var isPlaying = false
    /**
     * True until play has been called for this card's URL; while false, clicks resume with
     * restorePlay, and completion or a force-stop for another URL sets it back.
     */
    var isFirstPlay = true
    init {
        val view = View.inflate(context, R.layout.classes_song_spoken_detail_layout, null)
        addView(view)
        // The shadow needs cl_root from the layout added just above.
        cl_root.setShadow()
    }
    fun setData(data: Sentence, position: Int, fragment: AppMVVMFragment) {
        fragment.player?.let { player ->
            player.addPlayCompletionListener {
                // No URL check here, so any completion reported by the player resets this card.
                isFirstPlay = true
                isPlaying =  false
                iv_play.isSelected = false
                progress?.setProgress(0f)
                tv_duration?.setTextColor(fragment.resources.getColor(R.color.fon_e0e0e0))
            }
            player.addPlayForceStopListener { curPlayingUrl ->
                // Another sentence started playing: reset this one
                if (curPlayingUrl != data.audio?.url) {
                    iv_play.isSelected = false
                    isPlaying = false
                    isFirstPlay = true
                    progress?.setProgress(0f)
                    tv_duration?.setTextColor(fragment.resources.getColor(R.color.fon_e0e0e0))
                }
            }
            player.addPlayProgressListener { _, _, percent, curPlayingUrl ->
                if (curPlayingUrl == data.audio?.url) {
                    // Progress only moves while the reported URL equals this sentence's audio URL.
                    progress?.setProgress(percent.toFloat())
                }
            }
        }
        // Radius 0 gives square corners, and a max of 100 matches the percent values from the
        // progress listener.
        progress?.setRadiusDp(0f)
        progress?.setMax(100f)
        data.audio?.let { audio ->
            // Milliseconds to whole seconds
            val  duration = BigDecimal(audio.meta.duration).divide(
                BigDecimal(1000)).setScale(2, RoundingMode.HALF_UP).toDouble().roundToInt()
            // 1499 ms gives 1.50 and rounds to 2, shown as 2''; 1400 ms gives 1.40 and rounds to
            // 1.
            tv_duration.text = "${duration}''"
            iv_play?.setOnClickListener {
                if (!isPlaying) {
                    tv_duration?.setTextColor(fragment.resources.getColor(R.color.font_ff900e))
                    isPlaying = true
                    iv_play.isSelected = true
                    if (isFirstPlay) {
                        isFirstPlay = false
                        fragment.player?.play(audio.url)
                    } else {
                        fragment.player?.restorePlay()
                    }
                } else {
                    tv_duration?.setTextColor(fragment.resources.getColor(R.color.fon_e0e0e0))
                    isPlaying = false
                    iv_play.isSelected = false
                    fragment.player?.pausePlay()
                }
            }
        }
        // position is zero-based, so the first card reads 1.
        tv_order?.text = "${position + 1}"
        tv_english_sentence?.text = data.sentence
        tv_chinese_sentence?.text = data.translation
        tv_temp?.text = data.tag
        tv_expand_des?.text = data.text
    }
}
