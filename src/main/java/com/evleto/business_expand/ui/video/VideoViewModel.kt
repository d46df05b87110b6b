/*
 * Loads and saves video slide data for a resource through the repository and publishes each result
 * to a LiveData field that the screen observes. Each call composes the request with
 * Transformer.autoCancelSchedulers(this) before subscribing, then writes the outcome to its own
 * field. Collect and the two save calls publish true or false, so observers see failures as well
 * as successes. The other calls change their field only on success, and on error they show a toast
 * only when a message is present. Both slideList and getCollectionList write mVideoList, so
 * whichever response arrives last decides the list shown.
 */
package com.evleto.business_expand.ui.video

import androidx.lifecycle.MutableLiveData
import com.evleto.business_expand.data.ExpandRepository
import com.evleto.business_expand.data.bean.ProgressInfo
import com.evleto.business_expand.data.bean.ResourceSlideDetailInfo
import com.evleto.component.core.base.bean.Detail
import com.evleto.component.core.base.bean.ResourceDetailInfo
import com.evleto.component.core.net.bean.PaginationParameter
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.evleto.general.network.observers.StringObserver

class VideoViewModel : BaseViewModel<ExpandRepository>(ExpandRepository.getInstance()) {
    /**
     * Can receive null when a response has no slidesInfo, because both list loaders assign through
     * a safe call.
     */
    val mVideoList = MutableLiveData<List<Detail>>()
    var mSlideDetailInfo = MutableLiveData<ResourceSlideDetailInfo>()
    var mCollectResult = MutableLiveData<Boolean>()
    var mProgressBean = MutableLiveData<ProgressInfo>()
    var mSaveProgressResult = MutableLiveData<Boolean>()
    var mSaveRecordResult = MutableLiveData<Boolean>()
    fun collect(resourceId: Int, slideId: Int, action: String, type: String) {
        // Passes slideId before resourceId, the reverse of this method's parameter order.
        repository.collectSlide(slideId, resourceId, action, type)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : StringObserver() {
                override fun onSuccess(data: String) {
                    // The response body is ignored, and only success is recorded.
                    mCollectResult.value = true
                }

                override fun onError(errorMsg: String?) {
                    // False is published before the toast, so observers learn of the failure even
                    // when errorMsg is null.
                    mCollectResult.value = false
                    errorMsg?.showToast(true)
                }
            })
    }

    fun slideDetail(resourceId: Int, slideId: Int) {
        repository.getStudyResourceSlideDetail(slideId, resourceId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceSlideDetailInfo>() {
                override fun onSuccess(data: ResourceSlideDetailInfo) {
                    mSlideDetailInfo.value = data
                }

                override fun onError(errorMsg: String?) {
                    // On failure mSlideDetailInfo keeps its previous value and observers get no
                    // signal.
                    errorMsg?.showToast(true)
                }
            })
    }

    /**
     * bannerSlideId is passed to the repository unchanged.
     */
    fun slideList(resourceId: Int,bannerSlideId:String="") {
        repository.getResourceDetail(
            resourceId.toString(),
            true,
            PaginationParameter(
                page = 1,
                pageSize = 500,
                order = "id DESC",
                maxLimit = true
            ).toJsonString(),bannerSlideId
        )
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceDetailInfo>() {
                override fun onSuccess(data: ResourceDetailInfo) {
                    mVideoList.value = data.slidesInfo?.rows
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast(true)
                }
            })
    }

    fun getCurrentProgress(type: String, resourceId: Int) {
        repository.getCurrentProgress(type, resourceId.toString())
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ProgressInfo>() {
                override fun onSuccess(data: ProgressInfo) {
                    mProgressBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast(true)
                }
            })
    }

    fun saveCurrentProgress(type: String, resourceId: Int, slideId: Int) {
        // A resourceId of -1 returns before any request, and mSaveProgressResult is not updated,
        // so observers get no callback in that case.
        if (resourceId == -1) {
            return
        }
        repository.saveCurrentProgress(type, resourceId, slideId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : StringObserver() {
                override fun onSuccess(data: String) {
                    mSaveProgressResult.value = true
                }

                override fun onError(errorMsg: String?) {
                    mSaveProgressResult.value = false
                    errorMsg?.showToast(true)
                }
            })
    }

    fun saveCurrentRecord(type: String, resourceId: Int, slideId: Int) {
        // Unlike saveCurrentProgress, this call has no resourceId check and always sends the
        // request.
        repository.saveCurrentRecord(type, resourceId, slideId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : StringObserver() {
                override fun onSuccess(data: String) {
                    mSaveRecordResult.value = true
                }

                override fun onError(errorMsg: String?) {
                    mSaveRecordResult.value = false
                    errorMsg?.showToast(true)
                }
            })
    }

    fun getCollectionList(type: String) {
        repository.getCollectionList(type)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceDetailInfo>() {
                override fun onSuccess(data: ResourceDetailInfo) {
                    // Shares mVideoList with slideList, so observers cannot tell a collection list
                    // from a resource's slide list.
                    mVideoList.value = data.slidesInfo?.rows
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast(true)
                }
            })
    }
}
