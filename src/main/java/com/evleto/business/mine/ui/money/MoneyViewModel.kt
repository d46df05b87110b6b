/*
 * Backs the change screen. ListViewModel2 pages the history through MoneyDataSource. fetchData
 * fires two independent requests: one for the account balance and one for whether a withdrawal is
 * pending. saveMoneyWithdraw submits the current balance. Results reach the fragment through the
 * money and moneyWithdrawSuccess LiveData and through the plain moneyRecordPending field, which
 * the fragment reads only when the withdraw button is clicked.
 */
package com.evleto.business.mine.ui.money

import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.MoneyHistoryBean
import com.evleto.business.mine.data.bean.WithDrawRecordBean
import com.evleto.business.mine.data.source.datasource.MoneyDataSource
import com.evleto.component.core.base.bean.AccountBean
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.component.core.base.paging.ListViewModel2
import com.evleto.component.core.net.bean.BaseBean
import com.evleto.component.core.providers.IUserProvider
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class MoneyViewModel : ListViewModel2<MineRepository, MoneyHistoryBean>(MineRepository.getInstance()) {

    /**
     * Supplies the data source that ListViewModel2 uses to build the paged history list.
     */
    override fun createDataSource(): BasePageKeyedDataSource2<MoneyHistoryBean> = MoneyDataSource()

    //是否有提现记录处理中
    var moneyRecordPending = false
    /**
     * Holds the balance exactly as the account returns it, or "0" when the account request fails.
     */
    var money = MutableLiveData<String>()
    //提现成功
    var moneyWithdrawSuccess = MutableLiveData<Boolean>()

    fun fetchData() {
        (ARouter.getInstance().build("/user/provider").navigation() as IUserProvider)
                .fetchAccount()
                .compose(Transformer.autoCancelSchedulers(this))
                .subscribe(object : DataObserver<AccountBean>() {
                    override fun onSuccess(data: AccountBean) {
                        money.value = data.money
                    }

                    override fun onError(errorMsg: String?) {
                        // A failure shows a balance of 0, which the fragment's minimum check then
                        // refuses to withdraw.
                        money.value = "0"
                    }
                })

        //获取提现记录
        (repository as MineRepository).fetchMoneyWithdrawRecord()
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<WithDrawRecordBean>() {
                override fun onSuccess(data: WithDrawRecordBean) {
                    // The two requests run without ordering, so a click before this returns sees
                    // the default false.
                    moneyRecordPending = data.isPending
                }

                override fun onError(errorMsg: String?) {
                    // A failed lookup is treated as no withdrawal pending.
                    moneyRecordPending = false
                }
            })

    }

    /**
     * 提现
     */
    fun saveMoneyWithdraw() {
        // Withdraws the whole current balance string. Nothing is sent if the balance has not
        // loaded.
        money.value?.let {
            (repository as MineRepository)
                    .saveMoneyWithdraw(it)
                    .compose(Transformer.autoCancelSchedulers(this))
                    .subscribe(object : DataObserver<BaseBean>() {
                        override fun onSuccess(data: BaseBean) {
                            moneyWithdrawSuccess.value = true
                        }

                        override fun onError(errorMsg: String?) {
                            // The fragment reacts only to true, so a failure shows no message.
                            moneyWithdrawSuccess.value = false
                        }
                    })

        }
    }


}
