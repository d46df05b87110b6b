/*
 * Sends baby profile edits, image uploads and birth-month changes through UserRepository and
 * publishes the results as LiveData for a screen to observe. Each request is composed with
 * Transformer.autoCancelSchedulers(this) and handled by a DataObserver, where success fills a
 * LiveData field and failure shows the error text as a toast. Successful profile and age changes
 * also update the baby held by AccountManager.
 */
package com.evleto.component.user.ui.modify

import androidx.lifecycle.MutableLiveData
import com.evleto.component.core.base.bean.BabyBean
import com.evleto.component.core.base.bean.UploadImage
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.component.user.data.UserRepository
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

/**
 * 修改宝宝头像or昵称
 */
class ModifyBabyInfoViewModel : BaseViewModel<UserRepository>(UserRepository.getInstance()) {

    val isModified = MutableLiveData<Boolean>()

    val uploadImage = MutableLiveData<UploadImage>()

    fun modifyBabyInfo(babyId: String, avatarUrl: String, nickname: String, gender: String, birthMonth: String) {
        repository.modifyBabyInfo(babyId, avatarUrl, nickname, gender, birthMonth)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<BabyBean>() {
                override fun onSuccess(data: BabyBean) {
                    // Publishes data.isEditedData from the response rather than a fixed true, so
                    // observers can receive false even when the request succeeded.
                    isModified.value = data.isEditedData
                    // setValue notifies active observers at once, so an observer of isModified
                    // that reads AccountManager immediately still sees the previous baby.
                    AccountManager.getInstance().setBaby(data)
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                }
            })
    }

    fun uploadImage(path: String) {
        repository.uploadImage(path)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<UploadImage>() {
                override fun onSuccess(data: UploadImage) {
                    // Only success publishes, so after a failed upload observers keep the last
                    // uploaded image.
                    uploadImage.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                }
            })
    }

    fun setAge(birthMonth: String) {
        repository.setAge(birthMonth)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<BabyBean>() {
                override fun onSuccess(data: BabyBean) {
                    // Only ever set to true, so observers can treat any emission as a successful
                    // age change.
                    editAge.value = true
                    // Stores the birthMonth argument that was sent, not a value read from the
                    // returned BabyBean.
                    AccountManager.getInstance().setBabyAge(birthMonth)

                }

                override fun onError(errorMsg: String?) {
                    errorMsg.showToast()
                }
            })
    }

    /**
     * Initialized at construction like the other fields, so declaring it after setAge does not
     * matter.
     */
    val editAge = MutableLiveData<Boolean>()

}
