/*
 * A course guide header widget that shows a title image, a module title, the teacher's avatar and
 * name, a playable teacher audio clip with its length in seconds, and an optional popup with the
 * audio's text. The two public setters differ only in which title image and audio pair they pass
 * to showData. Playback goes through the fragment's player. The isPlaying flag is toggled by
 * clicks and cleared by the player's completion and force-stop listeners, which keeps the voice
 * icon in step with playback.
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.Audio
import com.evleto.business.classes.data.bean.CourseModelInfo
import com.evleto.business.classes.data.bean.Image
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.imageloader.extensions.loadCircleImage
import com.evleto.general.imageloader.extensions.loadGifImage
import com.evleto.general.imageloader.extensions.loadImage
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

class SongGuideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * True from a click that starts playback until the next stop click, completion or qualifying
     * force stop, and it decides whether a click plays or stops.
     */
    private var isPlaying = false

    init {
        addView(View.inflate(context, R.layout.classes_song_guide_layout, null))
    }

    fun setData(data: CourseModelInfo, fragment: AppMVVMFragment) {
        showData(data, data.titleImage, data.audio, fragment)
    }

    fun setData1(data: CourseModelInfo, fragment: AppMVVMFragment) {
        showData(data, data.titleImage1, data.audio1, fragment)
    }

    private fun showData(data: CourseModelInfo, titleImage: Image?, audio: Audio?, fragment: AppMVVMFragment) {
        val player = fragment.player
        // Listeners are added on each showData call, and only when the fragment has a player; on
        // completion the icon goes back to the static drawable.
        player?.addPlayCompletionListener {
            isPlaying = false
            findViewById<ImageView>(R.id.iv_voice_playing)?.setImageResource(R.drawable.classes_ic_guide_voice_playing)
        }
        player?.addPlayForceStopListener {
            // The flag is reset only when the value passed to the listener differs from this
            // audio's url.
            if (it != audio?.url) {
                isPlaying = false
                findViewById<ImageView>(R.id.iv_voice_playing)?.setImageResource(R.drawable.classes_ic_guide_voice_playing)
            }
        }
        if (titleImage != null) {
            findViewById<ImageView>(R.id.iv_type_name)?.visibility = visibility
            findViewById<ImageView>(R.id.iv_type_name)?.loadImage(titleImage.url.resize(159, 76))
        }
        data.modelTitle?.let {
            findViewById<TextView>(R.id.tv_guide_name)?.text = it
        }
        data.teacherAvatar?.let {
            findViewById<QMUIRadiusImageView>(R.id.iv_teacher_header)?.loadCircleImage(it.resize(67, 67))
        }
        data.teacherNickname?.let {
            findViewById<TextView>(R.id.tv_teacher_name)?.text = it
        }
        audio?.let {
            // Divides the meta duration by 1000, rounds half-up to two places, then rounds to a
            // whole number, so 12345 gives 12.35 and then 12, and 12500 gives 13. Dividing by 1000
            // always terminates, so divide without a scale does not throw.
            val duration = BigDecimal(it.meta.duration)
                .divide(BigDecimal(1000))
                .setScale(2, RoundingMode.HALF_UP)
                .toDouble()
                .roundToInt()
            findViewById<TextView>(R.id.tv_duration)?.text = "${duration}s"
            // When idle, a click starts the animated GIF and plays the url, and otherwise it
            // restores the static icon and stops the player. The analytics click is recorded
            // either way.
            findViewById<LinearLayout>(R.id.ll_teacher_audio)?.setOnClickListener { view ->
                if (!isPlaying) {
                    isPlaying = true
                    findViewById<ImageView>(R.id.iv_voice_playing)?.loadGifImage(R.drawable.classes_ic_guide_voice_playing_now)
                    fragment.player?.play(it.url)
                } else {
                    isPlaying = false
                    findViewById<ImageView>(R.id.iv_voice_playing)?.setImageResource(R.drawable.classes_ic_guide_voice_playing)
                    fragment.player?.stopPlay()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
        // The text button is shown only when the fragment is attached to an activity and audioText
        // is non-empty, and that empty check is what makes the non-null assertion below hold.
        fragment.activity?.let { activity ->
            if (!TextUtils.isEmpty(data.audioText)) {
                findViewById<QMUIFrameLayout>(R.id.fl_show_text)?.visibility = VISIBLE
                findViewById<QMUIFrameLayout>(R.id.fl_show_text)?.setNoFastClick {
                    showVoiceText(activity, data.audioText!!, it)
                }
            }
        }
    }

    /**
     * Builds a padded TextView holding the text and shows it in a dimmed QMUI popup anchored to
     * the clicked view, with the popup width taken from PadScreenAdaptUtil.
     */
    private fun showVoiceText(activity: FragmentActivity, audioText: String, it: View) {
        val textView = TextView(activity)
        textView.setLineSpacing(dp2px(2F).toFloat(), 1F)
        textView.setPadding(dp2px(16F), dp2px(20F), dp2px(16F), dp2px(20F))
        textView.text = audioText
        textView.textSize = 14F
        textView.setTextColor(ContextCompat.getColor(activity, R.color.font_222222))
        QMUIPopups.popup(activity, PadScreenAdaptUtil.getPopupWidth())
            .preferredDirection(1)
            .view(textView)
            .bgColor(ContextCompat.getColor(activity, R.color.color_fffffe))
            .offsetYIfTop(dp2px(5F))
            .offsetYIfBottom(dp2px(5F))
            .arrowSize(dp2px(29F), dp2px(14F))
            .edgeProtection(dp2px(20F))
            .radius(dp2px(13F))
            .dimAmount(0.6f)
            .animStyle(3)
            .show(it)
    }
}
