/*
 * Loads a baby course report and asks the server to start a baby course, publishing each result
 * through LiveData for a screen to observe. Both requests go through ClassesRepository, and
 * failures only show a toast when a message is present, leaving the LiveData unchanged. The two
 * flows share no state and can be called in any order.
 */
package com.evleto.business.classes.ui.song.viewmodel

import androidx.lifecycle.MutableLiveData

import com.evleto.business.classes.data.bean.BabyCourseReport
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.BooleanObserver
import com.evleto.general.network.observers.DataObserver

/**
 * 描述  宝贝课程报告与开始学习
 */
class BabyCourseViewModel : BaseViewModel<ClassesRepository>(ClassesRepository.instance) {
    val reportInfo = MutableLiveData<BabyCourseReport>()
    /**
     * Both ids are nullable so a caller can pass values read straight from arguments; if either is
     * null, no request is made and only a parameter-error toast appears.
     */
    fun getReport(courseId: Int?,classId :Int ?) {
        if (courseId != null && classId != null) {
            repository.getBabyCourseReport(courseId,classId)
                .compose(Transformer.autoCancelSchedulers(this))
                .subscribe(object : DataObserver<BabyCourseReport>(){
                    override fun onSuccess(data: BabyCourseReport) {
                        showContent()
                        reportInfo.value = data
                    }

                    override fun onError(errorMsg: String?) {
                        errorMsg?.let { showToast(it) }
                    }

                })
        } else showToast("参数错误")

    }

    //开始学习
    val startStudy = MutableLiveData<Boolean>()
    fun startBabyCourse(courseId: Int,classId: Int) {
        repository.startBabyCourse(courseId,classId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : BooleanObserver(){
            override fun onSuccess(data: Boolean) {
                // Observers of startStudy only ever receive true: a false answer from the server
                // shows a no-permission toast instead of posting a value.
                if (data) startStudy.value = true else showToast("您当前还没有学习权限")
            }

            override fun onError(errorMsg: String?) {
                errorMsg?.let { showToast(it) }
            }

        })

    }
}
