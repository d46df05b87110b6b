/*
 * Loads a class's course list from ClassesRepository and splits it into pages of 20 for tabs. An
 * empty or null result shows the empty state; otherwise content is shown and initDataList
 * publishes tab labels, then paged content. On failure the message is toasted and the error state
 * shown.
 */
package com.evleto.business.classes.ui.resourcecourse

import androidx.lifecycle.MutableLiveData
import com.evleto.business.classes.R
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.component.core.base.bean.DetailInfo
import com.evleto.component.core.base.bean.ResourceCourseDetailInfo
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

/**
 *  ================================================
 *  <p>
 *  Function:  班级资源 - 课程
 *  <P>
 *  ================================================
 */
class ResourseCourseViewModel :
    BaseViewModel<ClassesRepository>(ClassesRepository.getInstance()) {

    val tabList = MutableLiveData<ArrayList<String>>()
    val contentInfo = MutableLiveData<ContentInfo>()


    fun getResourceCourse(classId: String) {
        repository.getResourceCourse(classId, false)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceCourseDetailInfo>() {

                override fun onSuccess(t: ResourceCourseDetailInfo) {
                    val list = t.rows ?: ArrayList()
                    if (list.size == 0) {
                        showEmptyData(R.drawable.classes_course_ic_empty, "暂无课程哦~")
                    } else {
                        showContent()
                        initDataList(list)
                    }
                }

                override fun onError(message: String?) {
                    message.showToast()
                    showError()
                }
            })
    }

    /**
     * For 45 entries: 45 / 20 gives 2 full pages and residue 5 adds a third, producing tabs 1-20,
     * 21-40 and 41-45; 40 entries give exactly 1-20 and 21-40.
     */
    private fun initDataList(list: ArrayList<DetailInfo>) {
        val totalCount = list.size
        val tabList = ArrayList<String>()
        var pageCount = totalCount / 20
        val residue = totalCount % 20
        if (residue > 0){
            pageCount++
        }

        val contentList = ArrayList<ArrayList<DetailInfo>>()


        for (page in 1..pageCount){
            var end = page * 20
            if (page == pageCount && residue > 0){
                // Only a partial last page is trimmed, by the slots it lacks: with residue 5, end
                // goes from 60 to 45.
                end -= 20 - residue
            }
            // start is 1-based for the label, so the copy loop reads indices start - 1 up to end
            // exclusive.
            val start = page * 20 - 20 + 1
            val tab = "$start-$end"
            tabList.add(tab)

            val tabContentList = ArrayList<DetailInfo>()
            for (index in start - 1 until end){
                tabContentList.add(list[index])
            }
            contentList.add(tabContentList)
        }

        // The local tabList shadows this property; labels are published before the content.
        this.tabList.value = tabList
        contentInfo.value = ContentInfo(contentList, totalCount)

    }
}
