/*
 * Fetches a class's songs and splits them into pages of twenty for the tab pager. getDetailList
 * requests the rows and sets the page state to empty, content or error. On success, initDataList
 * sets tabList to range labels and then sets contentInfo to the matching page lists.
 */
package com.evleto.business.classes.ui.song.songlist

import androidx.lifecycle.MutableLiveData
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.Detail
import com.evleto.business.classes.data.bean.ResourceDetailInfo
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.ICancel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import java.util.ArrayList

class SongViewModel : BaseViewModel<ClassesRepository>(ClassesRepository.getInstance()) {

    val tabList = MutableLiveData<ArrayList<String>>()
    val contentInfo = MutableLiveData<ContentInfo>()

    fun getDetailList(classId: String) {
        // Asks for page 1 with a page size of 500 in a single call.
        repository.getClassSongs(classId, 1, 500)
            .compose(Transformer.autoCancelSchedulers(this as ICancel))
            .subscribe(object : DataObserver<ResourceDetailInfo>() {
                override fun onSuccess(t: ResourceDetailInfo) {
                    // A missing slidesInfo or missing rows counts as empty, so initDataList is
                    // never given zero items.
                    val listDetail = t.slidesInfo?.rows ?: ArrayList<Detail>()
                    if (listDetail.size == 0) {
                        showEmptyData(R.drawable.classes_course_ic_empty, "暂无儿歌哦~")
                    } else {
                        showContent()
                        initDataList(listDetail)
                    }
                }

                override fun onError(msg: String) {
                    msg.showToast()
                    showError()
                }
            })
    }


    private fun initDataList(list: ArrayList<Detail>) {
        // 初始化分页列表及tab名称
        val total = list.size
        val count = 20
        val tabList = ArrayList<String>()
        // Example: 45 items give 45 / 20 = 2 full pages and a remainder of 5, so pageCount becomes
        // 3.
        var pageCount = total / count
        val subCount = total % count
        if (subCount > 0) pageCount++

        // datalist
        val pageList = ArrayList<ArrayList<Detail>>()

        // page
        for (page in 1..pageCount) {
            // 数组下标从0开始
            var start = page * count  // 1--20
            // Only a partial last page ends early. For page 3 of 45, start is 60 and end is 60 -
            // 15 = 45; on every other page, end equals page * 20.
            val end = if (page == pageCount && subCount > 0) start - (count - subCount) else start
            // Turns start into the 1-based first item: 60 - 19 = 41, which gives the label 41-45.
            start -= count - 1  // 20-19=1

            // tab
            tabList.add("$start-$end")

            // list
            val datalist = ArrayList<Detail>()
            // Converts the 1-based range back to 0-based indices, here 40 through 44.
            for (i in start - 1..end - 1) {
                datalist.add(list[i])
            }

            // datalist
            pageList.add(datalist)

        }

        this.tabList.value = tabList
        contentInfo.value = ContentInfo(pageList, total)
    }

}
