/*
 * Shares an image from a URL to WeChat and relays the outcome to a callback the caller supplies.
 * share loads the URL as a bitmap with Glide. On a worker thread it then JPEG-compresses the
 * bitmap twice, into a main image of at most 120 KB and a thumbnail of at most 32 KB. It builds a
 * SendMessageToWX request from these and sends it on the UI thread. The final result arrives later
 * through onShareCallback, which reads the callback that share stored in the shared companion
 * field, so share must run first for any result to reach a caller.
 */
package com.evleto.component.core.sdk.umeng

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.extensions.runOnUi
import com.evleto.general.core.log.BobbyLogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

class WXSDKUtils {
    companion object{
        /**
         * Shared by all calls to share, and each call overwrites it, so only the most recent
         * caller receives onShareCallback results.
         */
        var wxCallback: WXSDKCallback? = null

        interface WXSDKCallback {
            fun onSuccess(data: Any? = null)
            fun onError(msg: String)
        }

        /**
         * Failures during loading or sending go to the wxCallback parameter captured by the
         * closures below. A true return from sendReq reports nothing; success comes only through
         * onShareCallback.
         */
        @JvmStatic
        fun share(
            context: Context,
            isChat: Boolean,
            mediaUrl: String?,
            wxCallback: WXSDKCallback?
        ) {
            try {
                this.wxCallback = wxCallback
                // Glide delivers the bitmap asynchronously, so share returns before any
                // compression or sending happens.
                Glide.with(context)
                    .asBitmap()
                    .load(mediaUrl)
                    .into(object : SimpleTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            try {
                                val wxapi: IWXAPI =
                                    WXAPIFactory.createWXAPI(BobbyApplication.getInstance(), "YOUR_WECHAT_APP_ID", false)

                                // The compression loops can take many JPEG passes, so they run off
                                // the UI thread, and only sendReq is posted back to it.
                                Thread {
                                    val imgObj = WXImageObject()
                                    // The limits are in kilobytes: 120 means the data must fit in
                                    // 122880 bytes, and 32 means 32768 bytes.
                                    var imageData = compressImage(resource, 120)
                                    imgObj.imageData = imageData

                                    val msg = WXMediaMessage()
                                    msg.mediaObject = imgObj

                                    var imageDataForThumb = compressImage(resource, 32)
                                    msg.thumbData = imageDataForThumb

                                    val req = SendMessageToWX.Req()
                                    // Produces "img" followed by the current time in milliseconds,
                                    // which serves as the request's transaction id.
                                    val transaction = buildTransaction("img")
                                    req.transaction = transaction
                                    req.message = msg
                                    // When isChat is true the image goes to a chat session; when
                                    // false it goes to the timeline.
                                    req.scene =
                                        if (isChat) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                                    runOnUi {
                                        val send = wxapi.sendReq(req)
                                        if (!send) {
                                            wxCallback?.onError("发起分享失败")
                                            BobbyLogUtils.e("WXSDKUtils", "sendReq failed")
                                        }
                                    }
                                }.start()
                            } catch (e: Exception) {
                                runOnUi {
                                    wxCallback?.onError("分享出现异常")
                                    BobbyLogUtils.e(
                                        "WXSDKUtils",
                                        getExceptionMsg(e)
                                    )
                                }

                            }
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            runOnUi {
                                wxCallback?.onError("url对应的图不存在")
                                BobbyLogUtils.e("WXSDKUtils", "url对应的图不存在")
                            }

                        }
                    })
            } catch (e: Exception) {
                runOnUi {
                    wxCallback?.onError("分享出现异常")
                    BobbyLogUtils.e("WXSDKUtils", getExceptionMsg(e))
                }


            }
        }

        /**
         * Nothing is reported when no callback has been stored. A user cancel only shows a toast
         * and calls neither onSuccess nor onError. Auth denial and any unlisted code go to
         * onError, and the error text and code are logged.
         */
        fun onShareCallback(resp: SendMessageToWX.Resp) {
            if (this.wxCallback == null) {
                return
            }
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    runOnUi {
                        this.wxCallback?.onError("验证失败")
                        BobbyLogUtils.e("WXSDKUtils", "错误:" + resp.errStr + "=====错误码:" + resp.errCode)
                    }

                }
                BaseResp.ErrCode.ERR_OK -> {
                    runOnUi {
                        this.wxCallback?.onSuccess("分享成功")
                    }

                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    runOnUi {
                        "已取消分享".showToast()
                    }

                }
                else -> {
                    runOnUi {
                        this.wxCallback?.onError("未知错误")
                        BobbyLogUtils.e("WXSDKUtils", "错误:" + resp.errStr + "=====错误码:" + resp.errCode)
                    }

                }
            }
        }

        /**
         * Falls back to the default text when the exception or its message is null.
         */
        private fun getExceptionMsg(e: Exception?): String {
            var msg = "分享出现异常"
            if (e != null) {
                if (e.message != null) {
                    msg = e.message.toString()
                }
            }
            return msg
        }

        /**
         * A null type gives just the millisecond digits.
         */
        private fun buildTransaction(type: String?): String? {
            return if (type == null) System.currentTimeMillis()
                .toString() else type + System.currentTimeMillis()
        }

        /*
         * 按质量压缩图片，质量降到最低仍过大时缩小尺寸，直到不大于 size kb
         */
        internal fun compressImage(image: Bitmap, size: Long): ByteArray {
            // Quality starts at 100 and drops by 10 on each pass, so at most ten lower-quality
            // passes run before the dimensions are touched.
            var quality = 100
            var bitmap = image
            val baos = ByteArrayOutputStream()
            // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            // Example with size 32 and an 800x600 bitmap that is still too large at quality 0: it
            // is halved to 400x300, then to 200x150, and so on until the data fits in 32768 bytes.
            while (baos.size() > size * 1024) { // 循环判断如果压缩后图片是否大于size kb,大于继续压缩
                if (quality > 0) {
                    quality -= 10 // 每次都减少10
                } else if (bitmap.width > 1 || bitmap.height > 1) {
                    // Quality stays at 0 here, and each halving keeps both sides at least 1 pixel.
                    bitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        (bitmap.width / 2).coerceAtLeast(1),
                        (bitmap.height / 2).coerceAtLeast(1),
                        true
                    )
                } else {
                    // At 1x1 nothing smaller is possible, so the loop exits, and the returned data
                    // may still exceed the limit.
                    break
                }
                // Clearing is needed because compress appends to the stream; without it the size
                // check would also count earlier passes.
                baos.reset() // 重置baos即清空baos
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    quality,
                    baos
                ) // 这里压缩quality%，把压缩后的数据存放到baos中
            }
            return baos.toByteArray()
        }
    }
}
