/*
 * Runs the personalization settings, where values are read from and written back to KeyValueUtil
 * flags and config helpers and no view model is used. After the enter animation ends, labels and
 * switches are filled from stored values, and only then are the change listeners attached, so
 * setting the first checked state writes nothing back. Three rows push picker fragments, and new
 * values arrive as strings on LiveEventBus channels that update the matching labels. Turning the
 * accelerate switch on stores the flag and shows a dialog that kills the app's other processes and
 * relaunches it.
 */
package com.evleto.business.mine.ui.setting

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.singsound.Config
import com.evleto.component.core.utils.TypefaceUtil
import com.evleto.component.core.utils.helper.UseTimeConfigHelper
import com.evleto.component.core.video.VideoConfigHelper
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.component.core.widget.NavItemView
import com.evleto.component.core.widget.SwitchButton
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.utils.KeyValueUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class SettingPersonalizationFragment:AppMVVMFragment(),View.OnClickListener {
    override fun getLayoutId() = R.layout.mine_fragment_setting_personalization

    override fun initViewObservable() {
        // Each observer is tied to this fragment's lifecycle and writes the received string
        // straight into its label, so a value posted under the same key replaces the text set in
        // onEnterAnimationEnd.
        LiveEventBus.get("EVENT_SWITCH_VIDEO_KERNEL", String::class.java)
            .observe(this, { kernel ->
                requireView().findViewById<TextView>(R.id.tv_setting_kenel)?.text = kernel
            })
        LiveEventBus.get("EVENT_SWITCH_FOLLOW_UP_DIFFICULTY", String::class.java)
            .observe(this, { kernel ->
                requireView().findViewById<TextView>(R.id.tv_setting_follow_up_difficulty).text = kernel
            })
        LiveEventBus.get("EVENT_SWITCH_USE_TIME", String::class.java)
            .observe(this, { kernel ->
                requireView().findViewById<TextView>(R.id.tv_setting_use_time).text = kernel
            })
    }

    /**
     * Empty: all view setup happens in onEnterAnimationEnd.
     */
    override fun initView() {

    }

    /**
     * No view model; state lives in KeyValueUtil and the config helpers.
     */
    override fun getViewModel(): BaseViewModel<*>? {
        return null
    }

    override fun getTitle(): String {
        return "个性化设置"
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        // Each helper supplies display text for the current choice, and the event observers
        // overwrite it later when a new value is posted.
        requireView().findViewById<TextView>(R.id.tv_setting_kenel)?.text =
            VideoConfigHelper.getCnVideoPlayKernel()
        requireView().findViewById<TextView>(R.id.tv_setting_follow_up_difficulty)?.text =
            Config.getCnFollowupDifficulty()
        requireView().findViewById<TextView>(R.id.tv_setting_use_time)?.text =
            UseTimeConfigHelper.getCnConfigUseTime()
        // Checked states are restored before the listeners below are attached, so restoring them
        // neither fires a listener nor rewrites the stored flag.
        requireView().findViewById<SwitchButton>(R.id.sb_settings_accelerate_speed)?.isChecked =
            KeyValueUtil.getBoolean("NET_HTTP_DNS_OPEN", false)
        requireView().findViewById<SwitchButton>(R.id.sb_settings_parent_control)?.isChecked =
            KeyValueUtil.getBoolean("PRE_PARENT_CONTROL_ENABLE", false)

        //点击切换开关
        requireView().findViewById<SwitchButton>(R.id.sb_settings_parent_control)
            ?.setOnCheckedChangeListener { buttonView, isChecked ->
                KeyValueUtil.putBoolean("PRE_PARENT_CONTROL_ENABLE",isChecked)
            }

        requireView().findViewById<SwitchButton>(R.id.sb_stop_audio_record_manual)?.isChecked =
            KeyValueUtil.getBoolean("PRE_STOP_AUTO_RECORD", false)

        //点击切换开关
        requireView().findViewById<SwitchButton>(R.id.sb_stop_audio_record_manual)
            ?.setOnCheckedChangeListener { buttonView, isChecked ->
                KeyValueUtil.putBoolean("PRE_STOP_AUTO_RECORD",isChecked)
            }

        // Each picker row pushes its fragment and records the click itself, because these rows use
        // their own lambdas rather than onClick.
        requireView().findViewById<NavItemView>(R.id.nav_settings_kernel)?.setOnClickListener { 

            navigateFragment(SwitchVideoKernelFragment(),false)

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        requireView().findViewById<NavItemView>(R.id.nav_settings_follow_up_difficulty)?.setOnClickListener { 
            navigateFragment(SwitchFollowupDifficultyFragment(),false)

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        requireView().findViewById<NavItemView>(R.id.nav_settings_use_time)?.setOnClickListener { 
            navigateFragment(SwitchUseTimeFragment(),false)

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        //点击切换开关
        requireView().findViewById<SwitchButton>(R.id.sb_settings_accelerate_speed)
            ?.setOnCheckedChangeListener { buttonView, isChecked ->
                if (KeyValueUtil.getBoolean("NET_HTTP_DNS_OPEN", false) && isChecked) {
                } else {
                    // Reached unless the flag is already true and the switch reports checked, so a
                    // repeated on event does not store the flag again or reopen the dialog.
                    // Example: with the flag false, turning it on stores true and shows the
                    // dialog; with the flag true, turning it off stores false and shows no dialog.
                    KeyValueUtil.putBoolean("NET_HTTP_DNS_OPEN", isChecked)
                    if (isChecked) {
                        showHttpDnsPop()
                    }
                }
            }

        // The mid typeface goes on the three description texts.
        TypefaceUtil.getInstance().setMidTypeFace(requireView().findViewById<TextView>(R.id.tv_accelerate_speed_desp))
        TypefaceUtil.getInstance().setMidTypeFace(requireView().findViewById<TextView>(R.id.tv_hard_decode_desp))
        TypefaceUtil.getInstance().setMidTypeFace(requireView().findViewById<TextView>(R.id.tv_tip_auto_record))
    }

    private fun showHttpDnsPop() {
        activity?.let {
            // The dialog has only a positive button, whose action kills the app's other processes
            // and then calls AppUtils.relaunchApp(true) to restart the app.
            val builder = CorePopDialog.Builder(it)
                .titleText(resources.getString(R.string.mine_setting_accelerate_restart_to_effect))
                .positiveText(resources.getString(R.string.mine_setting_accelerate_speed_known))
                .negativeText(null)
                .positiveListener {
                    killAllCurrentProcess()
                    AppUtils.relaunchApp(true)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                .negativeListener(null).build()
            // XPopup hosts the built dialog, cast to BasePopupView. Back press or a touch outside
            // dismisses it without a restart, while the flag stays stored.
            XPopup.Builder(it)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(builder as BasePopupView)
                .show()
        }
    }

    private fun killAllCurrentProcess() {
        // Needs a context for the package name; when the fragment is detached, nothing is killed.
        val mContext = context
        // Kills processes whose names start with the package name but differ from it. For package
        // com.a, com.a:push is killed and com.a itself is kept for relaunchApp.
        if (mContext != null) {
            //获取ActivityManager 用以查看运行的进程信息
            val activityManager = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            //获取当前运行的进程集合
            val runningAppProcesses = activityManager.runningAppProcesses
            //遍历运行的APP进程
            for (appProcess in runningAppProcesses) {
                //匹配你想要的包名
                if (appProcess.processName.startsWith(mContext.packageName)) {
                    //判断进程名，排除自己
                    if (appProcess.processName != mContext.packageName) {
                        //杀掉进程
                        Process.killProcess(appProcess.pid)
                    }
                }
            }
        }
    }

    /**
     * Only records the click for analytics; the rows on this screen use the listeners set in
     * onEnterAnimationEnd.
     */
    override fun onClick(v: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
