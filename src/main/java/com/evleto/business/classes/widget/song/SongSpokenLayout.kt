/*
 * Shows one spoken-sentence card: a cover image, the sentence and its translation, teacher info,
 * up to two example pairs, and two audio controls that share the fragment's player. setData fills
 * every view from a WordsInfo. It wires the play button to audio and the voice bar to audio1. Both
 * click handlers and the player listeners read and write audioOne, audioTwo, isPlaying and
 * playingUrl, so only one control shows as active at a time. Tapping the active control stops
 * playback, tapping the other switches to its audio, and showVoiceText shows audioText in a popup
 * anchored to the tapped view.
 */
package com.evleto.business.classes.widget.song

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.WordsInfo
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.resizeW
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.shadow.setShadow
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.TypefaceUtil
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.imageloader.extensions.loadCircleImage
import com.evleto.general.imageloader.extensions.loadGifImage
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.popup.QMUIPopups

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.math.roundToInt

class SongSpokenLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Which of the two audio buttons started the current playback
    private var audioOne = false
    private var audioTwo = false
    /**
     * True from the moment either control starts audio until a completion, a user stop or a
     * force-stop for a different URL resets it.
     */
    private var isPlaying = false
    /**
     * URL last handed to the player; it is empty after a user stop, and the force-stop listener
     * compares against it.
     */
    private var playingUrl = ""

    init {
        addView(inflate(context, R.layout.classes_song_spoken_layout, null))
        findViewById<QMUIConstraintLayout>(R.id.cl_root).setShadow()
        // The same height is passed as the resize width when the cover image loads in setData.
        findViewById<ImageView>(R.id.iv_cover)?.layoutParams?.height =
            PadScreenAdaptUtil.getCourseImageCoverHeight()
    }


    /**
     * With a null player, the listener registrations and the play and stop calls are all skipped
     * by the safe calls, while text and images still bind.
     */
    fun setData(data: WordsInfo, fragment: AppMVVMFragment) {

        // A natural end of playback resets both indicators and clears isPlaying, whichever control
        // started it; playingUrl is left unchanged.
        fragment.player?.addPlayCompletionListener {
            findViewById<ImageView>(R.id.iv_play)?.isSelected = false
            isPlaying = false
            findViewById<ImageView>(R.id.iv_voice_playing)?.setImageResource(R.drawable.classes_ic_guide_voice_playing)
        }
        fragment.player?.addPlayForceStopListener {
            // A forced stop for the URL currently recorded is ignored, and any other value resets
            // the indicators; on a switch, playingUrl already holds the new URL before play is
            // called.
            if (it != playingUrl) {
                findViewById<ImageView>(R.id.iv_play)?.isSelected = false
                isPlaying = false
                findViewById<ImageView>(R.id.iv_voice_playing)?.setImageResource(R.drawable.classes_ic_guide_voice_playing)
            }
        }

        data.image1?.let {
            findViewById<ImageView>(R.id.iv_cover)?.loadRoundCornerImage(
                it.url.resizeW(PadScreenAdaptUtil.getCourseImageCoverHeight()),
                14,
                14
            )
        }

        data.audio?.let { audio ->
            findViewById<ImageView>(R.id.iv_play)?.setOnClickListener {
                // When idle, start this audio and mark this button as the owner.
                if (!isPlaying) {
                    audioOne = true
                    audioTwo = false
                    isPlaying = true
                    findViewById<ImageView>(R.id.iv_play)?.isSelected = true
                    playingUrl = audio.url
                    fragment.player?.play(audio.url)
                } else {
                    findViewById<ImageView>(R.id.iv_play)?.isSelected = false

                    // If the voice bar owns playback, switch to this audio instead of stopping; if
                    // this button owns it, stop and clear the state.
                    if (audioTwo) {
                        isPlaying = true
                        audioOne = true
                        audioTwo = false
                        findViewById<ImageView>(R.id.iv_play)?.isSelected = true
                        playingUrl = audio.url
                        fragment.player?.play(audio.url)
                    } else {
                        isPlaying = false
                        playingUrl = ""
                        fragment.player?.stopPlay()
                    }

                }
                // The voice bar icon is reset on every tap, so it never animates while this button
                // owns playback.
                findViewById<ImageView>(R.id.iv_voice_playing)?.setImageResource(R.drawable.classes_ic_guide_voice_playing)
            }
        }

        findViewById<TextView>(R.id.tv_english)?.text = data.sentence
        findViewById<TextView>(R.id.tv_chinese)?.text = data.translation
        findViewById<TextView>(R.id.tv_temp)?.text = data.modelTitle
        findViewById<ImageView>(R.id.iv_teacher_header)?.loadCircleImage(data.teacherAvatar)
        findViewById<TextView>(R.id.tv_teacher_name)?.text = data.teacherNickname
        // Duration is shown in whole seconds: 2500 ms becomes 2.50 and then 3s, while 1499 ms
        // rounds to 1.50 at two places and then to 2s.
        data.audio1?.let { audio ->
            var duration = BigDecimal(audio.meta.duration)
                .divide(BigDecimal(1000))
                .setScale(2, RoundingMode.HALF_UP)
                .toDouble()
                .roundToInt()
            findViewById<TextView>(R.id.tv_duration).text = "${duration}s"
            findViewById<LinearLayout>(R.id.fl_voice)?.setOnClickListener {
                // This mirrors the play button's logic with the roles swapped; the animated GIF
                // marks this bar as the active control.
                if (!isPlaying) {
                    isPlaying = true
                    audioOne = false
                    audioTwo = true
                    findViewById<ImageView>(R.id.iv_voice_playing)?.loadGifImage(R.drawable.classes_ic_guide_voice_playing_now)
                    playingUrl = audio.url
                    fragment.player?.play(audio.url)
                } else {
                    findViewById<ImageView>(R.id.iv_voice_playing)?.setImageResource(R.drawable.classes_ic_guide_voice_playing)

                    if (audioOne) {
                        isPlaying = true
                        audioTwo = true
                        audioOne = false
                        findViewById<ImageView>(R.id.iv_voice_playing)?.loadGifImage(R.drawable.classes_ic_guide_voice_playing_now)
                        playingUrl = audio.url
                        fragment.player?.play(audio.url)
                    } else {
                        isPlaying = false
                        playingUrl = ""
                        fragment.player?.stopPlay()
                    }

                }
                // The play button is deselected whichever branch ran.
                findViewById<ImageView>(R.id.iv_play)?.isSelected = false
            }

            // The text popup is offered only when audio1 exists, an activity is attached and
            // audioText is non-empty; otherwise fl_show_text keeps its layout visibility.
            fragment.activity?.let { act ->
                if (!TextUtils.isEmpty(data.audioText)) {
                    findViewById<QMUIFrameLayout>(R.id.fl_show_text)?.visibility = VISIBLE
                    findViewById<QMUIFrameLayout>(R.id.fl_show_text)?.setNoFastClick {
                        act.showVoiceText(data.audioText!!, it)
                    }
                }
            }

        }

        // Each example group becomes visible when either its sentence or its translation is
        // non-null, and a missing half leaves that TextView with its layout text.
        data.exampleSentence?.let {
            findViewById<Group>(R.id.group_example_1).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_example_en_1)?.text = it
        }

        data.exampleTranslation?.let {
            findViewById<Group>(R.id.group_example_1).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_example_cn_1)?.text = it
        }

        data.exampleSentence2?.let {
            findViewById<Group>(R.id.group_example_2).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_example_en_2)?.text = it
        }

        data.exampleTranslation2?.let {
            findViewById<Group>(R.id.group_example_2).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_example_cn_2)?.text = it
        }


    }

    /**
     * Builds a padded 14sp text view in code and shows it in a dimmed, rounded popup whose width
     * comes from PadScreenAdaptUtil, anchored to view; every size goes through dp2px so spacing
     * scales with screen density.
     */
    private fun FragmentActivity.showVoiceText(content: String, view: View) {
        val textView = TextView(this)
        textView.setLineSpacing(2f.dp2px().toFloat(), 1f)
        textView.setPadding(
            16f.dp2px(), 20f.dp2px(), 16f.dp2px(), 20f.dp2px()
        )
        textView.text = content
        textView.textSize = 14.0f
        textView.setTextColor(ContextCompat.getColor(this, R.color.font_222222))
        TypefaceUtil.getInstance().setMidTypeFace(textView)
        QMUIPopups.popup(this, PadScreenAdaptUtil.getPopupWidth())
            .preferredDirection(1)
            .view(textView)
            .bgColor(ContextCompat.getColor(this, R.color.color_fffffe))
            .offsetYIfTop(5f.dp2px())
            .offsetYIfBottom(5f.dp2px())
            .arrowSize(29f.dp2px(), 14f.dp2px())
            .edgeProtection(20f.dp2px())

            .radius(13f.dp2px())
            .dimAmount(0.6f)
            .animStyle(3)
            .show(view)

    }

}
