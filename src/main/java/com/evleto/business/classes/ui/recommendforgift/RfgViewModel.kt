/*
 * Loads the main poster image and the bottom poster image from the classes repository and
 * publishes each result to its own LiveData, so that observers can tell them apart. On failure,
 * each request only shows a toast with the error message. The LiveData keeps its previous value,
 * and nothing is shown when the message is null.
 */
package com.evleto.business.classes.ui.recommendforgift

import androidx.lifecycle.MutableLiveData
import com.evleto.business.classes.data.bean.RfgPosterResponseBean
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class RfgViewModel : BaseViewModel<ClassesRepository>(ClassesRepository.getInstance()) {
    val rfgPosterResponseBean = MutableLiveData<RfgPosterResponseBean>()
    fun getRfgPoster(imageType: String) {
        repository.getRfgPoster(imageType)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<RfgPosterResponseBean>() {
                override fun onSuccess(data: RfgPosterResponseBean) {
                    // LiveData's value setter only accepts calls on the main thread, so this
                    // depends on the schedulers applied by the composed transformer.
                    rfgPosterResponseBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                }
            })
    }

    val rfgPosterBottomResponseBean = MutableLiveData<RfgPosterResponseBean>()
    /**
     * Takes the same path as getRfgPoster, but with an extra type argument, and writes to
     * rfgPosterBottomResponseBean.
     */
    fun getRfgBottomPoster(imageType: String, type: String) {
        repository.getRfgBottomPoster(imageType, type)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<RfgPosterResponseBean>() {
                override fun onSuccess(data: RfgPosterResponseBean) {
                    rfgPosterBottomResponseBean.value = data

                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                }


            })
    }

}
