/*
 * Runs third-party login against UserRepository and reports the outcome through two LiveData
 * fields that LoginFragment observes. A response without a reserveCode stores the user and baby in
 * AccountManager and fires the success event. A response with a reserveCode leads to phone
 * binding: through LoginUtil's one-key flow when checkAvailable reports true, otherwise by posting
 * the code so the fragment opens the bind screen.
 */
package com.evleto.component.user.ui.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.evleto.component.core.base.bean.LoginBean
import com.evleto.component.core.sdk.umeng.LoginUtil
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.component.user.data.UserRepository
import com.evleto.general.core.base.mvvm.livedata.SingleLiveEvent
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class LoginViewModel: BaseViewModel<UserRepository>(UserRepository.getInstance()) {
    val needBindPhoneLiveData = MutableLiveData<String>()//第三方登录 绑定手机号
    val thirdLoginSuccessLiveData = SingleLiveEvent<Boolean>()

    /**
     * 第三方登录
     */
    fun thirdLogin(thirdInfo: WXUtils.WxUserInfo){
        // Cleared first so the observer sees an empty value, which it ignores, and a reserve code
        // that arrives later counts as a new change.
        needBindPhoneLiveData.value=""
        repository.thirdLogin(thirdInfo,null)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<LoginBean>(){
                override fun onSuccess(data: LoginBean) {
                    // A null or empty reserveCode means no phone binding is needed, so login
                    // completes here.
                    if (TextUtils.isEmpty(data.reserveCode)){
                        // A null user or baby leaves the value already stored in AccountManager
                        // unchanged.
                        data.user?.let { AccountManager.getInstance().user=it }
                        data.baby?.let { AccountManager.getInstance().baby=it }
                        thirdLoginSuccessLiveData.value=true
                    }else{//需要绑定手机号
                        //先判断本地是否能够弹出一键登录页面
                       LoginUtil.getInstance().checkAvailable {
                           if (it){
                               // The !! relies on the emptiness check above, which already ruled
                               // out null.
                               LoginUtil.getInstance().setReserveCode(data.reserveCode!!)
                               LoginUtil.getInstance().initBindPhoneUIConfig()//初始化绑定手机号页面UI
                               LoginUtil.getInstance().getLoginToken()
                           }else{//本地无法使用一键登录 需要发送验证码
                               needBindPhoneLiveData.value=data.reserveCode
                           }
                       }

                    }
                }

                override fun onError(errorMsg: String) {
                    // On failure only a toast is shown, and neither LiveData changes.
                    showToast(errorMsg)
                }
            })
    }
}
