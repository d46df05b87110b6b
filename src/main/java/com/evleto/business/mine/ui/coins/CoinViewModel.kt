/*
 * Backs the coin screen with two separate sources. The paged history list comes from a
 * CoinDataSource supplied by createDataSource. fetchData separately asks the user provider for the
 * account and publishes its coin value through coins for observers.
 */
package com.evleto.business.mine.ui.coins

import androidx.lifecycle.MutableLiveData

import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.CoinHistoryBean
import com.evleto.business.mine.data.source.datasource.CoinDataSource
import com.evleto.component.core.base.bean.AccountBean
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.component.core.base.paging.ListViewModel2
import com.evleto.component.core.providers.IUserProvider
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class CoinViewModel : ListViewModel2<MineRepository, CoinHistoryBean>(MineRepository.getInstance()) {
    var coins = MutableLiveData<String>()

    override fun createDataSource(): BasePageKeyedDataSource2<CoinHistoryBean> {
        // A fresh data source is returned on each call.
        return CoinDataSource()
    }

    /**
     * The provider is looked up by its route path and cast directly, so a missing provider fails
     * at the cast. The request is composed with autoCancelSchedulers bound to this view model.
     */
    fun fetchData() {
        (ARouter.getInstance().build("/user/provider").navigation() as IUserProvider)
                .fetchAccount()
                .compose(Transformer.autoCancelSchedulers(this))
                .subscribe(object : DataObserver<AccountBean>() {

                    override fun onSuccess(data: AccountBean) {
                        // The value is set synchronously, so this callback has to arrive on the
                        // main thread.
                        coins.value = data.coin
                    }

                    // Errors are ignored, and coins keeps its previous value, which is null before
                    // any success.
                    override fun onError(errorMsg: String?) {
                    }
                })
    }
}
