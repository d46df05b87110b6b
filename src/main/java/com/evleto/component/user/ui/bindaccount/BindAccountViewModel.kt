/*
 * Loads the account's phone and WeChat binding from UserRepository and links or unlinks WeChat,
 * exposing each outcome as LiveData for BindAccountFragment. Every request is composed with
 * Transformer.autoCancelSchedulers(this) and handled by a DataObserver, whose callbacks write
 * LiveData or show a toast. bindWx and deleteWx signal only on success, and the fragment then
 * calls fetchData again.
 */
package com.evleto.component.user.ui.bindaccount

import androidx.lifecycle.MutableLiveData
import com.evleto.component.core.base.bean.AccountBean
import com.evleto.component.core.base.bean.WechatBean
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.widget.toast.showToast
import com.evleto.component.user.data.UserRepository
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class BindAccountViewModel() : BaseViewModel<UserRepository>(UserRepository.getInstance()) {
    /**
     * Holds "+code number", or null when no number is bound or the load failed.
     */
    var phone: MutableLiveData<String> = MutableLiveData()
    val wechat: MutableLiveData<WechatBean?> = MutableLiveData()
    /**
     * Only ever set to true, and only when the server confirms the link.
     */
    val bindWeChatSuccess: MutableLiveData<Boolean> = MutableLiveData()
    val deleteWeChat: MutableLiveData<Boolean> = MutableLiveData()

    fun fetchData() {
        repository.fetchAccount().compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<AccountBean>() {
                override fun onSuccess(data: AccountBean) {
                    wechat.value = data.wechat
                    // For example, countryCode 86 and phone 13800000000 give "+86 13800000000". A
                    // null or empty phone maps to null so the fragment shows the unbound state.
                    if (data.phone.isNullOrEmpty()) {
                        phone.value = null
                    } else {
                        phone.value = "+${data.countryCode} ${data.phone}"
                    }

                }

                // Clearing both makes the screen show both rows as unbound instead of keeping
                // stale values.
                override fun onError(errorMsg: String) {
                    wechat.value = null
                    phone.value = null
                }

            })
    }

    fun bindWx(thirdInfo: WXUtils.WxUserInfo) {
        repository.bindWx(thirdInfo).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    if (data) {
                        showToast("绑定成功")
                        bindWeChatSuccess.value = true
                    } else {
                        showToast("绑定失败，微信已绑定其他账号")
                    }
                }

                override fun onError(errorMsg: String) {
                    showToast(errorMsg)
                }
            })
    }

    fun deleteWx() {
        repository.deleteWx().compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    if (data) {
                        showToast("解绑成功")
                        deleteWeChat.value = true
                    } else {
                        showToast("解绑失败")
                    }
                }

                override fun onError(errorMsg: String) {
                    showToast(errorMsg)
                }
            })
    }
}
