/*
 * Shows a full-screen loading overlay for a game, with a hint text, a progress bar, a background
 * image or Lottie animation, and back and retry buttons. The init block inflates the layout, wires
 * the buttons and, on pads, moves the Lottie animation down. Callers pick the look with
 * setLoadingBackground and bind a progress bar with initProgress. They then push progress through
 * setProgress or startTimeOutProgress, which share one progressHelper. showErrorHint reveals the
 * retry button, and hide fills the bar and removes the overlay.
 */
package com.evleto.component.game.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.evleto.component.core.utils.DensityUtils
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.widget.ImageProgressView
import com.evleto.component.game.R
import com.evleto.component.game.utils.ProgressHelper
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.extensions.getColorCompat
import com.evleto.general.core.extensions.runOnUiDelay
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlin.math.abs

class GameLoadingView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Called when the retry button is tapped, after the button has been hidden.
     */
    var onClickRetryListener: OnClickListener? = null
    private var progressHelper = ProgressHelper()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context)
            .inflate(R.layout.game_widget_loading, this, true)
        // Back uses the delayed hide, so the user sees the finished state for 500 ms first.
        findViewById<ImageView>(R.id.btn_back)?.setOnClickListener {
            hide()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Setting a listener also makes the image clickable; the handler only records the click.
        findViewById<ImageView>(R.id.iv_loading)?.setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<ImageView>(R.id.btn_retry)?.let {
            it.setOnClickListener { v ->
                it.visibility = View.GONE
                onClickRetryListener?.onClick(v)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
        // A missing Lottie view or a non-margin layoutParams type throws here and is only logged,
        // leaving the margins unchanged.
        try {
            var ly = (findViewById<LottieAnimationView>(R.id.lottie_bg_loading).layoutParams as ViewGroup.MarginLayoutParams)
            if (PadScreenAdaptUtil.isPad()) {
                ly.setMargins(0, dp2px(150F), 0, 0)
            } else {
                ly.setMargins(0, 0, 0, 0)
            }
            // Assigning layoutParams again makes the view lay out with the new margins.
            findViewById<LottieAnimationView>(R.id.lottie_bg_loading).layoutParams = ly
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化进度条
     */
    fun initProgress(gameType: String?) {
        // Only "BOBBY" uses its own bar; every other value, null included, uses the general
        // loading bar.
        if ("BOBBY" == gameType) {
            progressHelper.init(findViewById<ImageProgressView>(R.id.progress_bobby_game))
        } else {
            progressHelper.init(findViewById<ImageProgressView>(R.id.progress_game_loading))
        }
        progressHelper.reset()

    }

    fun setProgress(progress: Float) {
        progressHelper.setProgress(progress)
    }

    fun startTimeOutProgress(isBobbyGame: Boolean) {
        showHint("稍等片刻，波比马上就到")
        // Timeout is in milliseconds: 8000 normally, 10000 for the Bobby game; when it runs out
        // the helper calls the delayed hide.
        var timeout = 8 * 1000
        if (isBobbyGame) {
            timeout = 10 * 1000
        }
        progressHelper.startTimeOutProgress(timeout) {
            this.hide()
        }
    }

    /**
     * 显示加载提示信息
     */
    fun showHint(msg: String) {
        findViewById<TextView>(R.id.tv_game_hint)?.let { it.text = msg }
    }

    /**
     * A null message changes nothing, and the retry button stays hidden.
     */
    fun showErrorHint(msg: String?) {
        msg?.let {
            findViewById<ImageView>(R.id.btn_retry)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_game_hint)?.text = it
        }
    }

    /**
     * progressHelper.stop runs at once in both branches, even when hiding the view waits 500 ms.
     */
    fun hide(immediate: Boolean = false) {
        SensorsEventUtil.onClickEvent("app_bobby_common_log", "GameFragment loading hide $immediate")
        if (!immediate) {
            showHint("加载完毕~")
            progressHelper.setProgress(1F)
            runOnUiDelay(500L) {
                visibility = View.GONE
                findViewById<LottieAnimationView>(R.id.lottie_bg_loading)?.cancelAnimation()
            }
        } else {
            visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottie_bg_loading)?.cancelAnimation()
        }
        progressHelper.stop()
    }

    /**
     * 设置加载动效背景
     */
    fun setLoadingBackground(gameType: String?) {
        // Both containers are hidden first; a gameType matching no branch leaves them hidden and
        // the other views untouched.
        findViewById<FrameLayout>(R.id.fl_game_bobby).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_game_course).visibility = View.GONE
        var backgroundRes: Int
        when (gameType) {
            "BOBBY" -> {
                findViewById<LottieAnimationView>(R.id.lottie_bg_loading)?.visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_game_bobby).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_game_hint)
                    ?.setTextColor(Color.parseColor("#ffffff"))
                findViewById<ImageView>(R.id.iv_loading)
                    ?.setImageResource(R.drawable.game_bobby_house_loading_bg)
                findViewById<LottieAnimationView>(R.id.lottie_bg_loading)?.visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.lottie_bg_loading)?.setAnimation(R.raw.bobby_house)
            }
            "REPEAT" -> {
                findViewById<FrameLayout>(R.id.fl_game_course).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_game_hint)
                    ?.setTextColor(Color.parseColor("#6F390B"))
                findViewById<ImageView>(R.id.iv_loading)
                    ?.setImageResource(R.drawable.game_repeat_bg_loading)
                findViewById<LottieAnimationView>(R.id.lottie_bg_loading)?.visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.lottie_bg_loading)?.setAnimation(R.raw.repeat_loading)
            }
            "NORMAL" -> {
                findViewById<FrameLayout>(R.id.fl_game_course).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_game_hint)
                    ?.setTextColor(Color.parseColor("#6F390B"))
                findViewById<LottieAnimationView>(R.id.lottie_bg_loading)?.visibility = View.GONE
                try {
                    // Kept as the result when the ratio lies closest to 2.30833.
                    backgroundRes = R.drawable.game_bg_loading
                    val ratio16_10 = 10.0 / 16.0
                    val ratio16_9 = 9.0 / 16.0
                    // Taking the larger side over the smaller gives the same ratio in portrait and
                    // landscape.
                    val max: Int = kotlin.math.max(
                            DensityUtils.getSharePrefrenceDeviceWidth(),
                        DensityUtils.getSharePrefrenceDeviceHeight()
                    )
                    val min: Int = kotlin.math.min(
                        DensityUtils.getSharePrefrenceDeviceWidth(),
                        DensityUtils.getSharePrefrenceDeviceHeight()
                    )
                    // 取最接近的宽高比对应的背景图
                    val ratio = if (max > 0 && min > 0) max * 1.0 / min else 1.0 / ratio16_9
                    // If either stored dimension is not positive, the ratio falls back to 16/9,
                    // about 1.778.
                    val distance9 = abs(ratio - 2.30833)
                    val distance10 = abs(ratio - 1.0 / ratio16_10)
                    // 4:3 wins ties, then 16:10 beats 2.30833. Example: 2000x1200 gives 1.667,
                    // with distances 0.333 to 1.33333, 0.067 to 1.6 and 0.642 to 2.30833, so 16:10
                    // is chosen.
                    if (abs(ratio - 1.33333).let {
                            it <= distance10 && it <= distance9
                        }) {
                        backgroundRes = R.drawable.game_bg_loading_4_3
                    } else if (distance10 <= distance9 && distance10 <= abs(ratio - 1.33333)) {
                        backgroundRes = R.drawable.game_bg_loading_16_10
                    }
                    // Makes the whole overlay visible again, such as after an earlier hide.
                    visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_loading)
                        ?.setImageResource(backgroundRes)
                } catch (e: Exception) {
                    // Any failure in the calculation falls back to a flat colour instead of an
                    // image.
                    findViewById<ImageView>(R.id.iv_loading)
                        ?.setBackgroundColor(getColorCompat(R.color.gameColorLoading))
                }
            }
        }

    }

}
