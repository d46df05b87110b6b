/*
 * Sends WeChat user info to UserRepository.bindWx and turns the Boolean reply into user feedback.
 * True shows a success toast and sets bindWeChatSuccess, which BindWeChatFragment watches. False
 * only shows a toast saying the WeChat account is already linked to another account, so observers
 * react only to successful binds.
 */
package com.evleto.component.user.ui.bindwechat

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.widget.toast.showToast
import com.evleto.component.user.data.UserRepository
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class BindWechatViewModel : BaseViewModel<UserRepository>(UserRepository.getInstance()) {

    val bindWeChatSuccess = MutableLiveData<Boolean>()

    @SuppressLint("CheckResult")
    fun bindWx(thirdInfo: WXUtils.WxUserInfo) {
        repository.bindWx(thirdInfo)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<Boolean>(){

                // The request's error text is shown unchanged.
                override fun onError(errorMsg: String) {
                    showToast(errorMsg)
                }

                override fun onSuccess(data: Boolean) {
                    if (data) {
                        showToast("关联微信成功")
                        bindWeChatSuccess.value = true
                    } else {
                        showToast("关联失败，微信已关联其他账号")
                    }
                }
            })
    }
}
