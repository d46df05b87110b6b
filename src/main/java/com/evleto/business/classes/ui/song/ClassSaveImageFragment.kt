/*
 * Full-screen image viewer that takes an image URL from its arguments, shows it in a zoomable
 * PhotoView and lets the user save it to the device album. imageUrl is the only state: initParam
 * fills it, and both the displayed image and the download read it. Saving runs from the button
 * click to a storage permission check, then a Glide bitmap load, then SavePictureUtil, and ends
 * with a toast. Tapping the image leaves the screen, and the save button hides itself after 3000
 * ms or after a successful save, whichever comes first.
 */
package com.evleto.business.classes.ui.song

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evleto.business.classes.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.utils.SavePictureUtil
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.setPaddingTop
import com.evleto.general.imageloader.extensions.loadImage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.photoview.PhotoView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ClassSaveImageFragment : AppMVVMFragment() {
    /**
     * Stays empty when the "save_image" argument is absent, so both the PhotoView and the download
     * then receive an empty URL.
     */
    private var imageUrl = ""

    override fun getTitle(): String? = null

    override fun getLayoutId() = R.layout.classes_fragment_save_image

    override fun useCustomLayout(): Boolean = true

    /**
     * The screen observes no data, so it supplies no view model and initViewObservable stays
     * empty.
     */
    override fun getViewModel(): BaseViewModel<*>? = null

    override fun initParam() {
        imageUrl = arguments?.getString("save_image") ?: ""
    }

    override fun initView() {
        setDarkMode(false)
        // The root is padded by the status bar height so the top of the layout is not drawn
        // underneath the status bar.
        val statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(activity)
        val clRoot = view!!.findViewById<ConstraintLayout>(R.id.cl_root)
        clRoot.setPaddingTop(statusBarHeight)

        showContent()

        view!!.findViewById<PhotoView?>(R.id.photoView)?.loadImage(imageUrl)
        // Any tap closes the screen like the back key, whatever x and y are.
        view!!.findViewById<PhotoView?>(R.id.photoView)?.setOnViewTapListener { view, x, y ->
            onBackPressedSupport()
        }
        view!!.findViewById<QMUIRoundButton?>(R.id.btn_save_image)?.isPressed = true
        view!!.findViewById<QMUIRoundButton?>(R.id.btn_save_image)?.setOnClickListener {
            checkPermissionAndDownload()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Hide the save button after a short delay
        view!!.findViewById<QMUIRoundButton?>(R.id.btn_save_image)?.postDelayed({
            // Uses view? rather than view!! because the fragment's view may already be destroyed
            // when the 3000 ms delay elapses.
            view?.findViewById<QMUIRoundButton?>(R.id.btn_save_image)?.visibility = View.GONE
        }, 3000)
    }

    override fun initViewObservable() { }

    /**
     * saveImage runs only from grantCallback, so a denied request never starts a download.
     */
    private fun checkPermissionAndDownload() {
        PermissionUtil.checkGranted(
            permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            fragment = this, tipMsg = "波比星球需要存储权限和相机权限，用于保存、选取或拍摄图片。",
            deniedMsg = "请在设置页权限管理中允许读写存储后重试。",
            grantCallback = { saveImage() }
        )
    }

    private fun saveImage() {
        showToast("图片下载中...")
        // Glide.with(this) ties the request to the fragment's lifecycle, and the whole image is
        // decoded into one Bitmap before onResourceReady is called.
        Glide.with(this).asBitmap().load(imageUrl).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // If the fragment is no longer attached to an activity when the bitmap arrives,
                // nothing is saved and no success toast appears.
                activity?.let {
                    // The name ends in the current epoch milliseconds plus ".jpeg", so repeated
                    // saves get distinct names unless two land in the same millisecond.
                    SavePictureUtil.addPictureToAlbum(it, resource, "波比星球${System.currentTimeMillis()}.jpeg")
                    showToast("图片保存成功")
                    // The qualified this@ reaches the fragment's view from inside the anonymous
                    // target, and the null-safe calls cover a view destroyed during the load.
                    this@ClassSaveImageFragment.view?.findViewById<QMUIRoundButton?>(R.id.btn_save_image)?.visibility = View.GONE
                }
            }
            override fun onLoadFailed(errorDrawable: Drawable?) {
                // On failure only a toast is shown, and the button stays visible for a retry
                // unless the delayed hide has already run.
                showToast("图片下载失败")
            }
        })
    }

}
