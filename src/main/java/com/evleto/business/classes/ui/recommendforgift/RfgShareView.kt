/*
 * Provides a share bar that turns a captured view into an image and either saves it to the photo
 * album or uploads it and passes the returned URL to a share SDK. setData must run first: it
 * supplies the host activity (held weakly), the view to capture with its size, and an optional URL
 * that was already uploaded. The friend and moment buttons set sharePlatform and needUpload. If no
 * capture view is set but a URL is, they share that URL directly; otherwise they draw the view to
 * a bitmap. saveBitmapToLocal then either writes that bitmap to the album or compresses it,
 * uploads it through uploadImage and calls share on success, with fields carrying state between
 * these asynchronous steps.
 */
package com.evleto.business.classes.ui.recommendforgift

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.MainThread
import androidx.core.view.drawToBitmap
import androidx.fragment.app.FragmentActivity
import com.evleto.business.classes.R
import com.evleto.component.core.base.bean.UploadImage
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.net.service.ApiManager
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.utils.AppCacheManager
import com.evleto.component.core.utils.LubanUtils
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.utils.SavePictureUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.extensions.runOnUiDelay
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.lang.ref.WeakReference

/**
 * ctx is kept so the save button can check whether it is a FragmentActivity before asking for
 * storage permissions.
 */
class RfgShareView @JvmOverloads constructor(
        private val ctx: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr) {

    /**
     * The capture view; drawToBitmap takes the bitmap size from this view's own layout.
     */
    private var mShotView: View? = null
    private var mShotWidth: Int = 0
    private var mShotHeight: Int = 0

    /**
     * Read by saveBitmapToLocal: false writes the bitmap to the album, true compresses and uploads
     * it. Each button sets it before capturing.
     */
    private var needUpload = false
    private var isDialog = false
    //由 外部 传递进来
    private var weakActivity: WeakReference<FragmentActivity>? = null

    /**
     * Comes from setData or from a successful upload; generateImage and a failed upload clear it.
     * A non-empty value with a null capture view means the image can be used without capturing.
     */
    private var uploadedUrl = ""
    private var localUrl = ""

    /**
     * Stays -1 until a share button is pressed, which sets 0 for friend or 1 for moment; the value
     * goes unchanged to the share call.
     */
    private var sharePlatform = -1

    /**
     * Only decides whether the analytics click events are sent.
     */
    private var isRecommend = true

    init {
        inflate(context, R.layout.classes_layout_widget_rfg_share, this)
        findViewById<LinearLayout>(R.id.ll_wechat_friend)?.setNoFastClick {
            mShotView?.requestLayout()
            shareFriend()
        }
        findViewById<LinearLayout>(R.id.ll_moment_share)?.setNoFastClick {
            mShotView?.requestLayout()
            shareMoment()
        }

        // The save button does nothing unless ctx is a FragmentActivity; saveImg runs from the
        // permission callback.
        findViewById<LinearLayout>(R.id.ll_save_img)?.setNoFastClick {
            ctx.apply {
                if (this is FragmentActivity) {
                    PermissionUtil.checkGranted(
                            arrayOf(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            this,
                            "波比星球想获取存储权限，用于读取、保存图片或资源。",
                            "请在设置页权限管理中允许读写存储后重试。"
                    ) {
                        saveImg()
                    }
                }
            }
        }

    }

    /**
     * Must be called before any button is used, because otherwise there is no activity or capture
     * view and the clicks do nothing.
     */
    fun setData(
            act: FragmentActivity,
            shotView: View?,
            shotWidth: Int,
            shotHeight: Int,
            uploadUrl: String = "",
            isDialog: Boolean = false,
            isRecommend: Boolean
    ) {
        this.isDialog = isDialog
        this.isRecommend = isRecommend
        this.uploadedUrl = uploadUrl
        this.weakActivity = WeakReference(act)
        this.mShotView = shotView
        this.mShotWidth = shotWidth
        this.mShotHeight = shotHeight
    }


    private fun shareFriend() {
        if (isRecommend) {
            SensorsEventUtil.onClickEvent("h5_poster_wechat_btn_click")
        }

        sharePlatform = 0
        needUpload = true

        // Example: a null shotView with uploadUrl set shares at once; a non-null shotView
        // re-captures and uploads; a null shotView with an empty URL does nothing.
        if (mShotView == null && !TextUtils.isEmpty(uploadedUrl)) {
            //弹窗 裁剪完成，调起分享 sdk
            share()
        } else {
            mShotView?.apply {
                generateImage(this, mShotWidth, mShotHeight, "正在上传...")
            }
        }
    }

    /**
     * Same flow as shareFriend, but with platform 1 and a different analytics event.
     */
    fun shareMoment() {
        if (isRecommend) {
            SensorsEventUtil.onClickEvent("h5_poster_moment_btn_click")
        }

        sharePlatform = 1
        needUpload = true

        if (mShotView == null && !TextUtils.isEmpty(uploadedUrl)) {
            //弹窗 裁剪完成，调起分享 sdk
            share()
        } else {
            mShotView?.apply {
                generateImage(this, mShotWidth, mShotHeight, "正在上传...")
            }
        }
    }

    @MainThread
    internal fun saveImg() {
        if (isRecommend) {
            SensorsEventUtil.onClickEvent("h5_poster_download_btn_click")
        }

        // needUpload is false, so a fresh capture ends in toAlbum instead of an upload.
        needUpload = false

        if (mShotView == null && !TextUtils.isEmpty(uploadedUrl)) {
            //弹窗 裁剪完成
            saveUrlImgToAlbum()
        } else {
            mShotView?.apply {
                generateImage(this, mShotWidth, mShotHeight, "正在保存...")
            }
        }
    }

    //save the image from http to local album
    fun saveUrlImgToAlbum() {
        // Downloads uploadedUrl as a bitmap through Glide and writes it to the album, with a toast
        // before and after.
        showToast("正在保存...")
        //这里uploadedUrl 有值
        Glide.with(context)
                .asBitmap()
                .load(uploadedUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (context == null)
                            return
                        toAlbum(resource)
                        showToast("已保存到本地相册")
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        showToast("保存到相册出现问题")
                    }
                })
    }

    //save the img to local album
    fun saveBitmapToAlbum() {
        mShotView?.let {
            try {
                // drawToBitmap throws IllegalStateException when the view has not been laid out
                // yet, so that case shows a retry toast.
                toAlbum(it.drawToBitmap(Bitmap.Config.ARGB_8888))
            } catch (e: IllegalStateException) {
                showToast("请重试")
            }
        }
    }


    @SuppressLint("CheckResult")
    private fun generateImage(shotView: View, shotWidth: Int, shotHeight: Int, tip: String) {
        // Both URLs are cleared so that a capture never ends up paired with an image from an
        // earlier one.
        localUrl = ""
        uploadedUrl = ""
        showToast(tip)
        try {
            saveBitmapToLocal(shotView.drawToBitmap(Bitmap.Config.ARGB_8888))
        } catch (e: java.lang.IllegalStateException) {
            showToast("请重试")
        }
    }

    /**
     * @param bitmap 截图；无需上传时直接存入相册，否则压缩到本地后上传
     */
    @SuppressLint("CheckResult")
    private fun saveBitmapToLocal(bitmap: Bitmap) {
        // If the activity has already been released, neither the save nor the upload happens.
        weakActivity?.get()?.apply {
            if (!needUpload) {
                toAlbum(bitmap)
                this@RfgShareView.runOnUiDelay(300) {
                    showToast("保存成功")
                }
                return
            }

            //获取到Bitmap并将其缓存到本地文件
            LubanUtils.compressBitmap(this,
                    bitmap,
                    AppCacheManager.getInstance().viewShotPath,
                    120, {
                localUrl = it.absolutePath
                uploadImage(localUrl)
            }) {
                showToast("生成海报失败")
            }
        }
    }

    /**
     * @param path 本地图片路径
     * 上传截图返回在线图片地址，并分享
     */
    @SuppressLint("CheckResult")
    private fun uploadImage(path: String) {
        ApiManager.getInstance()
                .uploadImage(path)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : DataObserver<UploadImage>() {
                    // Stores the returned URL so that later clicks with no capture view can reuse
                    // it, then shares it on the platform chosen by the last button.
                    override fun onSuccess(data: UploadImage) {
                        uploadedUrl = data.url
                        share()
                    }

                    override fun onError(errorMsg: String?) {
                        uploadedUrl = ""
                        showToast("请重试")
                    }
                })
    }

    /**
     * Resolves the weakly held activity; if it is gone, nothing is shared.
     */
    private fun share() {
        weakActivity?.get()?.apply {
            share(this, sharePlatform, uploadedUrl)
        }
    }

    private fun share(
            act: Activity,
            platform: Int,
            imageUrl: String
    ) {
        // Success and failure from the SDK only produce a toast; no state is changed.
        WXUtils.getInstance().share(
                act,
                platform,
                1,
                null,
                null,
                imageUrl,
                null,
                null,
                object : WXUtils.WXCallback {
                    override fun onSuccess(data: Any?) {
                        showToast("分享成功")
                    }

                    override fun onError(msg: String?) {
                        showToast("分享失败")
                    }
                })
    }


    private fun toAlbum(bitmap: Bitmap) {
        // Adding the current time in milliseconds gives each save its own file name.
        SavePictureUtil.addPictureToAlbum(context, bitmap, "波比星球英语" + System.currentTimeMillis() + ".jpeg")
    }

}
