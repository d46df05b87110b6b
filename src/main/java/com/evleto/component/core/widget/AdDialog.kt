/*
 * Shows an ad popup whose QR code or caption area depends on adInfo.style, and turns a tap on the
 * ad image into an action chosen by adInfo.type: a game screen, an in-app event, a web page
 * carrying the user token, or a mini program. Most handled actions end in dismiss(). Every
 * dismissal reaches doAfterDismiss, which asks DialogQueueManager for the next queued popup, so
 * popups appear one after another. Width comes from PadScreenAdaptUtil instead of the popup
 * default.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.evleto.component.core.R
import com.evleto.component.core.base.bean.AdInfo
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.getNavigationFragment
import com.evleto.component.core.router.navigateBobbyGame
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.DialogQueueManager
import com.evleto.component.core.utils.InstallUtils
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.webview.WebViewManager
import com.evleto.component.core.webview.function.MiniProgram
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.extensions.urlFormat
import com.evleto.general.imageloader.extensions.loadImage
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * The fragment is the host used for in-app navigation from the tap handler. adInfo is only read
 * here, never changed.
 */
class AdDialog(context: Context, private val adInfo: AdInfo, private val fragment: BaseFragment) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.core_dialog_ad_layout

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<ImageView>(R.id.iv_close)?.setNoFastClick {
            dismiss()
        }
        adInfo.image?.let {
            findViewById<ImageView>(R.id.iv_ad)?.loadImage(it, R.drawable.core_ic_ad_image_place_holder)
        }
        // Style 2 shows the QR code and hides the caption. Style 3 shows the caption text and
        // hides the QR code. Any other style, for example 1 or null, only hides the QR code and
        // leaves ad_text as the layout defines it.
        if (adInfo.style == 2) {
            findViewById<ImageView>(R.id.iv_qrcode)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.ad_text)?.visibility = View.GONE
            adInfo.qrcode?.let {
                findViewById<ImageView>(R.id.iv_qrcode)?.loadImage(it)
            }
        } else if (adInfo.style == 3) {
            findViewById<ImageView>(R.id.iv_qrcode)?.visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.ad_text)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.ad_text)?.text = adInfo.text
        } else {
            findViewById<ImageView>(R.id.iv_qrcode)?.visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_ad)?.setOnClickListener {
            SensorsEventUtil.onClickEvent("app_course_ad_btn_click")
            // A null or empty type means the image has no action. The tap is still tracked, and
            // the early return keeps the dialog open and skips the tracking call at the end, so
            // tracking runs once.
            if (TextUtils.isEmpty(adInfo.type)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            when (adInfo.type) {
                "bobbyCabin" -> {
                    fragment.navigateBobbyGame()
                    dismiss()
                }
                "appPage" -> {
                    // Only the classList link posts the tab-switch event and closes the dialog.
                    // Any other appPage link leaves the dialog open with nothing done.
                    if (adInfo.link.equals("classList")) {
                        LiveEventBus.get<String>("EVENT_SWITCH_TO_CLASS").post("newClassList")
                        dismiss()
                    }
                }
                "web" -> {
                    // A null link does nothing and the dialog stays open. Otherwise urlFormat adds
                    // userToken and then classId, and a null classId is passed as an empty string.
                    adInfo.link?.let { link ->
                        var url = link.urlFormat("userToken", AccountManager.getInstance().token)
                        url = url.urlFormat("classId", adInfo.classId ?: "")
                        WebViewManager.startWebActivity(context, url)
                        dismiss()
                    }
                }
                "wxmp" -> {
                    // When the com.tencent.mm package is missing, only an appPage fallback whose
                    // path is teacher navigates in-app to /mine/teacher. Every other case shows a
                    // toast.
                    val isInstall = InstallUtils.isAppInstalled(context, "com.tencent.mm")
                    if (!isInstall) {
                        if (adInfo.type2 == "appPage") {
                            if (adInfo.type2Options?.path == "teacher") {
                                val navigationFragment = getNavigationFragment("/mine/teacher") as BaseFragment
                                fragment.navigateFragment(navigationFragment, false)
                            } else {
                                Toast.makeText(context, "系统检测到未安装微信", Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toast.makeText(context, "系统检测到未安装微信", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        // With the package installed, three fixed ids each log their own click
                        // event before the mini program opens. Any other id logs nothing extra.
                        adInfo.id?.let { id ->
                            if (id == "20250001") {
                                SensorsEventUtil.onClickEvent("adult_bobby_app_add_teacher_popup_click")
                            } else if (id == "20250002") {
                                SensorsEventUtil.onClickEvent("adult_bobby_app_reserve_livestream_click")
                            } else if (id == "20250003") {
                                SensorsEventUtil.onClickEvent("adult_bobby_app_watch_livestream_click")
                            }
                        }
                        adInfo.typeOptions?.let {
                            val mini = MiniProgram(context)
                            // A missing appid or path is passed as an empty string rather than
                            // skipping the call.
                            mini.openMiniProgram(it.appid ?: "", it.path ?: "")
                        }
                    }
                    // Runs on every wxmp tap, whether the mini program opened, in-app navigation
                    // happened or only a toast was shown.
                    dismiss()
                }
            }
            // Reached for every non-empty type, including unknown ones that do nothing else.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Runs after each dismissal, whether from the close icon or an ad action.
        DialogQueueManager.getInstance().showNext()
    }

    override fun getMaxWidth(): Int = PadScreenAdaptUtil.getPopupWidth()
}
