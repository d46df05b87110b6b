/*
 * Loads the current account through the user provider found at an ARouter path and spreads its
 * fields into LiveData that the mine tab can observe. fetchData is the only entry point. A
 * successful response writes display strings for the two balances, the binding flags, the unread
 * count and the feature flags. It also writes the baby info and the two page URLs, but only when
 * the response contains them. A failure resets only the two balances and two of the flags. Each
 * LiveData has no value until the first response arrives.
 */
package com.evleto.business.mine.ui

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.mine.data.MineRepository
import com.evleto.component.core.base.bean.AccountBean
import com.evleto.component.core.base.bean.BabyBean
import com.evleto.component.core.providers.IUserProvider
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

/**
 * Passes the shared MineRepository instance to the base class; no method here reads the
 * repository.
 */
class MineTabViewModel : BaseViewModel<MineRepository>(MineRepository.instance) {
    var coinCount = MutableLiveData<String>()
    var gem = MutableLiveData<String>()
    var hadBindWechat = MutableLiveData<Boolean>()
    var hadBindPhone = MutableLiveData<Boolean>()
    var unReadCount = MutableLiveData<Long>()
    var isExistGiftCourse = MutableLiveData<Boolean>()
    var isSystemClassUser = MutableLiveData<Boolean>()
    var babyInfo = MutableLiveData<BabyBean>()
    val expressUrl: MutableLiveData<String> = MutableLiveData<String>()
    val addressUrl: MutableLiveData<String> = MutableLiveData<String>()
    val resourceAccessible: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * The provider is looked up on every call, so each call sends a new account request.
     */
    fun fetchData() {
        val userProvider =
            ARouter.getInstance().build("/user/provider")
                .navigation() as IUserProvider
        userProvider.fetchAccount()
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<AccountBean>() {

                override fun onSuccess(data: AccountBean) {
                    // catDrill is parsed as an Int and anything above 99999 is capped, so "123456"
                    // shows as "99999+" and "500" stays "500"; a missing or non-numeric value
                    // shows as "0".
                    data.catDrill?.let {
                        val gem = it.toIntOrNull()
                        if (gem != null && gem > 99999) {
                            this@MineTabViewModel.gem.value = "99999+"
                        } else {
                            this@MineTabViewModel.gem.value = gem?.toString() ?: "0"
                        }
                    } ?: run {
                        this@MineTabViewModel.gem.value = "0"
                    }
                    // coin follows the same capping and fallback rule as the gem balance above.
                    data.coin?.let {
                        val coinInt = it.toIntOrNull()
                        if (coinInt != null && coinInt > 99999) {
                            this@MineTabViewModel.coinCount.value = "99999+"
                        } else {
                            this@MineTabViewModel.coinCount.value = coinInt?.toString() ?: "0"
                        }
                    } ?: run {
                        this@MineTabViewModel.coinCount.value = "0"
                    }
                    // WeChat counts as bound whenever the wechat object is present; the phone
                    // counts as bound only when the string is neither null nor empty.
                    this@MineTabViewModel.hadBindWechat.value = data.wechat != null
                    this@MineTabViewModel.hadBindPhone.value = !TextUtils.isEmpty(data.phone)
                    // unreadCount is passed through as it is, so observers may receive null.
                    this@MineTabViewModel.unReadCount.value = data.unreadCount
                    // A missing flag becomes false rather than null, so observers of these three
                    // flags always get a Boolean.
                    this@MineTabViewModel.isExistGiftCourse.value =
                        data.isExistGiftCourse ?: false
                    this@MineTabViewModel.isSystemClassUser.value =
                        data.isSystemClassUser ?: false
                    this@MineTabViewModel.resourceAccessible.value =
                        data.resourceAccessible ?: false
                    // Baby info and the two URLs are written only when present (URLs also only
                    // when non-empty), so an earlier value stays visible after a response that
                    // lacks them.
                    data.baby?.let {
                        this@MineTabViewModel.babyInfo.value = it
                    }
                    data.expressPageUrl?.takeIf { it.isNotEmpty() }?.let {
                        this@MineTabViewModel.expressUrl.value = it
                    }
                    data.addressPageUrl?.takeIf { it.isNotEmpty() }?.let {
                        this@MineTabViewModel.addressUrl.value = it
                    }
                }

                // Only the balances and two flags are reset here; the binding flags, unread count,
                // resourceAccessible, baby info and URLs keep whatever they held before.
                override fun onError(errorMsg: String?) {
                    this@MineTabViewModel.coinCount.value = "0"
                    this@MineTabViewModel.gem.value = "0"
                    this@MineTabViewModel.isExistGiftCourse.value = false
                    this@MineTabViewModel.isSystemClassUser.value = false
                }
            })
    }
}
