/*
 * Fetches experience data each time fetchExperienceData is called. On success it publishes the
 * data through experienceData. On failure it shows the network-error state and leaves
 * experienceData unchanged.
 */
package com.evleto.business.home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evleto.business.home.R
import com.evleto.business.home.data.ExperienceRepository
import com.evleto.business.home.data.bean.ExperienceData
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class ExperienceViewModel : BaseViewModel<ExperienceRepository>(ExperienceRepository.getInstance()) {
    val experienceData = MutableLiveData<ExperienceData>()
    fun fetchExperienceData(){
        // The request passes this view model to Transformer.autoCancelSchedulers before
        // subscribing.
        repository.getExperienceData().compose(Transformer.autoCancelSchedulers(this)).subscribe(object :DataObserver<ExperienceData>(){
            override fun onError(errorMsg: String) {
                showError(R.drawable.core_ic_network_error)
            }

            override fun onSuccess(data: ExperienceData) {
                experienceData.value = data
            }
        })
    }
}
