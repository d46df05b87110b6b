/*
 * Loads a class's course filters, week categories and course lists through ClassesRepository, and
 * publishes each result in its own LiveData field for observers. Every request goes through
 * Transformer.autoCancelSchedulers(this), and on failure it only shows a toast when a message
 * exists, leaving the LiveData unchanged. Filter results get a leading all-courses entry. Category
 * results are not published as received: setWeekCategory first rebuilds them into week-range tabs.
 */
package com.evleto.business.classes.ui.coursecolumn

import androidx.lifecycle.MutableLiveData
import com.evleto.business.classes.data.bean.CategoryTab
import com.evleto.business.classes.data.bean.ClassesCategoryTab
import com.evleto.business.classes.data.bean.ClassesCourseBean
import com.evleto.business.classes.data.bean.CourseFilterBean
import com.evleto.business.classes.data.bean.CourseFilterResponseBean
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class ClassesCourseViewModel :
    BaseViewModel<ClassesRepository>(ClassesRepository.getInstance()) {

    /*课程分类*/
    var mClassesCategoryTab: MutableLiveData<ClassesCategoryTab> = MutableLiveData()


    /*课程大类下的班级列表*/
    var mClassesCourseBean: MutableLiveData<ClassesCourseBean> = MutableLiveData()


    /*二、三级标签*/
    var mCourseFilterList: MutableLiveData<ArrayList<CourseFilterBean>> = MutableLiveData()


    fun getCourseFilterList(classId: String) {
        repository
            .getCourseFilterList(classId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<CourseFilterResponseBean>() {
                override fun onSuccess(data: CourseFilterResponseBean) {
                    val resultList = arrayListOf<CourseFilterBean>()
                    // The prepended entry has an empty id, so index 0 is always the all-courses
                    // choice, ahead of the server rows.
                    resultList.add(CourseFilterBean("", "全部课程"))
                    resultList.addAll(data.rows)
                    mCourseFilterList.value = resultList
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }
            })
    }

    fun getCourseCategoryList(classId: String) {
        repository
            .getCourseCategoryList(classId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ClassesCategoryTab>() {
                override fun onSuccess(data: ClassesCategoryTab) {
                    setWeekCategory(data)
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }
            })
    }

    /**
     * beginNumber and endNumber are passed to the repository unchanged, and each success replaces
     * the previous mClassesCourseBean value.
     */
    fun getCourseListByCategory(classId: Int, beginNumber: Int, endNumber: Int, type: String?) {
        repository
            .getCourseListByCategory(classId, beginNumber, endNumber, type)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ClassesCourseBean>() {
                override fun onSuccess(data: ClassesCourseBean) {
                    mClassesCourseBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }
            })
    }

    /**
     * Splits weekCount into tabs of four weeks each, with a shorter final tab for any remainder.
     * For example, weekCount 10 gives n=2 and m=2, which yields the tabs 1–4, 5–8 and 9–10.
     */
    private fun setWeekCategory(bean: ClassesCategoryTab) {
        // A null weekCount is treated as zero weeks, which produces an empty tab list.
        val weekCount = bean.weekCount?.toInt() ?: 0
        val list = ArrayList<CategoryTab>()
        // resultTemp wraps list by reference, so tabs added after it is built still appear. It
        // keeps the input's classId and weekCount, and fixes the other two fields to 0 and false.
        val resultTemp = ClassesCategoryTab(list, 0, false, bean.classId, bean.weekCount)
        if (weekCount == 0) {
            mClassesCategoryTab.value = resultTemp
        } else if (weekCount in 1..3) {
            list.add(CategoryTab("1", weekCount.toString(), ""))
            mClassesCategoryTab.value = resultTemp
        } else {
            val n = weekCount / 4
            val m = weekCount % 4
            for (i in 0 until n) {
                list.add(CategoryTab((i * 4 + 1).toString(), ((i + 1) * 4).toString(), ""))
            }
            // The remainder tab starts right after the last full block. For weekCount 10, it
            // starts at 2*4+1=9.
            if (m != 0) {
                list.add(CategoryTab((n * 4 + 1).toString(), weekCount.toString(), ""))
            }
            mClassesCategoryTab.value = resultTemp
        }

    }


}
