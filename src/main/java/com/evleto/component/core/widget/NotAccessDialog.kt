/*
 * Shows a centred popup for locked content that plays a bundled sound and offers either an image
 * panel or a jump button, opening a mini program or a logged-in web page. initPopupContent builds
 * the whole view: it picks which controls are visible, loads the images, starts the sound, wires
 * the clicks and subscribes to a bus event. The BobbyMediaPlayer is shared between that setup, the
 * bus observer and onDismiss, and onDismiss removes the observer and drops the player.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer

import com.evleto.component.core.R
import com.evleto.component.core.base.bean.LevelMsg
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.musicplayer.player.BobbyMediaPlayer
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.InstallUtils
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.utils.StringUtils
import com.evleto.component.core.webview.WebViewManager
import com.evleto.component.core.webview.function.MiniProgram
import com.evleto.general.core.extensions.urlFormat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.CenterPopupView
import com.cyvonex.appengine.utils.SharePreUtil

class NotAccessDialog(
    context: Context,
    val levelMsg: LevelMsg,
) :
    CenterPopupView(context) {

    /**
     * Raw resource id of the sound, assigned in initPopupContent and turned into an
     * android.resource URI just before playback.
     */
    var coursePlay = 0
    var player: BobbyMediaPlayer? = null
    var clickTag: String? = null

    override fun getImplLayoutId(): Int {
        return R.layout.core_dialog_not_access_layout
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // A new player is made each time the content is set up; it is released either by the bus
        // event or in onDismiss.
        player = BobbyMediaPlayer(context)
        findViewById<ImageView>(R.id.iv_not_access_ad)?.setBackgroundResource(R.drawable.core_ic_level_no)
        coursePlay = R.raw.level_no
        clickTag = "adult_bobby_app_locked_up_course_details_click"
        // The jump button is hidden and the image panel shown when the device is a pad, when the
        // com.tencent.mm package is not installed, or when either the app id or the path of
        // levelMsg is empty; the mini program branch of the jump click therefore only has a
        // visible button when all of these values are present.
        if ((PadScreenAdaptUtil.isPad() || !InstallUtils.isAppInstalled(
                context,
                "com.tencent.mm"
            ) || TextUtils.isEmpty(levelMsg.wechatAppId)) || TextUtils.isEmpty(levelMsg.wechatAppPath)
        ) {
            findViewById<LinearLayoutCompat>(R.id.linear_not_access_add).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_not_access_jump).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(R.id.linear_not_access_add).visibility = View.GONE
            findViewById<TextView>(R.id.tv_not_access_jump).visibility = View.VISIBLE
        }

        val showRight = SharePreUtil.getBooleanData(
            context,
            "key_show_activated_right", false
        )
        // When the stored flag is true it overrides the choice above: the coupon image and panel
        // are hidden and the jump button always shows, later routing to jumpDetail instead of the
        // mini program.
        if (showRight) {
            findViewById<ImageView>(R.id.img_not_access_coupon).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.linear_not_access_add).visibility = View.GONE
            findViewById<TextView>(R.id.tv_not_access_jump).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_not_access_jump).text = "查看详情"
        } else {
            // Images are loaded only in the non-flag branch; panel visibility stays as decided by
            // the earlier device and app check.
            com.hpplay.glide.Glide.with(context)
                .load(levelMsg.promoImage)
                .into(findViewById<ImageView>(R.id.img_not_access_coupon))
            com.hpplay.glide.Glide.with(context)
                .load(levelMsg.image)
                .into(findViewById<ImageView>(R.id.img_not_access_add))
            findViewById<TextView>(R.id.tv_not_access_jump).text = "立即领取"
        }
        // An empty boldText hides the content line entirely rather than showing a blank one.
        if (TextUtils.isEmpty(levelMsg.boldText)) {
            findViewById<TextView>(R.id.tv_not_access_content)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_not_access_content)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_not_access_content)?.text =
                StringUtils.getNotNullStringReplaceWrapTrim(levelMsg.boldText)
        }
        player?.setDataSource("android.resource://" + context.packageName + "/" + coursePlay)
        player?.start()
        findViewById<ImageView>(R.id.iv_not_access_close)?.setNoFastClick {
            dismiss()
        }
        // The click reads showRight captured at setup, so changing the preference while the popup
        // is open does not change the target. The popup is dismissed after either branch, even
        // when jumpDetail does nothing.
        findViewById<TextView>(R.id.tv_not_access_jump)?.setNoFastClick {
            SensorsEventUtil.onClickEvent("adult_bobby_app_locked_popup_jump_to_applet_click")
            if (showRight) {
                jumpDetail()
            } else {
                MiniProgram(context).openMiniProgram(
                    levelMsg.wechatAppId,
                    levelMsg.wechatAppPath
                )
            }
            dismiss()
        }
        // observeForever is not tied to a lifecycle, so the matching removeObserver in onDismiss
        // is what stops this observer outliving the popup.
        LiveEventBus.get("event_exchange_dialog_level", Boolean::class.java)
            .observeForever(mListenGameObserver)
    }

    /**
     * Does nothing when linkUrl is empty. Otherwise it passes the URL, formatted with the
     * userToken key and the current account token, plus a login flag, to the web activity.
     */
    fun jumpDetail() {
        if (levelMsg.linkUrl.isNotEmpty()) {
            val bundle = Bundle()
            val token = AccountManager.getInstance().token
            bundle.putString(
                "web_url",
                levelMsg.linkUrl.urlFormat("userToken", token)
            )
            bundle.putBoolean("web_islogin", true)
            WebViewManager.startWebActivity(context, bundle)
        }
    }

    /**
     * Any value posted on the bus event stops the sound by releasing the player; the reference is
     * kept, so onDismiss still runs its own release.
     */
    private val mListenGameObserver =
        Observer<Boolean> {
            player?.release()
        }

    /**
     * Unsubscribes first, then releases the player and clears it so later calls through player?.
     * are skipped.
     */
    override fun onDismiss() {
        super.onDismiss()
        LiveEventBus.get("event_exchange_dialog_level", Boolean::class.java)
            .removeObserver(mListenGameObserver)
        player?.release()
        player = null
    }
}
