/*
 * Exposes native actions to JavaScript in a WebView. Each @JavascriptInterface method takes the
 * page's data object and a CompletionHandler and passes them to a helper class built from the host
 * activity for that one call. Most methods run their helper on whatever thread the bridge calls
 * them on. saveImageToPhotosAlbum and chooseImage first move to the Android main thread with
 * RxJava, and chooseImage also goes through a storage permission check. activationExchangeSuccess
 * only broadcasts an event, and the activity reference is the only state kept.
 */
package com.evleto.component.core.webview.function

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.webview.pay.PayApi
import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.general.core.base.BaseFragmentActivity
import com.jeremyliao.liveeventbus.LiveEventBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Every helper receives this activity, so each call acts on the screen that owns this bridge
 * instance.
 */
class JsFunction(private val activity: BaseFragmentActivity) {
    @JavascriptInterface
    fun navigateToNative(data: Any, handler: CompletionHandler<String>) {
        // A new NavToPage is created per call. It switches to the main thread itself only for the
        // GAME page.
        NavToPage(activity).navigateToNative(data, handler)
    }

    @SuppressLint("CheckResult")
    @JavascriptInterface
    fun saveImageToPhotosAlbum(data: Any, handler: CompletionHandler<String>) {
        // Observable.just emits the activity once, and observeOn runs the subscriber on the main
        // thread because bridge methods are invoked off the UI thread. The returned Disposable is
        // dropped, which is why CheckResult is suppressed.
        Observable.just(activity).observeOn(AndroidSchedulers.mainThread()).subscribe {
            SaveImage(it as FragmentActivity).apply {
                saveImageToPhotosAlbum(
                    data,
                    handler
                )
            }
        }
    }

    @JavascriptInterface
    fun share(data: Any, handler: CompletionHandler<String>) {
        Share(activity).share(data, handler)
    }

    @JavascriptInterface
    fun verifyParentControl(data: Any, handler: CompletionHandler<String>) {
        VerifyParentControl(activity).verifyParentControl(data, handler)
    }

    @JavascriptInterface
    fun requestPayment(data: Any, handler: CompletionHandler<String>) {

        // The cast throws ClassCastException if the host is not an AppCompatActivity, and nothing
        // here catches it.
        PayApi(activity as AppCompatActivity).requestPayment(data, handler)
    }

    @JavascriptInterface
    @SuppressLint("CheckResult")
    fun chooseImage(data: Any, handler: CompletionHandler<String>) {
        Observable.just(activity).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // ChooseImage starts only from inside the callback given to checkGranted for
            // write-storage. The two strings tell the user why storage access is needed and to
            // allow it in the settings page.
            PermissionUtil.checkGranted(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                it as FragmentActivity,
                "波比星球想获取存储权限，用于读取、保存图片或资源。",
                "请在设置页权限管理中允许读写存储后重试。"
            ) {
                ChooseImage(activity).chooseImage(data, handler)
            }
        }
    }

    @JavascriptInterface
    fun gotoPunchCardPage(data: Any, handler: CompletionHandler<String>) {
        GotoPunchCardPage(activity).gotoPunchCardPage(data, handler)
    }

    @JavascriptInterface
    fun openMiniProgram(data: Any, handler: CompletionHandler<String>) {
        // Both WeChat methods need only a Context, which every Activity is.
        MiniProgram(activity as Context).openMiniProgram(data, handler)
    }

    @JavascriptInterface
    fun changeTitleColor(data: Any, handler: CompletionHandler<String>) {
        ChangeTitleColor().changeColor(data, handler)
    }

    @JavascriptInterface
    fun activationExchangeSuccess(data: Any, handler: CompletionHandler<String>) {
        // Posts true to any observer of event_activation_exchange_success. The data argument is
        // not read.
        LiveEventBus.get<Boolean>("event_activation_exchange_success").post(true)
    }

    @JavascriptInterface
    fun isInstallWeChat(data: Any, handler: CompletionHandler<String>) {
        MiniProgram(activity as Context).isInstallWeChat(data, handler)
    }
}
