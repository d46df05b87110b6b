package com.evleto.business_expand.ui.viewmodel

import com.evleto.component.core.base.bean.ResourceDetailInfo
import com.evleto.component.core.base.bean.ResourceSongInfo
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.network.observers.DataObserver

class PlaySongViewModelResourceDetailObserver(
    private val resourceInfo: ResourceSongInfo,
    private val model: PlaySongViewModel
) : DataObserver<ResourceDetailInfo>() {

    override fun onSuccess(data: ResourceDetailInfo) {
        // With a slideId the saved slide progress is applied; without one the current progress is
        // requested by resourceId.
        if (resourceInfo.slideId != null) {
            resourceInfo.slideId?.let {
                model.useSlideProgress(
                    it,
                    model.dealWithDetailInfo(data, resourceInfo.resourceId, "resource")
                )
            }
        } else {
            model.getCurrentProgress(
                resourceInfo.resourceId,
                model.dealWithDetailInfo(data, resourceInfo.resourceId, "resource")
            )
        }
    }

    override fun onError(errorMsg: String?) {
        // Falls back to a fixed network-error text when no message comes back; a toast is shown
        // only when a message exists.
        model.apiError.value = errorMsg ?: "网络错误"
        errorMsg?.showToast()
    }

}
