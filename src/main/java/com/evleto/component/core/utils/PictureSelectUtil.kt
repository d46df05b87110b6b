/*
 * Opens the PictureSelector library on the camera or on the image gallery for one picture, and
 * hands a single file path string back to a Kotlin lambda. Each method builds a selection model
 * with the same crop, compression and Glide image engine settings. It turns off page strategy on
 * Android R and above, then registers a result listener with forResult. Both listeners choose the
 * path in the same order: compressed path first, then cropped path, then androidQToPath on Android
 * Q and above, or the plain path below it. Cancel and an empty result both give null.
 */
package com.evleto.component.core.utils

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import com.evleto.component.core.widget.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

object PictureSelectUtil {

    fun chooseFromCamera(
        activity: Activity,
        isCrop: Boolean = false,
        useCircleCrop: Boolean = false,
        isCompress: Boolean = true,//默认压缩
        listener: (selectedPicturePath: String?) -> Unit
    ) {
        // The ratio, circle layer, stroke width and hidden frame and grid are set even when isCrop
        // is false, so they only take effect once crop is on.
        val pictureSelectionModel = PictureSelector.create(activity)
            .openCamera(PictureMimeType.ofImage())
            .isAndroidQTransform(true) // androidQToPath, read below on Android Q+, is filled only then
            .isEnableCrop(isCrop)
            .isCompress(isCompress)
            .withAspectRatio(1, 1)
            .circleDimmedLayer(useCircleCrop)
            .setCircleStrokeWidth(4)
            .showCropFrame(false)
            .showCropGrid(false)
            .imageEngine(GlideEngine.createGlideEngine())

        // Below API 30 the library's own default for page strategy is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pictureSelectionModel.isPageStrategy(false)
        }

        pictureSelectionModel.forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: List<LocalMedia>?) {
                // A null result list never calls the lambda, so the caller gets no answer at all;
                // only an empty list or onCancel deliver null.
                result?.let {
                    val selectedPictureUrl = if (it.isNotEmpty()) {
                        val localMedia = it[0]
                        // Example: with isCrop and isCompress both true, the compressed file wins
                        // over the crop file. If compressPath is empty, the choice falls to
                        // cutPath, then to the API-level branch.
                        if (localMedia.isCompressed && !TextUtils.isEmpty(localMedia.compressPath)) {
                            localMedia.compressPath
                        } else if (localMedia.isCut && !TextUtils.isEmpty(localMedia.cutPath)) {
                            localMedia.cutPath
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            localMedia.androidQToPath
                        } else {
                            localMedia.path
                        }
                    } else {
                        null
                    }
                    listener.invoke(selectedPictureUrl)
                }
            }

            override fun onCancel() {
                listener.invoke(null)
            }
        })
    }

    fun chooseFromAlbum(
        activity: Activity,
        isCrop: Boolean = false,
        useCircleCrop: Boolean = false,
        isCompress: Boolean = true,//默认压缩
        listener: (selectedPicturePath: String?) -> Unit
    ) {
        // The gallery has its own camera entry turned off and uses SINGLE selection mode, so the
        // result holds at most one item and it[0] is the pick.
        val pictureSelectionModel = PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .isAndroidQTransform(true)
            .isCamera(false)
            .isEnableCrop(isCrop)
            .selectionMode(PictureConfig.SINGLE)
            .withAspectRatio(1, 1)
            .circleDimmedLayer(useCircleCrop)
            .setCircleStrokeWidth(4)
            .showCropFrame(false)
            .showCropGrid(false)
            .isCompress(isCompress)
            .imageEngine(GlideEngine.createGlideEngine())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pictureSelectionModel.isPageStrategy(false)
        }

        // Uses the shared callback, which follows the same path order as the camera listener.
        pictureSelectionModel.forResult(getCallback(listener))
    }


    /**
     * 选取回调监听
     * @param listener 收到选中图片路径，取消或无结果时为 null
     */
    private fun getCallback(listener: (String?) -> Unit): OnResultCallbackListener<LocalMedia> {
        return object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: List<LocalMedia>?) {
                result?.let {
                    // Starts as null so that an empty list passes null to the lambda.
                    var selectedPictureUrl: String? = null
                    if (it.isNotEmpty()) {
                        val localMedia = it[0]
                        selectedPictureUrl =
                            if (localMedia.isCompressed && !TextUtils.isEmpty(localMedia.compressPath)) {
                                localMedia.compressPath
                            } else if (localMedia.isCut && !TextUtils.isEmpty(localMedia.cutPath)) {
                                localMedia.cutPath
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                localMedia.androidQToPath
                            } else {
                                localMedia.path
                            }
                    }
                    listener.invoke(selectedPictureUrl)
                }
            }

            override fun onCancel() {
                listener.invoke(null)
            }
        }
    }
}
