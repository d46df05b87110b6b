/*
 * Loads class, course, teacher and ad data through the class repository and publishes the results
 * on LiveData fields for views to observe. Each fetch uses auto-cancel schedulers tied to this
 * view model and subscribes a DataObserver whose onSuccess sets the matching LiveData. Course
 * loading keeps one pagination object across calls: it advances the page on each plain call,
 * resets it on jumps and steps back one page on failure. Home-popup ads are capped at three shows
 * per user per day, and a stored record for each ad decides whether its frequency allows it to
 * show again.
 */
package com.evleto.business.classes.data.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evleto.business.classes.data.model.BasicClassInfoData
import com.evleto.business.classes.data.model.ClassListData
import com.evleto.business.classes.data.model.CourseInfoData
import com.evleto.business.classes.data.model.CourseTypeData
import com.evleto.business.classes.data.model.CourseUnitData
import com.evleto.business.classes.data.model.PaginationData
import com.evleto.business.classes.data.repository.ClassRepository
import com.evleto.business.common.data.TeacherInfo
import com.evleto.business.home.data.bean.TeacherAddedData
import com.evleto.component.core.base.bean.AdInfo
import com.evleto.component.core.base.bean.AdList
import com.evleto.component.core.base.bean.AdShowCount
import com.evleto.component.core.base.bean.LocalAd
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.DialogQueueManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.evleto.general.network.utils.GsonUtil
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ClassViewModel : BaseViewModel<ClassRepository>(ClassRepository.getInstance()) {

    val mBasicClassInfoData = MutableLiveData<BasicClassInfoData>()
    val mClassListData = MutableLiveData<ClassListData>()
    val mCourseInfoData = MutableLiveData<CourseInfoData>()
    val mCourseTypeData = MutableLiveData<ArrayList<CourseTypeData>>()
    val mCourseItemData = MutableLiveData<ArrayList<CourseUnitData>>()
    val addTeacherData = MutableLiveData<TeacherAddedData>()
    val teacherInfo = MutableLiveData<TeacherInfo>()

    /**
     * Null until the first getCourseData call, which creates it; it is sent as JSON with every
     * course request.
     */
    private var pagination: PaginationData? = null

    /**
     * Adds up header rows over every getCourseAdapterData call, because nothing in this class
     * resets it.
     */
    private var totalUnitCount: Int = 0

    val showAd = MutableLiveData<AdInfo>()

    /**
     * Starts two independent requests; an error from either is ignored and leaves its LiveData
     * unchanged.
     */
    fun getTeacherData() {
        repository.getIsAddedTeacher().compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<TeacherAddedData>() {
                override fun onSuccess(data: TeacherAddedData) {
                    addTeacherData.value = data
                }

                override fun onError(errorMsg: String?) {}
            })
        repository.getTeacherInfo().compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object:DataObserver<TeacherInfo>(){
                override fun onSuccess(data: TeacherInfo) {
                    teacherInfo.value = data
                }

                override fun onError(errorMsg: String?) {}
            })
    }

    fun getBasicClassData(classId: String = "", updateEnterTime: Boolean = true) {
        repository.getBasicClassData(classId, updateEnterTime).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<BasicClassInfoData>() {
                override fun onSuccess(data: BasicClassInfoData) {
                    BobbyLogUtils.i("elank", "BasicClassInfoData=$data")
                    // Stamps each level with the current time and sleeps 10 ms between items, so
                    // each stamp is at least 10 ms later than the one before; the sleep runs on
                    // the thread that delivers onSuccess.
                    data.levels = data.levels?.onEach {
                        it.random = System.currentTimeMillis()
                        Thread.sleep(10L)
                    }
                    mBasicClassInfoData.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let {
                        showToast(it)
                    }
                    showError(msg = "")
                }
            })
    }

    fun getClassListData() {
        repository.getClassListData().compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ClassListData>() {
                override fun onSuccess(data: ClassListData) {
                    mClassListData.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }
            })
    }

    /**
     * The first call without a page creates page 1 with size 200, and each later plain call
     * without a page moves to the next page and keeps the size. isJump resets to the given page,
     * or 1, and the given size, or 200. For example, calls for page 1 and then page 2 succeed, the
     * next call advances to 3 and fails, and restorePage takes it back to 2.
     */
    fun getCourseData(clazzId: Int, levelIndex: Int, page: Int? = null, pageSize: Int? = null, isJump: Boolean = false) {
        pagination?.also {
            if (isJump) {
                // pagination is private to this class, so it is still set when the inner block
                // runs after onCleared.
                onCleared()
                pagination?.also { p ->
                    p.page = page ?: 1
                    p.pageSize = pageSize ?: 200
                }
            } else {
                it.page = page ?: (it.page + 1)
                it.pageSize = pageSize ?: it.pageSize
            }
        } ?: run {
            pagination = PaginationData(page ?: 1, pageSize ?: 200)
        }
        // The request sends the page that was already advanced, which is why onError calls
        // restorePage to undo that step.
        repository.getCourseData(clazzId, levelIndex, GsonUtil.toJson(pagination)).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<CourseInfoData>() {
                override fun onSuccess(data: CourseInfoData) {
                    mCourseInfoData.value = data
                    mCourseItemData.value = data.rows
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                    restorePage()
                    showError(msg = "")
                }
            })
    }

    /**
     * Turns each section into an optional header row (type 1) followed by one row per course (type
     * 2). A header is added unless both the unit number and the title are null or empty; for
     * example, number "3" with an empty title still gives a header.
     */
    fun getCourseAdapterData(data: CourseInfoData){
        val courseList = data.rows
        val multiCourseList = arrayListOf<CourseTypeData>()
        courseList?.forEach { sectionData ->
            val unitNumber = sectionData.unitNumber
            val sectionName = sectionData.unitTitle
            val courses = sectionData.courses
            if (!(unitNumber.isNullOrEmpty() && sectionName.isNullOrEmpty())) {
                // 标题
                multiCourseList.add(CourseTypeData(null, sectionName, unitNumber, 1))
                totalUnitCount++
            }
            courses.forEach { course ->
                multiCourseList.add(CourseTypeData(course, null, null, 2))
            }
        }
        mCourseTypeData.value = multiCourseList
    }

    /**
     * Steps back one page but never below 1, so page 1 stays at 1.
     */
    fun restorePage() {
        pagination?.also {
            if (it.page > 1) it.page = it.page - 1
        }
    }
    /**
     * 获取广告
     */
    fun getAdInfo() {
        if (!AccountManager.getInstance().isLogin()) {
            return
        }
        repository.getAdInfo("APP_HOME_POP")
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<AdList>() {
                override fun onSuccess(data: AdList) {
                   showAdDialog(data)
                }

                override fun onError(errorMsg: String?) {

                }
            })
    }
    /**
     * Shows at most one ad per call: the first ad that qualifies is published and the method
     * returns at once. Nothing is shown if the dialog queue is already committed or if today's
     * count has reached 3.
     */
    private fun showAdDialog(adList: AdList) {
        if (DialogQueueManager.getInstance().isCommitted()) return
        var gson = Gson()
        //记录每日广告总共显示次数
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // The stored count is used only when its yyyy-MM-dd date matches today's, so on a new day
        // counting starts again at 0.
        val currentDate = simpleDateFormat.format(Date())
        var alreadyShowCount = 0

        KeyValueUtil.getString("ad_show_count_" + AccountManager.getInstance().getUser().id, null)?.also {
            val adShow = gson.fromJson(it, AdShowCount::class.java)
            if (adShow.currentDate == currentDate) {
                alreadyShowCount = adShow.showCount
            }
        }
        if (alreadyShowCount >= 3) return
        for (i in 0 until adList.rows.size) {
            val ad = adList.rows[i]
            ad.classId = ""
            val key = "home_ad_" + ad.id + "_" + AccountManager.getInstance().getUser().id
            // An ad with no stored record has never been shown to this user, so it qualifies
            // whatever its frequency is.
            val localAdJson = KeyValueUtil.getString(key, null) ?: run {
                saveAndShowAdInfo(ad, currentDate, key, gson, alreadyShowCount)
                return
            }

            val localAd = gson.fromJson<LocalAd>(localAdJson, LocalAd::class.java)
            // Any frequency not matched here acts like ONCE: an ad that already has a stored
            // record is skipped.
            when (ad.frequency) {
                "ONCE_A_DAY" -> {
                    //每天只显示一次
                    if (currentDate != localAd.lastShowDate){
                        saveAndShowAdInfo(ad, currentDate, key, gson, alreadyShowCount)
                        return
                    }
                }
                "AWAYS" -> {
                    //没次都显示
                    saveAndShowAdInfo(ad, currentDate, key, gson, alreadyShowCount)
                    return
                }
                "ONCE" -> {
                    //已显示过，不再显示
                }
            }
        }

    }

    /**
     * Publishes the ad, stores today as its last show date under the per-ad key, then writes the
     * daily total as alreadyShowCount + 1. For example, a count of 2 becomes 3, which blocks any
     * more ads that day.
     */
    private fun saveAndShowAdInfo(
        ad: AdInfo,
        showDate: String,
        key: String,
        goon: Gson,
        alreadyShowCount: Int
    ) {
        showAd.value = ad
        val localAd = LocalAd()
        localAd.id = ad.id
        localAd.lastShowDate = showDate
        KeyValueUtil.putString(key, goon.toJson(localAd))

        //显示次数+1
        val adShowCount = AdShowCount()
        adShowCount.currentDate = showDate
        adShowCount.showCount = alreadyShowCount + 1
        KeyValueUtil.putString("ad_show_count_" + AccountManager.getInstance().getUser().id, goon.toJson(adShowCount))
    }
    fun getTotalUnitCount(): Int {
        return  totalUnitCount
    }
    fun getPagination(): PaginationData? {
        return pagination
    }
}
