/*
 * Loads a class's radios from the repository and splits them into pages of twenty for the station
 * screen. A non-empty result switches to the content state and publishes tab labels such as "1-20"
 * to tabList. It also publishes the page lists and total count to contentInfo. A null or empty
 * list shows an empty state, and a failure shows an error.
 */
package com.evleto.business.classes.ui.resource

import androidx.lifecycle.MutableLiveData
import com.evleto.business.classes.R
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.component.core.base.bean.ClassRadioInfo
import com.evleto.component.core.base.bean.RadioInfo
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

/**
 * 班级电台界面ViewModel
 */
class ClassRadioStationViewModel : BaseViewModel<ClassesRepository>(ClassesRepository.getInstance()) {

    val tabList = MutableLiveData<ArrayList<String>>()
    val contentInfo = MutableLiveData<RadioContentInfo>()

    fun getClassRadios(classId: String) {
        repository.getClassRadios(classId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ClassRadioInfo>() {

                override fun onSuccess(data: ClassRadioInfo) {
                    val list = data.rows
                    // Null and empty rows both end here, so initDataList only runs with at least
                    // one item.
                    if (list.isNullOrEmpty()) {
                        showEmptyData(R.drawable.classes_course_ic_empty, "暂无电台哦~")
                    } else {
                        showContent()
                        initDataList(list)
                    }
                }

                override fun onError(errorMsg: String) {
                    showError()
                }

            })
    }

    private fun initDataList(list: ArrayList<RadioInfo>) {
        val totalCount = list.size
        val tabNameList = arrayListOf<String>()
        val pageSize = 20
        val remainder = totalCount % pageSize
        // Ceiling division: 45 items give remainder 5, so maxPage goes from 2 to 3.
        var maxPage = totalCount / pageSize
        if (remainder > 0) {
            maxPage++
        }
        val pageList = arrayListOf<ArrayList<RadioInfo>>()
        for (page in 1..maxPage) {
            // pageStart is the 1-based last position of a full page: 20, 40, 60.
            val pageStart = pageSize * page
            var pageEnd = pageStart
            // the last page only holds the remaining items
            if (page == maxPage && remainder > 0) {
                // A short last page pulls its end back; for 45 items this gives 60 - 15 = 45.
                pageEnd -= (pageSize - remainder)
            }
            // This is the 1-based first position, so page 3 gives 41 and its label is "41-45".
            val pageFirst = pageStart - (pageSize - 1)
            tabNameList.add("$pageFirst-${pageEnd}")
            val itemList = arrayListOf<RadioInfo>()
            // Converts to 0-based indices, here 40 through 44.
            for (i in pageFirst - 1 until pageEnd) {
                itemList.add(list[i])
            }
            pageList.add(itemList)
        }
        // tabList is set before contentInfo, so the tabs are published before the pages.
        tabList.value = tabNameList
        //视频数据
        contentInfo.value = RadioContentInfo(pageList, totalCount)
    }

}
