/*
 * Loads two kinds of course data from ClassesRepository and exposes each through its own LiveData.
 * Each request goes through Transformer.autoCancelSchedulers bound to this view model. On success
 * the result is stored, and on failure the error text is shown as a toast. The two loaders are
 * independent and may be called in any order.
 */
package com.evleto.business.classes.ui.tab.experience

import androidx.lifecycle.MutableLiveData
import com.evleto.business.classes.data.bean.ParentClassBean
import com.evleto.business.classes.data.bean.WarmUpBean
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class ClassesExperienceViewModel : BaseViewModel<ClassesRepository>(ClassesRepository.instance) {
    var mWarmUpBean = MutableLiveData<WarmUpBean>()// 体验课预热数据
    var mParentClassBean = MutableLiveData<ParentClassBean>()//家长会课程数据


    /**
     * 体验课预热
     */
    fun getWarmUpClass(type: String) {

        // The type string is passed to the repository unchanged.
        repository.getWarmUpClass(type)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<WarmUpBean>() {
                override fun onSuccess(data: WarmUpBean) {
                    // The value is set directly rather than posted, so this callback must arrive
                    // on the main thread.
                    mWarmUpBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    // A null error message shows no toast.
                    errorMsg?.showToast()
                }
            })
    }

    /**
     * 家长会课程
     */
    fun getParentClass(type: String) {

        repository.getParentClass(type)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ParentClassBean>() {
                override fun onSuccess(data: ParentClassBean) {
                    // Each call replaces the earlier value, so observers see only the latest
                    // response.
                    mParentClassBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                }
            })
    }

}
