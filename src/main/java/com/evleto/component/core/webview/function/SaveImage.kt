/*
 * Handles a web page's request to save an image to the photo album. The url comes from the JSON
 * argument, and storage read/write permission is checked first. Glide then loads the url as a
 * Bitmap, and SavePictureUtil writes it into the album. The web side gets one reply through the
 * CompletionHandler: a Gson-serialised map whose STATUS is success or fail, with ERROR_MSG set on
 * failure.
 */
package com.evleto.component.core.webview.function

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.fragment.app.FragmentActivity

import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.utils.SavePictureUtil
import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.component.core.widget.toast.showToast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import org.json.JSONObject

/**
 * 保存图片到相册
 */
class SaveImage(private val activity: FragmentActivity) : BaseFun() {

    /**
     * If data is not a JSONObject, the cast throws inside the try. The exception is printed and
     * the handler gets no reply.
     */
    fun saveImageToPhotosAlbum(data: Any, handler: CompletionHandler<String>) {
        try {
            val json: JSONObject = data as JSONObject
            checkPermissionAndDownload(json.optString("url"), handler)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkPermissionAndDownload(url: String, callback: CompletionHandler<String>) {
        // The two strings are the permission request text and the text shown after denial. On
        // denial the caller gets fail and no download starts.
        PermissionUtil.checkGranted(
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            activity,
            // 权限弹框内容
            "波比星球想获取存储权限，用于读取、保存图片或资源。",
            // 权限拒绝后弹框内容
            "请在设置页权限管理中允许读写存储后重试。",
            grantCallback = {
                saveImage(url, callback)
            },
            deniedCallback = {
                val map = HashMap<String, String>()
                map[STATUS] = fail
                map[ERROR_MSG] = "保存图片失败"
                callback.complete(gson.toJson(map))
            }
        )
    }

    private fun saveImage(url: String?, callback: CompletionHandler<String>) {
        if (url == null) {
            showToast("图片地址错误")
            return
        }
        // A new map is made for each call and filled by whichever Glide callback fires.
        val map = HashMap<String, String>()
        Glide.with(activity).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The millisecond timestamp in the name gives saves made at different moments
                // different file names.
                SavePictureUtil.addPictureToAlbum(
                    activity,
                    resource,
                    "波比星球${System.currentTimeMillis()}.jpeg"
                )
                map[STATUS] = success
                callback.complete(gson.toJson(map))
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                showToast("保存")
                map[STATUS] = fail
                map[ERROR_MSG] = "保存图片失败"
                callback.complete(gson.toJson(map))
            }
        })
    }
}
