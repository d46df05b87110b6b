/*
 * Empties four app-private WebView data directories on an RxJava IO thread. getDir creates each
 * directory if it is absent. FileUtils.deleteAllInDir then removes the directory's contents but
 * keeps the directory itself.
 */
package com.evleto.component.core.webview

import android.content.Context

import com.blankj.utilcode.util.FileUtils
import com.evleto.component.core.BobbyApplication

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.File

class Abi64WebViewUtil {
    companion object {
        /**
         * These names go to Context.getDir, which stores each one as an "app_"-prefixed directory
         * in the app's private data.
         */
        const val APP_WEB_DIR_NAME = "webview"
        const val APP_WEB_DIR_NAME_P = "webview_com_evleto_bobbyen"
        const val APP_WEB_GAME_DIR_NAME = "webview_com_evleto_bobbyen_game"
        const val APP_X5_WEB_DIR_NAME = "x5webview"

        /**
         * 删除WebView 缓存目录
         */
        fun deleteWebViewDirectory() {
            // The list, with its getDir calls, is built on the calling thread, and only the
            // deletions run on Schedulers.io(). The method returns before any deletion finishes.
            Observable.fromIterable(
                arrayListOf(
                    File(BobbyApplication.getInstance().getDir(APP_WEB_DIR_NAME, Context.MODE_PRIVATE).path),
                    File(BobbyApplication.getInstance().getDir(APP_WEB_DIR_NAME_P, Context.MODE_PRIVATE).path),
                    File(BobbyApplication.getInstance().getDir(APP_WEB_GAME_DIR_NAME, Context.MODE_PRIVATE).path),
                    File(BobbyApplication.getInstance().getDir(APP_X5_WEB_DIR_NAME, Context.MODE_PRIVATE).path)
                )
            ).subscribeOn(Schedulers.io()).doOnNext() {
                FileUtils.deleteAllInDir(it)
            }.subscribe()
        }
    }
}
