/*
 * Loads a class's word cards from ClassesRepository and splits them into tab titles and per-page
 * word lists for ClassWordFragment. getWordList subscribes through the auto-cancelling transformer
 * tied to this view model. It then either shows the empty state or passes the weeks to
 * initDataList, which publishes both LiveData values together.
 */
package com.evleto.business.classes.ui.resource

import androidx.lifecycle.MutableLiveData

import com.evleto.business.classes.R
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.component.core.base.bean.WeekInfo
import com.evleto.component.core.base.bean.WordDetail
import com.evleto.component.core.base.bean.WordInfo
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class ClassWordViewModel : BaseViewModel<ClassesRepository>(ClassesRepository.getInstance()) {

    val tabList = MutableLiveData<ArrayList<String>>()

    val wordList = MutableLiveData<ArrayList<ArrayList<WordDetail>>>()

    /**
     * isByWeek defaults to true and goes straight to the repository; on failure the message is
     * shown as a toast and the error state is set.
     */
    fun getWordList(classId: String, isByWeek: Boolean = true) {
        repository.getCourseWordList(classId, isByWeek)
                .compose(Transformer.autoCancelSchedulers(this))
                .subscribe(object : DataObserver<WordInfo>() {
                    override fun onSuccess(result: WordInfo) {
                        val weekRows = result.weekRows
                        if (weekRows != null && weekRows.size > 0){
                            initDataList(weekRows)
                        }else{
                            showEmptyData(R.drawable.classes_course_ic_empty,"暂无词卡哦~")
                        }
                    }

                    override fun onError(errorMsg: String) {
                        showToast(errorMsg)
                        showError()
                    }

                })
    }

    /**
     * 解析处理数据展示
     */
    private fun initDataList(weekRowList: List<WeekInfo>) {
        // Two weeks whose details hold two lists and one list give two tab titles but three page
        // lists, since every element of a week's details becomes its own page.
        val tabList = arrayListOf<String>()
        val wordList = arrayListOf<ArrayList<WordDetail>>()
        for (index in weekRowList.indices) {
            val week = weekRowList[index]
            val tab = week.title ?: ""
            tabList.add(tab)
            val wordArr = weekRowList[index].details
            // An empty week still adds its title and sets the error state, but the loop goes on
            // and both LiveData values are set afterwards.
            if (wordArr == null || wordArr.size == 0) {
                showToast("词卡数据错误~")
                showError()
            } else {
                wordArr.forEach {
                    wordList.add(it)
                }
            }
        }
        this.tabList.value = tabList
        this.wordList.value = wordList
    }
}
