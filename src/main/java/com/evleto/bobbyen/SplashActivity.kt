/*
 * Runs the launch screen and holds startup until privacy consent is stored. With consent already
 * stored, it starts the SDKs and plays a bundled raw video. Otherwise PrivacyPolicyPopup is shown:
 * agree does the same two steps, and disagree finishes the activity. When the video completes or
 * fails, or its setup throws, showGuide passes on any push message and registers a StartupSdkUtil
 * listener, which opens home or GuideActivity and finishes this screen.
 */
package com.evleto.bobbyen

import android.app.Application
import android.content.Intent
import android.graphics.PixelFormat
import android.media.AudioManager
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.bobbyen.widget.PrivacyPolicyListener
import com.evleto.bobbyen.widget.PrivacyPolicyPopup
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.constant.AppConstant
import com.evleto.component.core.extensions.fullScreen
import com.evleto.component.core.providers.IPushProvider
import com.evleto.component.core.sdk.StartupSdkUtil
import com.evleto.general.core.utils.DeviceUtils
import com.evleto.component.core.utils.LaunchUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.lxj.xpopup.XPopup
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.cyvonex.appengine.utils.SharePreUtil

import kotlinx.android.synthetic.main.activity_splash.*

import me.jessyan.autosize.internal.CancelAdapt

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class  SplashActivity: AppCompatActivity(), CancelAdapt {

    /**
     * True only when the ringer is in normal mode, and read at prepare time to decide muting. The
     * default false means silent, vibrate or any other mode plays the video muted.
     */
    private var isRing = false
    private var privacyPolicyPopup: PrivacyPolicyPopup? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // When the launch only brought an existing task to the front, this extra splash instance
        // closes at once and skips device, volume and consent setup.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        isPhone()
        fullScreen(this)
        window.setFormat(PixelFormat.TRANSPARENT)
        setVolumeByCurrentMobileMode()
        // Reads the same key that PrivacyPolicyPopup writes after agree, so the popup appears only
        // until the user accepts once.
        if (KeyValueUtil.getBoolean("is_agree_policy_cyvonex", false)) {
            StartupSdkUtil.initSDKByAgreePrivacy(BobbyApplication.getInstance() as Application)
            initVideo()
        } else {
            showPrivacyPopup()
        }

    }

    private fun isPhone(){
        if (this.let { DeviceUtils.isPhone(it) }) {
            SharePreUtil.saveStringData(this, "modType", "phone")
        } else {
            SharePreUtil.saveStringData(this, "modType", "pad")
        }
    }

    private fun setVolumeByCurrentMobileMode() {
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> isRing = true
            AudioManager.RINGER_MODE_SILENT -> isRing = false
            AudioManager.RINGER_MODE_VIBRATE -> isRing = false
            else -> {

            }
        }
    }

    /**
     * Selects the Exo2 manager and enables raw playback before setUp, because the source is a raw
     * resource URI. Any exception during this setup skips the video and goes on through showGuide.
     */
    private fun initVideo(){
        try {
            val url = RawResourceDataSource.buildRawResourceUri(R.raw.splash_video).toString()
            PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
            GSYVideoManager.instance().enableRawPlay(applicationContext)
            video_view.setUp(url, false, "")
            video_view.keepLastFrame = true
            // Both a play error and natural completion lead to showGuide, so a broken video does
            // not stop the launch flow.
            video_view.videoAllCallBack = object : GSYSampleCallBack() {
                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                    showGuide()
                }
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    // Mute can only be set through GSYVideoBaseManager, so other manager types are
                    // left unchanged.
                    if (video_view.gsyVideoManager is GSYVideoBaseManager) {
                        val videoBaseManager = video_view.gsyVideoManager as GSYVideoBaseManager
                        videoBaseManager.setNeedMute(!isRing)
                    }
                }
                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                    showGuide()
                }
                }
            video_view.startPlayLogic()
        } catch (e: Exception) {
            e.printStackTrace()
            showGuide()
        }
    }

    override fun onDestroy() {
        GSYVideoManager.releaseAllVideos()
        container?.removeAllViews()
        PlayerFactory.setPlayManager(null)
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Passing zero for both animations removes the exit transition on every finish call,
        // including the early one in onCreate.
        overridePendingTransition(0, 0)
    }

    /**
     * Does not open the guide itself. It hands any BUNDLE_PUSH_CUSTOM_MSG extra to the push
     * provider and leaves navigation to initSdkListen.
     */
    private fun showGuide() {
        intent?.run {
            getStringExtra("BUNDLE_PUSH_CUSTOM_MSG")?.let {
                (ARouter.getInstance().build("/push/provider").navigation() as? IPushProvider)?.handleCustomMessage(this@SplashActivity,it)
            }
        }
        initSdkListen()
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the web pages opened by the popup's links.
        LaunchUtils.stopColdRecord()
    }


    private fun initSdkListen(){
        // When StartupSdkUtil invokes this block, it uploads the cold time and opens home if the
        // guide flag is set, or GuideActivity if not. It then always finishes the splash.
        StartupSdkUtil.listen {
            LaunchUtils.uploadColdTime()
            if (KeyValueUtil.getBoolean(AppConstant.KEY_IS_SHOW_GUIDE, false)) {
                ARouter.getInstance().build("/app/home").navigation()
            } else {
                startActivity(Intent(this@SplashActivity, GuideActivity::class.java))
            }
            this@SplashActivity.finish()
        }
    }

    private fun showPrivacyPopup() {
        // The popup is created once and reused. The isShown check keeps a second XPopup from being
        // stacked over a visible one.
        if (null == privacyPolicyPopup) {
            privacyPolicyPopup = PrivacyPolicyPopup(
                this,
                object : PrivacyPolicyListener {
                    override fun agree() {
                        StartupSdkUtil.initSDKByAgreePrivacy(BobbyApplication.getInstance() as Application)
                        initVideo()
                    }
                    override fun disagree() {
                        finish()
                    }
                }
            )
        }
        privacyPolicyPopup?.run {
            if (!isShown) {
                // Back press and outside taps cannot dismiss it, so only the agree or disagree
                // buttons close the popup.
                XPopup.Builder(this@SplashActivity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(privacyPolicyPopup)
                    .show()
            }
        }
    }
}
