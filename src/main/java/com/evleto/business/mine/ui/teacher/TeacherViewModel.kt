/*
 * Fetches the user's teacher from MineRepository and publishes it through mTeacherBean. Before
 * subscribing, the request goes through Transformer.switchSchedulers. On success the bean is
 * posted. An error without a message posts null, while any other error only shows a toast and
 * leaves the LiveData unchanged.
 */
package com.evleto.business.mine.ui.teacher

import androidx.lifecycle.MutableLiveData
import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.TeacherBean
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class TeacherViewModel : BaseViewModel<MineRepository>(MineRepository.getInstance()) {

    val mTeacherBean = MutableLiveData<TeacherBean>()

    fun getUserOperator() {
        repository.getUserOperator()
            .compose(Transformer.switchSchedulers())
            .subscribe(object : DataObserver<TeacherBean>() {

                // Setting value directly replaces the previous bean and notifies active observers.
                override fun onSuccess(data: TeacherBean) {
                    mTeacherBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    // An empty or missing message is treated as "no teacher": posting null makes
                    // the fragment show its empty state instead of a toast.
                    if (errorMsg.isNullOrEmpty()) {
                        mTeacherBean.value = null
                    } else {
                        errorMsg.showToast()
                    }
                }
            })
    }

}
