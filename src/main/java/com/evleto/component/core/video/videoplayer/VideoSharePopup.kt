/*
 * Shows a dialog that shares content to a WeChat chat or to Moments. The constructor's type picks
 * one of four share methods, and each one builds a title, a description and an H5 link from title,
 * id and startTime. It then hands them with coverUrl to WXUtils.share, which reports the result
 * through a toast. onCreate hides the navigation bar before super.onCreate, then initView sets up
 * the window, the layout and the button clicks.
 */
package com.evleto.component.core.video.videoplayer

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.BarUtils
import com.evleto.component.core.R
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.widget.toast.showToast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/**
 * 视频分享窗口
 */

class VideoSharePopup(private val type: Int, private val mActivity: Activity,
                      var title: String, var id: String, var coverUrl:String, var startTime: String = "") :
    Dialog(mActivity) {

    /**
     * Content kinds for the constructor's type; any other value makes both share buttons do
     * nothing.
     */
    companion object {
        const val TYPE_VIDEO = 1
        const val TYPE_BOOK = 2
        const val TYPE_PARENT_COURSE = 3
        const val TYPE_AUDIO_BOOK = 4
    }

    /**
     * hideNavBar works here before super.onCreate because Dialog creates its window in the
     * constructor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        hideNavBar()
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        window?.run {
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        window?.setWindowAnimations(R.style.VideoSharePopAnim)
        setContentView(R.layout.core_share_video_pop_widget)
        setCanceledOnTouchOutside(true)
        findViewById<ImageView>(R.id.iv_share_video_close).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_share_video_close).setOnClickListener {
            dismiss()
        }
        // The friend button shares to a chat session (WXSceneSession) and the moment button to the
        // timeline (WXSceneTimeline).
        findViewById<LinearLayout>(R.id.ll_share_video_friend).setOnClickListener {
            when(type) {
                TYPE_VIDEO -> {
                    shareVideo(SendMessageToWX.Req.WXSceneSession)
                }
                TYPE_BOOK -> {
                    shareBook(SendMessageToWX.Req.WXSceneSession)
                }
                TYPE_PARENT_COURSE -> {
                    shareParentCourse(SendMessageToWX.Req.WXSceneSession)
                }
                TYPE_AUDIO_BOOK -> {
                    shareMyAudioBook(SendMessageToWX.Req.WXSceneSession)
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_share_video_moment).setOnClickListener {
            when(type) {
                TYPE_VIDEO -> {
                    shareVideo(SendMessageToWX.Req.WXSceneTimeline)
                }
                TYPE_BOOK -> {
                    shareBook(SendMessageToWX.Req.WXSceneTimeline)
                }
                TYPE_PARENT_COURSE -> {
                    shareParentCourse(SendMessageToWX.Req.WXSceneTimeline)
                }
                TYPE_AUDIO_BOOK -> {
                    shareMyAudioBook(SendMessageToWX.Req.WXSceneTimeline)
                }
            }
        }
    }

    // 隐藏全面屏虚拟键盘
    private fun hideNavBar() {
        window?.let {
            BarUtils.setNavBarVisibility(it, false)
        }
    }

    /**
     * The window is shown while not focusable and only made focusable afterwards, a common Android
     * idiom for stopping the dialog from bringing back the hidden navigation bar when it takes
     * focus.
     */
    override fun show() {
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        super.show()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    /**
     * 分享绘本
     */
    private fun shareBook(type: Int) {
        share(title + "-波比星球", "这册绘本很适合宝宝学英语，快来看看~", H5Constant.getShareBook(id), type)
    }

    /**
     * 分享我的音绘本
     */
    private fun shareMyAudioBook(type: Int) {
        // The link also carries startTime exactly as given to the constructor.
        share(title + "-波比星球", "我家宝贝完成了绘本配音，快来听听吧~", H5Constant.getShareAudioBook(id, startTime), type)
    }


    /**
     * 分享动画
     */
    private fun shareVideo(type: Int) {
        share(title + "-波比星球", "这集动画很适合宝宝学英语，快来看看~", H5Constant.getVideoShare(id), type)
    }

    /**
     * 分享课程
     */
    private fun shareParentCourse(type: Int) {
        // Uses the same link builder as shareVideo; only the description differs.
        share(title + "-波比星球", "这节启蒙导学课程讲得很好，快来看看吧~", H5Constant.getVideoShare(id), type)
    }


    /**
     * Here type is the WeChat scene, not the dialog's content type. Success and failure each show
     * a toast.
     */
    private fun share(name: String, introduction: String, hrefUrl: String, type: Int) {
        val instance = WXUtils.getInstance()
        instance.share(mActivity, type, 0, name, introduction, coverUrl, hrefUrl, null, true, true, object :
                WXUtils.WXCallback {
            override fun onSuccess(data: Any?) {
                showToast("分享成功", true)
            }

            override fun onError(msg: String?) {
                showToast("分享失败", true)
            }
        })
    }

}
