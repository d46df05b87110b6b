/*
 * Fetches song and pronunciation course content, progress, coins, study records and daily info
 * from ClassesRepository and exposes each result on its own LiveData. Course content goes through
 * convertData, which stamps every page map with its position and ids, then publishes tab titles
 * and page maps. Screens later turn a page map into CourseModelInfo through the inherited helpers.
 * The speaking-station flow instead stamps a single map and pushes it straight to dataList through
 * addViewData. Errors surface only as toasts, except for record uploads, which ignore both
 * outcomes.
 */
package com.evleto.business.classes.ui.song.viewmodel

import androidx.lifecycle.MutableLiveData

import com.evleto.business.classes.data.bean.CourseCompleteInfo
import com.evleto.business.classes.data.bean.CourseContent
import com.evleto.business.classes.data.bean.CourseModelInfo
import com.evleto.business.classes.data.bean.CourseRecordInfo
import com.evleto.business.classes.data.bean.TodayInfo
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.google.gson.internal.LinkedTreeMap

class ClassSongViewModel : BaseSongCourseViewModel() {
    val tabNameList = MutableLiveData<List<String>>()
    val contentData = MutableLiveData<MutableList<LinkedTreeMap<String, Any>>>()
    /**
     * Ids arrive as strings and are converted with toInt() inside the success callback, so a
     * non-numeric id throws there. The flag asks convertData to also publish readSingSomeInfo.
     */
    fun getCourseContent(
        courseId: String, classId: String,
        formReadSingSomeFragment: Boolean = false
    ) {
        repository.getCourseContent(courseId, classId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<CourseContent>() {
                override fun onSuccess(data: CourseContent) {
                    showContent()
                    convertData(data, classId.toInt(), courseId.toInt(), formReadSingSomeFragment)
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    fun getPronunciationCourseContent(
        courseId: String, classId: String
    ) {
        repository.getPronunciationCourseContent(courseId, classId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<CourseContent>() {
                override fun onSuccess(data: CourseContent) {
                    showContent()
                    convertData(data, classId.toInt(), courseId.toInt())
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    /**
     * Builds the tab titles and page maps in the same order, so tab i matches contentData[i]. Each
     * page's data map is changed in place by adding page-level keys that BaseSongCourseViewModel
     * later reads back with casts.
     */
    private fun convertData(
        data: CourseContent, classId: Int, courseId: Int,
        formReadSingSomeFragment: Boolean = false
    ) {
        val tempList = mutableListOf<String>()
        val tempContentInfo = mutableListOf<LinkedTreeMap<String, Any>>()
        val slideId = data.slideInfo?.id?:0
        val slideType = data.slideInfo?.type?:""
        data.content.forEachIndexed { index, contentInfo ->
            tempList.add(contentInfo.title)
            val dataLinkedTreeMap = contentInfo.data as LinkedTreeMap<String, Any>
            dataLinkedTreeMap["pageType"] = contentInfo.type
            // For three content entries, the pages get curPosition 0, 1 and 2, and each gets
            // totalSize 3.
            dataLinkedTreeMap["curPosition"] = index
            dataLinkedTreeMap["totalSize"] = data.content.size
            dataLinkedTreeMap["courseId"] = courseId
            dataLinkedTreeMap["classId"] = classId
            // A missing slideInfo still stores slideId 0 and slideType "", so later readers see
            // those values, not null.
            dataLinkedTreeMap["slideId"] = slideId
            dataLinkedTreeMap["slideType"] = slideType
            tempContentInfo.add(dataLinkedTreeMap)
        }
        tabNameList.value = tempList
        contentData.value = tempContentInfo
        // Only the last page is checked: pageType YQLGD picks its readSome module, and EGLYL or
        // EGCYC picks singSome. Any other type leaves readSingSomeInfo unchanged, and a null
        // lookup result posts null.
        if (tempContentInfo.isNotEmpty() && formReadSingSomeFragment) {
            val contentInfo = tempContentInfo[tempContentInfo.size - 1]
            if (contentInfo["pageType"] == "YQLGD") {
                readSingSomeInfo.value = getCourseModelInfo(contentInfo, "readSome")
            } else if (contentInfo["pageType"] == "EGLYL" || contentInfo["pageType"] == "EGCYC") {
                readSingSomeInfo.value = getCourseModelInfo(contentInfo, "singSome")
            }
        }
    }

    /**
     * 完成当前正在进行的幻灯片
     */
    val saveCourseProgress = MutableLiveData<CourseCompleteInfo>()
    /**
     * The LiveData and the method share the name saveCourseProgress; the result is posted only on
     * success.
     */
    fun saveCourseProgress(courseId: Int, classId: Int, type: String, isAddCoin: Boolean) {
        repository.saveCourseProgress(courseId, classId, type, isAddCoin)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<CourseCompleteInfo>() {
                override fun onSuccess(data: CourseCompleteInfo) {
                    saveCourseProgress.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    /**
     * 金币的增加
     */
    val addCoins = MutableLiveData<CourseCompleteInfo>()
    fun addCoins(count: Int) {
        // Coins are always credited under the fixed source COURSE_SLIDE; count is passed through
        // unchanged.
        repository.addCoins("COURSE_SLIDE", count)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<CourseCompleteInfo>() {
                override fun onSuccess(data: CourseCompleteInfo) {
                    addCoins.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    val studyRecord = MutableLiveData<CourseRecordInfo>()
    fun createStudyRecord(
        courseId: Int,
        classId: Int,
        startAt: String
    ) {
        repository.createStudyRecord(courseId, classId, startAt)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<CourseRecordInfo>() {
                override fun onSuccess(data: CourseRecordInfo) {
                    studyRecord.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }
            })
    }

    /**
     * The upload result is discarded on both success and error, so callers get no feedback and no
     * toast.
     */
    fun uploadCourseRecord(
        courseId: Int,
        courseType: String,
        courseSlideId: Int,
        courseSlideType: String,
        learnDuration: Int
    ) {
        repository.uploadCourseRecord(
            courseId,
            courseType,
            courseSlideId,
            courseSlideType,
            learnDuration
        )
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<String>() {
                override fun onSuccess(data: String) {

                }

                override fun onError(errorMsg: String?) {

                }
            })
    }

    fun getSpeakStationInfo(courseId: String, classId: String) {
        repository.getSpeakStationInfo(courseId, classId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<CourseContent>() {
                override fun onSuccess(contentInfo: CourseContent) {
                    // The speaking-station payload is one page, so it is stamped as position 0 of
                    // 1. No slideId or slideType is set, and the inherited helpers therefore read
                    // them as null. Unlike convertData, it skips contentData and tabNameList and
                    // publishes directly to dataList.
                    val dataLinkedTreeMap = contentInfo.speakingStation as LinkedTreeMap<String, Any>
                    dataLinkedTreeMap["pageType"] = contentInfo.type
                    dataLinkedTreeMap["curPosition"] = 0
                    dataLinkedTreeMap["totalSize"] = 1
                    dataLinkedTreeMap["courseId"] = courseId.toInt()
                    dataLinkedTreeMap["classId"] = classId.toInt()
                    addViewData(dataLinkedTreeMap)
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }
            })
    }

    val todayInfo = MutableLiveData<TodayInfo>()
    fun getTodayInfo(useCredit: Boolean) {
        repository.getTodayInfo(useCredit)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<TodayInfo>() {
                override fun onSuccess(data: TodayInfo) {
                    todayInfo.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    /**
     * Filled only by convertData when getCourseContent is called with formReadSingSomeFragment set
     * to true.
     */
    val readSingSomeInfo = MutableLiveData<CourseModelInfo>()

}
