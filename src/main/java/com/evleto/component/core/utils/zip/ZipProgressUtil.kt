/*
 * Starts an UnZipThread either with a caller's listener or wrapped in an RxJava Observable. The
 * Observable emits UnZipResult items with status 0 at start, 1 while in progress and 2 with the
 * output path at completion, and ends with onError on failure. Disposing it interrupts the thread,
 * which stops at its next interrupt check. Emissions are moved to the Android main thread.
 */
package com.evleto.component.core.utils.zip

import com.evleto.general.core.log.BobbyLogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 功能： 解压小游戏
 *
 */
object ZipProgressUtil {

    fun unZipFile(
        zipFilePath: String,
        outFilePath: String?,
        listener: ZipListener? = null
    ) {
        // The thread is started without keeping a reference, so it cannot be interrupted later,
        // and the listener is called on the unzip thread.
        UnZipThread(zipFilePath, outFilePath, listener).start()
    }

    fun unZipFile(
        zipFilePath: String,
        outFilePath: String?
    ): Observable<UnZipResult> {
        // Held outside create so doOnDispose can reach the thread. Each subscription starts a new
        // thread and overwrites this reference.
        var zipThread: UnZipThread? = null
        // The emitter is called from the unzip thread; observeOn below hands each item to the main
        // thread.
        return Observable.create<UnZipResult> {
            zipThread = UnZipThread(zipFilePath, outFilePath, object : ZipListener {
                override fun zipStart() {
                    val result = UnZipResult()
                    // 开始
                    result.status = 0
                    it.onNext(result)
                }

                override fun zipSuccess(filePath: String?) {
                    val result = UnZipResult()
                    result.filePath = filePath
                    result.progress = 100f
                    // 完成
                    result.status = 2
                    it.onNext(result)
                    it.onComplete()
                }

                override fun zipProgress(progress: Float) {
                    val result = UnZipResult()
                    result.progress = progress
                    // 进行中
                    result.status = 1
                    it.onNext(result)
                }

                override fun zipFail(msg: String?) {
                    // msg can be null, giving a Throwable with no message.
                    it.onError(Throwable(msg))
                }

                // Left empty; cancelling goes through disposal and doOnDispose instead.
                override fun zipCancel() {
                }
            })
            zipThread?.start()
        }.doOnDispose {
            BobbyLogUtils.d("ZipProgressUtil", "取消解压")
            // UnZipThread checks the interrupt flag before each entry and each read, so extraction
            // stops at the next such check.
            zipThread?.interrupt()
        }.observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(AndroidSchedulers.mainThread())
    }
}
