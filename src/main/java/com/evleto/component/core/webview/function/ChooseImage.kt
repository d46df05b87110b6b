/*
 * Lets a web page pick an image, uploads it, and replies through the stored CompletionHandler.
 * chooseImage saves the handler and dispatches on "sourceType". "ALL" shows a PictureSelectPopup
 * whose buttons lead back into selectType, while "ALBUM" and "CAMERA" open the picker directly.
 * The picked path is uploaded while a loading dialog shows. A successful upload replies with JSON
 * holding status success and the URL. Cancelling or a failed upload replies with status fail and a
 * message.
 */
package com.evleto.component.core.webview.function

import com.evleto.component.core.base.bean.UploadImage
import com.evleto.component.core.net.service.ApiManager
import com.evleto.component.core.utils.LoadingDialog
import com.evleto.component.core.utils.PictureSelectUtil
import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.component.core.widget.PictureSelectPopup
import com.evleto.general.core.base.BaseFragmentActivity
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.lxj.xpopup.XPopup

import java.util.HashMap

import org.json.JSONObject

class ChooseImage(private val activity: BaseFragmentActivity) : BaseFun() {
    /**
     * This holds the latest caller's handler; a later chooseImage call replaces it, so all replies
     * go to that caller.
     */
    private var mHandler: CompletionHandler<String>? = null

    private val loadingDialog by lazy {
        LoadingDialog()
    }

    /**
     * Popup position 2 selects the album, and every other position selects the camera.
     */
    private val popListener: (position: Int) -> Unit = {
        if (it == 2) {
            selectType("ALBUM")
        } else {
            selectType("CAMERA")
        }
    }
    private val selectPopup by lazy {
        PictureSelectPopup(activity).apply {
            setBtnListener(popListener)
        }
    }

    fun chooseImage(data: Any, handler: CompletionHandler<String>) {
        try {
            mHandler = handler
            val jsonObject = data as JSONObject
            //ALL(全部) CAMERA(拍照) ALBUM(从相册选)
            val sourceType = jsonObject.optString("sourceType")
            // A missing or unknown sourceType matches no branch in selectType, so no picker opens
            // and no reply is sent.
            selectType(sourceType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun selectType(type: String) {
        if (type == "ALL") {
            XPopup.Builder(activity).asCustom(selectPopup).show()
        } else if (type == "ALBUM") {
            PictureSelectUtil.chooseFromAlbum(activity)
            { path ->
                path?.let {
                    uploadImage(it)
                } ?: mHandler?.let {
                    imageCallback(null, it)
                }
            }
        } else if (type == "CAMERA") {
            PictureSelectUtil.chooseFromCamera(activity)
            { path ->
                path?.let {
                    uploadImage(it)
                } ?: mHandler?.let {
                    imageCallback(null, it)
                }
            }
        }
    }

    private fun uploadImage(path: String) {
        // The same lazy dialog is dismissed in both onSuccess and onError.
        loadingDialog.show(activity)
        ApiManager.getInstance().uploadImage(path)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : DataObserver<UploadImage>() {
                override fun onSuccess(data: UploadImage) {
                    loadingDialog.dismiss()
                    mHandler?.let {
                        imageCallback(data.url, it)
                    }
                }

                override fun onError(errorMsg: String?) {
                    loadingDialog.dismiss()
                    mHandler?.let {
                        imageCallback(null, it)
                    }
                }
            })
    }

    /**
     * With a null url the reply is {"status":"fail","errorMsg":...}; otherwise it is
     * {"status":"success","url":url}.
     */
    private val imageCallback: (url: String?, handler: CompletionHandler<String>) -> Unit = { url: String?, handler: CompletionHandler<String> ->
        val map = HashMap<String?, String?>()
        if (url == null) {
            map[getSTATUS()] = getFail()
            map[getERROR_MSG()] = "图片选择失败或未选择图片"
            handler.complete(getGson().toJson(map))
        } else {
            map[getSTATUS()] = getSuccess()
            map["url"] = url
            handler.complete(getGson().toJson(map))
        }
    }
}
