/*
 * Loads the expanded-resource data from the repository on each fetchData call and publishes it
 * through homeInfo, switching the page to content on success or to a network-error image on
 * failure.
 */
package com.evleto.business.mine.ui.resource

import androidx.lifecycle.MutableLiveData
import com.evleto.business.mine.R
import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.ExpandDataBean
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class ExpandResourceViewModel:BaseViewModel<MineRepository>(MineRepository.getInstance()){
    val homeInfo: MutableLiveData<ExpandDataBean> = MutableLiveData()
    fun fetchData(){
        // autoCancelSchedulers is given this view model, tying the request to its lifetime.
        repository.getExpandInfo()
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object: DataObserver<ExpandDataBean>(){
                override fun onSuccess(data: ExpandDataBean) {
                    showContent()
                    homeInfo.value = data
                }

                // The message is not used, and homeInfo keeps any earlier value.
                override fun onError(errorMsg: String) {
                    showError(R.drawable.core_ic_network_error)
                }
            })
    }
}
