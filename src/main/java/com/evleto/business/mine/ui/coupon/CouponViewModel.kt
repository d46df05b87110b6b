/*
 * Backs the coupon screen. The paged list comes from a CouponDataSource built with the token and
 * status passed in, and getBannerData separately requests the coupon list to publish its banner
 * through mBannerData.
 */
package com.evleto.business.mine.ui.coupon

import androidx.lifecycle.MutableLiveData

import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.CouponBean
import com.evleto.business.mine.data.source.datasource.CouponDataSource
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.component.core.base.paging.ListViewModel2
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class CouponViewModel(private var userToken: String, private var status: String) :
    ListViewModel2<MineRepository, CouponBean.CouponRowsBean>(MineRepository.getInstance()) {

    override fun createDataSource(): BasePageKeyedDataSource2<CouponBean.CouponRowsBean> =
        CouponDataSource(userToken, status)

    /**
     * Observers receive the banner set by getBannerData; it stays unset until a request succeeds.
     */
    val mBannerData: MutableLiveData<CouponBean.BannerBean> = MutableLiveData()

    /**
     * Requests the coupon list with arguments 1 and 10 for the same token and status, and keeps
     * only the banner of the response. On error, mBannerData keeps its previous value.
     */
    fun getBannerData() {
        return  repository.fetchCouponList(userToken, status, 1, 10)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<CouponBean>() {
                override fun onSuccess(data: CouponBean) {
                    mBannerData.value = data.banner
                }
                override fun onError(errorMsg: String) {
                }
            })
    }


}
