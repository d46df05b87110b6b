/*
 * Shows a full-screen rest page that blocks the app while a usage-time limit is in force, scaled
 * against a 375 design height for landscape. onCreate pauses the shared music player, marks the
 * page as shown, reads the countdown length from the intent, then starts the countdown and
 * requests a random song. The page ends only when the countdown completes or the parent-control
 * dialog reports true. Both exits clear the shown flag, post start_count_down_process across
 * processes and finish. Lifecycle callbacks pause, resume and release the looping audio player,
 * the Lottie animation and both subscriptions.
 */
package com.evleto.component.core.base.limit

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.LogUtils
import com.evleto.component.core.R
import com.evleto.component.core.base.bean.RandomSong
import com.evleto.component.core.exo.BobbyAudioPlayer
import com.evleto.component.core.extensions.fullScreen
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager
import com.evleto.component.core.net.service.ApiManager
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.google.android.exoplayer2.Player
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import me.jessyan.autosize.AutoSizeCompat

class UseTimeLandActivity : FragmentActivity() {
    /**
     * Created lazily by initPlayer once a song URL arrives, so it stays null if the request fails
     * or returns no audio.
     */
    private var exoPlayer: BobbyAudioPlayer? = null
    /**
     * Countdown subscription, replaced by countDown and disposed in onDestroy.
     */
    private var mDisposable: Disposable? = null
    /**
     * Captured in doOnSubscribe so onDestroy can cancel a song request that is still in flight.
     */
    private var musicDisposable: Disposable? = null
    /**
     * Seconds to count down; 180 is only a fallback, overwritten from the intent in onCreate
     * before countDown reads it.
     */
    private var countDownTime = 180L

    override fun onCreate(savedInstanceState: Bundle?) {
        // Converted before super.onCreate so the layout inflated below is scaled against the
        // height-based density.
        AutoSizeCompat.autoConvertDensityBaseOnHeight(resources, 375f)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_fragment_use_time_limit)

        ImmersionBar.with(this)?.apply {
            hideBar(BarHide.FLAG_HIDE_BAR)
        }?.init()

        initView()
        // The shared player is paused so its music does not play over this page's own track, and
        // the bus event tells its observers.
        if (MusicPlayerManager.getInstance().isPlaying) {
            MusicPlayerManager.getInstance().pausePlay()
            LiveEventBus.get("music_is_paying", String::class.java).post(null)
        }
        UseTimeUtil.setPageShow(true)
        // Must be read before countDown(), which uses countDownTime both as the tick count and to
        // compute the remaining time.
        countDownTime =
            intent.getLongExtra("use_time_util_bundle_count_down_time", 180L)
        LiveEventBus.get<Boolean>("dialog_is_showing_process").postAcrossProcess(true)
        countDown()
        getMusicListAndPlay()
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // Reapplied for every view the activity inflates so each one uses the same height-based
        // density as onCreate.
        AutoSizeCompat.autoConvertDensityBaseOnHeight(resources, 375f)
        return super.onCreateView(name, context, attrs)
    }

    private fun initView() {
        val ivBg = findViewById<ImageView>(R.id.iv_bg)
        ivBg.setNoFastClick {
            fullScreen(this@UseTimeLandActivity)
        }

        val tvClose = findViewById<TextView>(R.id.tv_close)
        tvClose.setNoFastClick {
            showParentControl()
        }
    }

    private fun showParentControl() {
        // Only a true result releases the page, using the same exit steps as countdown completion;
        // false leaves the rest page up.
        val parentControlLimitDialog = ParentControlLimitDialog(this, true) {
            if (it) {
                UseTimeUtil.setPageShow(false)
                LiveEventBus.get<Boolean>("start_count_down_process").postAcrossProcess(true)
                finish()
            }
        }
        XPopup.Builder(this).asCustom(parentControlLimitDialog).show()
    }

    private fun countDown() {
        val simpleDateFormat = SimpleDateFormat("mm:ss", Locale.getDefault())
        // Any earlier countdown is disposed first so two timers never update the label or finish
        // the page.
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable?.dispose()
        }
        // intervalRange emits countDownTime values starting at 1, the first at once and then one
        // per second, so value n leaves countDownTime - n seconds. With 180 the first tick shows
        // 02:59 and value 180 shows 00:00, followed by completion. A countDownTime of 0 emits
        // nothing and completes at once.
        this.mDisposable = Observable
            .intervalRange(1L, countDownTime, 0, 1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                UseTimeUtil.setBackgroundStartTime()
                val mmss: String =
                    simpleDateFormat.format((countDownTime - it) * 1000)
                findViewById<TextView>(R.id.tv_close).text = "关闭休息模式 $mmss"
            }
            .doOnComplete {
                // The end of the rest period takes the same exit path as a successful
                // parent-control check.
                UseTimeUtil.setPageShow(false)
                LiveEventBus.get<Boolean>("start_count_down_process").postAcrossProcess(true)
                finish()
            }
            .doOnError {
                LogUtils.iTag("UseTimeUtil", it.message.toString())
            }
            .subscribe()
    }

    override fun onResume() {
        super.onResume()
        findViewById<LottieAnimationView>(R.id.bobby).resumeAnimation()
        // exoPlayer stays null until the song request succeeds, so before that only the animation
        // resumes.
        exoPlayer?.start()
    }

    override fun onPause() {
        super.onPause()

        exoPlayer?.pause()
        findViewById<LottieAnimationView>(R.id.bobby).pauseAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called once more on teardown, whichever path closed the page.
        UseTimeUtil.setBackgroundStartTime()
        exoPlayer?.release()
        findViewById<LottieAnimationView>(R.id.bobby).cancelAnimation()
        // Without disposal the countdown could still call finish and touch views after
        // destruction, and a late song response could create a player that nothing releases.
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable?.dispose()
        }
        if (musicDisposable != null && !musicDisposable!!.isDisposed) {
            musicDisposable?.dispose()
        }
    }

    /**
     * Left empty so the back key cannot leave the rest page; the only exits are the countdown or
     * the dialog.
     */
    override fun onBackPressed() {

    }

    private fun getMusicListAndPlay() {
        ApiManager.getInstance().getRandomSong()
            .compose(Transformer.switchSchedulers())
            .doOnSubscribe { disposable: Disposable ->
                musicDisposable = disposable
            }
            .subscribe(object : DataObserver<RandomSong>() {
                // A RandomSong with null audio is dropped by initPlayer, leaving the page silent.
                override fun onSuccess(data: RandomSong) {
                    initPlayer(data.audio)
                }

                // Failures are only logged; the countdown carries on without music.
                override fun onError(errorMsg: String) {
                    LogUtils.iTag("MusicList", "Error:$errorMsg")
                }
            })
    }

    private fun initPlayer(url: String?) {
        url ?: return
        // Built once and reused on later calls, with repeat-all so the single track loops for the
        // whole countdown.
        if (exoPlayer == null) {
            exoPlayer = BobbyAudioPlayer(false).also {
                it.setRepeatMode(Player.REPEAT_MODE_ALL)
            }
        }
        exoPlayer?.play(url)
    }

}
