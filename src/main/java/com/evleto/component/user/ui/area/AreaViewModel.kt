/*
 * Fetches the area list from UserRepository and publishes it through areaBeanList, then sets the
 * page state to content, empty or error. Transformer.autoCancelSchedulers(this) ties the request
 * to this view model.
 */
package com.evleto.component.user.ui.area

import androidx.lifecycle.MutableLiveData
import com.evleto.component.user.data.UserRepository
import com.evleto.component.user.data.bean.AreaBean
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataListObserver

class AreaViewModel : BaseViewModel<UserRepository>(UserRepository.instance) {

    /**
     * Observed by AreaFragment. It is set even for an empty result, so the adapter is cleared then
     * too.
     */
    val areaBeanList = MutableLiveData<List<AreaBean.AreaListBean>>()

    fun fetchData() {
        repository.getAreaList()
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataListObserver<AreaBean.AreaListBean>() {
                override fun onSuccess(data: List<AreaBean.AreaListBean>) {
                    areaBeanList.value = data
                    // An empty list counts as success but shows the empty state.
                    if (data.isNotEmpty()) {
                        showContent()
                    } else {
                        showEmptyData()
                    }
                }

                // On error the list is left as it was, so rows already shown stay in the adapter.
                override fun onError(errorMsg: String) {
                    showError()
                }
            })
    }

}
