/*
 * Loads the full programme list of one radio station and exposes it through stationInfo for the
 * UI, without touching the player. The request runs under autoCancelSchedulers(this), and a
 * failure sets error to true and shows the message as a toast.
 */
package com.evleto.business_expand.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.evleto.business_expand.data.ExpandRepository
import com.evleto.component.core.base.bean.ResourceDetailInfo
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class RadioStationViewModel : BaseViewModel<ExpandRepository>(ExpandRepository.instance) {

    //电台节目
    val stationInfo = MutableLiveData<ResourceDetailInfo>()
    /**
     * This is only ever set to true, on a failed load, and a later successful load does not reset
     * it.
     */
    val error = MutableLiveData<Boolean>()

    /**
     *
     * 获取当前电台下的所有节目
     * */
    fun getRadioStationInfo(stationCode: String) {
        // This is the same station request the play view model makes, with the true flag and an
        // empty banner id fixed.
        repository.getRadioStationInfo(stationCode, true, "")
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceDetailInfo>() {
                override fun onSuccess(data: ResourceDetailInfo) {
                    stationInfo.value = data
                }

                override fun onError(errorMsg: String?) {
                    error.value = true
                    errorMsg?.showToast()
                }
            })
    }
}
