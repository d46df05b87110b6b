/*
 * Picks at most one home pop-up ad per call and publishes it through showAd, with at most two
 * pop-ups per day. KeyValueUtil stores two kinds of JSON record. One, under "ad_show_count", holds
 * today's date string and the number of pop-ups shown so far. The other, one per ad under
 * "home_ad_<id>", holds that ad's last show date. The flow runs from getAdInfo to showAdDialog,
 * which applies the daily limit and each ad's frequency, and then to saveAndShowAdInfo, which
 * publishes the ad and updates both records.
 */
package com.evleto.business.home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evleto.business.home.R
import com.evleto.business.home.data.HomeRepository
import com.evleto.business.home.data.bean.ExpandData
import com.evleto.component.core.base.bean.AdInfo
import com.evleto.component.core.base.bean.AdList
import com.evleto.component.core.base.bean.AdShowCount
import com.evleto.component.core.base.bean.LocalAd
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomeViewModel : BaseViewModel<HomeRepository>(HomeRepository.getInstance()) {
    val bannerData = MutableLiveData<ExpandData>()
    val homeInfo = MutableLiveData<ExpandData>()
    val showAd = MutableLiveData<AdInfo>()
    fun fetchData() {
        repository.getExpandInfo().compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ExpandData>() {
                override fun onSuccess(data: ExpandData) {
                }

                override fun onError(errorMsg: String) {
                    showError(R.drawable.core_ic_network_error)
                }
            })
    }

    fun getAdInfo(classId: String) {
        // The request always uses the "APP_HOME_POP" position. classId is used only to stamp each
        // returned ad.
        repository.getAdInfo("APP_HOME_POP").compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<AdList>() {
                override fun onSuccess(data: AdList) {
                    showAdDialog(data, classId)
                }

                // A failed request is ignored: no ad is shown and no error state is set.
                override fun onError(errorMsg: String) {
                }
            })
    }

    private fun showAdDialog(adList: AdList, classId: String) {
        var alreadyShowCount = 0
        val gson = Gson()
        // Dates are compared as "yyyy-MM-dd" strings, so a new calendar day means a different
        // string.
        val dataFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val currentDateStr: String = dataFormatter.format(Date())
        KeyValueUtil.getString("ad_show_count", null)?.let {
            val user = gson.fromJson(it, AdShowCount::class.java)
            // The stored count carries over only when its date string equals today's. For example,
            // a stored count of 2 from an earlier day becomes 0, so pop-ups are allowed again.
            alreadyShowCount = if (user.currentDate == currentDateStr) {
                user.showCount
            } else {
                0
            }
        }
        //如果今日已经展示达到两次则不显示
        if (alreadyShowCount >= 2) return

        // Rows are checked in the order they are returned. The first ad that qualifies is shown
        // and the method returns, so one call shows at most one ad.
        for(i in 0 until adList.rows.size){
            val info = adList.rows[i]
            info.classId = classId
            val key = "home_ad_${info.id}"
            KeyValueUtil.getString(key, null).also { adStr->
                if(adStr == null){
                    saveAndShowAdInfo(info,currentDateStr,key,gson,alreadyShowCount)
                    return
                }
                // An ad that has been shown before is skipped for "ONCE" and for any frequency
                // value not listed. For "ONCE_A_DAY" it is shown again only when its last show
                // date is not today.
                val frequency = info.frequency
                val ad = gson.fromJson(adStr, LocalAd::class.java)
                when(frequency){
                    "ONCE" ->{
                        //已展示过的一次性广告不再显示

                    }
                    "ONCE_A_DAY" ->{
                         if(currentDateStr!=ad.lastShowDate){
                        //上次显示不是今天 显示并保存广告信息
                             saveAndShowAdInfo(info,currentDateStr,key,gson,alreadyShowCount)
                             return
                        }
                    }
                }
            }
        }
    }

    /**
     * This publishes the ad, then stores a LocalAd with only the id and today's date. It also
     * stores today's count plus one. For example, a count of 1 becomes 2, after which the daily
     * limit check in showAdDialog stops any further pop-up today.
     */
    private fun saveAndShowAdInfo(ad:AdInfo,showDate:String,key:String,gson:Gson,alreadyShowCount:Int){
        showAd.value = ad
        val localAd = LocalAd()
        localAd.id = ad.id
        localAd.lastShowDate = showDate
        //保存广告上次展示的时间
        KeyValueUtil.putString(key,gson.toJson(localAd))

        val adShowCount = AdShowCount()
        adShowCount.currentDate = showDate
        adShowCount.showCount = alreadyShowCount+1
        //保存广告每天展示次数 一天内不超过两次
        KeyValueUtil.putString("ad_show_count",gson.toJson(adShowCount))
    }
}
