/*
 * Full-screen audio player that hosts one of three player fragments in R.id.content. onCreate
 * clears the requested orientation on Android 8.0 and styles the system bars. It then chooses the
 * fragment from the launch bundle or the currently playing song and may prompt the user to enable
 * notifications. Layout density is scaled against a fixed design height.
 */
package com.evleto.business_expand.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationManagerCompat

import com.evleto.business.expand.R
import com.evleto.business_expand.ui.courseaudio.CourseAudioPlayFragment
import com.evleto.business_expand.ui.radio.RadioPlayFragment
import com.evleto.business_expand.ui.song.PlaySongFragment
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.PermissionPageUtils
import com.evleto.general.core.base.BaseFragmentActivity
import com.evleto.general.core.utils.KeyValueUtil
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup

import me.jessyan.autosize.AutoSizeCompat

class MusicPlayerActivity : BaseFragmentActivity() {

    /**
     * At most one of these is set per onCreate, matching the chosen start type.
     */
    private var songFragment: PlaySongFragment? = null
    private var radioFragment: RadioPlayFragment? = null
    private var courseFragment: CourseAudioPlayFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the orientation is reset before the base class setup
        // runs.
        fixOrientation()
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.color_ffffff)
            .init()
        checkStartFragment()
        checkNotificationState()
    }

    private fun checkStartFragment() {
        val startType: String
        val playingSongInfo = MusicPlayUtil.getPlayingSongInfo()
        val songInfo = if(playingSongInfo is SongInfo) playingSongInfo else null
        val bundle = intent.getBundleExtra("bundle_name")
        // A bundle takes priority over the playing song; e.g. with no bundle and a playing
        // SongInfo of type "COURSE_AUDIO", the course fragment is loaded. Without either,
        // "RADIO_STATION" is used.
        startType = if (bundle != null) {
            bundle.getString("fragment_start_type") ?: "RADIO_STATION"
        } else {
            songInfo?.type ?: "RADIO_STATION"
        }

        // "RADIO_STATION" maps to the song fragment. Any other string loads no fragment and leaves
        // the content area empty.
        when (startType) {
            "RADIO_STATION" -> startSong(bundle)
            "RADIO_SET" -> startRadio(bundle)
            "COURSE_AUDIO" -> startCourse(bundle)
        }
    }

    private fun startSong(bundle: Bundle?) {
        // The bundle may be null, in which case the fragment gets no arguments.
        songFragment = PlaySongFragment().apply { arguments = bundle }
        songFragment?.let {
            loadRootFragment(R.id.content, it)
        }
    }

    private fun startRadio(bundle: Bundle?) {
        radioFragment = RadioPlayFragment().apply { arguments = bundle }
        radioFragment?.let {
            loadRootFragment(R.id.content, it)
        }
    }

    private fun startCourse(bundle: Bundle?) {
        courseFragment = CourseAudioPlayFragment().apply { arguments = bundle }
        courseFragment?.let {
            loadRootFragment(R.id.content, it)
        }
    }

    override fun screenAdapt(res: Resources) {
        // The cache key is computed only once, while it is still 0, and then reused for every
        // density conversion based on a 717 design height.
        if (adaptCacheKey == 0) {
            adaptCacheKey = AutoSizeCompat.getAutoConvertCacheKey(717f, false)
        }
        AutoSizeCompat.autoConvertDensityBaseOnHeight(res, 717f, adaptCacheKey)
        curDensity = res.displayMetrics.density
    }

    /**
     * 提醒打开通知
     */
    private fun checkNotificationState() {
        // This flag is written only by the cancel ("不再提醒") action, so choosing settings lets the
        // prompt appear again on the next launch.
        val remind = KeyValueUtil.getBoolean("remind_me_open_notification", false)
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && !remind) {
            XPopup.Builder(this)
                .asConfirm("打开通知提醒", "建议去【设置-应用管理-波比应用-通知管理】打开通知选项，以便您可以在通知栏使用音频的播放和停止播放功能",
                    { PermissionPageUtils(this).goIntentSetting() },
                    { KeyValueUtil.putBoolean("remind_me_open_notification", true) })
                .setCancelText("不再提醒")
                .setConfirmText("去设置")
                .show()
        }
    }

    // Android 8.0 only: reset the activity's requested orientation through reflection
    private fun fixOrientation() {
        // Only API level 26 matches; other versions skip the reflection.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            try {
                val f = Activity::class.java.getDeclaredField("mActivityInfo")
                f.isAccessible = true
                with(f.get(this) as ActivityInfo) {
                    // -1 is SCREEN_ORIENTATION_UNSPECIFIED.
                    screenOrientation = -1
                }
                f.isAccessible = false
            } catch (e: Exception) {
                // A reflection failure is only logged and creation continues.
                e.printStackTrace()
            }
        }
    }

    override fun finish() {
        super.finish()
        // No enter animation for the revealed screen; this one leaves with push_exit.
        overridePendingTransition(0, R.anim.push_exit)
    }
}
