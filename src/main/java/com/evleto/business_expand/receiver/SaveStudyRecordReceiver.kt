/*
 * Handles study-progress broadcasts: it reads the source screen, resource ids and an upload flag
 * from the intent extras. It may post the current playing progress, then reports a view count.
 * Network results are ignored, and the Retrofit service is only created when the first upload
 * happens.
 */
package com.evleto.business_expand.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.evleto.business_expand.data.source.HttpService
import com.evleto.component.core.net.service.ApiManager
import com.evleto.component.core.utils.AccountManager
import com.evleto.general.network.RetrofitClient
import com.evleto.general.network.http.HttpResult
import com.evleto.general.network.http.Transformer

import com.evleto.general.network.observers.StringObserver

import io.reactivex.Observable

/**
 * 描述 : 学习记录广播类
 */
class SaveStudyRecordReceiver : BroadcastReceiver() {
    private val mHttpService by lazy { RetrofitClient.getInstance().create(HttpService::class.java) }
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            // Missing extras fall back to an empty string, 0 or false, so a bare intent still
            // reaches the view count with slide id 0.
            val fromFragment = it.getStringExtra("broadcast_from") ?: ""
            val resourceType = it.getStringExtra("resource_type") ?: ""
            val resourceId = it.getIntExtra("resource_id", 0)
            val slideId = it.getIntExtra("slide_id", 0)
            val uploadProgress = it.getBooleanExtra("upload_progress", false)

            // Progress is saved only when the sender is "PlaySongFragment" and upload_progress is
            // true.
            if ("PlaySongFragment" == fromFragment) { //音乐播放页面
                if (uploadProgress) {
                    // This return leaves onReceive, so a resource id of -1 also skips the view
                    // count below.
                    if (resourceId == -1) return
                    // Both callbacks are empty, so a failed upload is dropped silently.
                    saveCurrentProgress(resourceType, resourceId, slideId).compose(Transformer.switchSchedulers()).subscribe(object :
                        StringObserver() {
                        override fun onError(errorMsg: String?) {}

                        override fun onSuccess(data: String) {
                        }
                    })
                }
            }
            // Runs for every non-null intent that did not return early above.
            ApiManager.getInstance().viewCount(slideId)
        }
    }

    private fun saveStudyRecord(
        resourceType: String,
        resourceId: Int,
        slideId: Int
    ): Observable<HttpResult<String>> {
        return mHttpService.saveCurrentRecord(resourceType, resourceId, slideId)
    }

    private fun saveCurrentProgress(
        type: String,
        architectureId: Int,
        branchId: Int
    ): Observable<HttpResult<String>> {
        // The token goes between the type and the ids: the resource id is sent as architectureId
        // and the slide id as branchId.
        return mHttpService.saveCurrentProgress(type, AccountManager.getInstance().token, architectureId, branchId)
    }
}
