/*
 * Backs the picture book screens: each public method starts one repository request, and its
 * observer puts the result into a MutableLiveData field that the UI watches, or shows an error or
 * toast on failure. Requests are independent, with two exceptions: a tag load that returns at
 * least one row goes on to fetch the recent list, and the category tabs are built only once per
 * instance. Upload and collect calls report their outcome as true or false on LiveData, while
 * saveStudyRecord reports nothing.
 */
package com.evleto.business.classes.ui.picturebook

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.evleto.business.classes.data.bean.CategoryTab
import com.evleto.business.classes.data.bean.ClassesCategoryTab
import com.evleto.business.classes.data.bean.PbDetailBean
import com.evleto.business.classes.data.bean.PbListBean
import com.evleto.business.classes.data.bean.PbListDataBean
import com.evleto.business.classes.data.bean.PbTagBean
import com.evleto.business.classes.data.bean.PbVoiceResponseBean
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.evleto.general.network.observers.StringObserver

class PbViewModel : BaseViewModel<ClassesRepository>(ClassesRepository.instance) {

    /**
     * Set once the first category tab list has been published; after that setPbCategory returns
     * early, so later getPbCategory results never change the tabs for this instance.
     */
    private var isSetPb = false

    /**
     * 标签
     */
    var mTags: MutableLiveData<PbTagBean> = MutableLiveData<PbTagBean>()

    /**
     * 分类-全部绘本/我的班级-我的班级绘本/我的收藏/阅读排行榜/绘本推荐/阅读标签页
     */
    var mPbListBean: MutableLiveData<PbListBean> = MutableLiveData<PbListBean>()

    /**
     * 分类-我的班级-我的班级绘本
     */
    var mPbCategory: MutableLiveData<ClassesCategoryTab> = MutableLiveData<ClassesCategoryTab>()
    /**
     * 分类-我的班级-我的收藏
     */

    var mCollectResult: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * 绘本详情
     */
    var mDetailBean: MutableLiveData<PbDetailBean> = MutableLiveData<PbDetailBean>()

    /**
     * 绘本跟读详情
     */
    var mVoiceDetailBean: MutableLiveData<PbVoiceResponseBean> = MutableLiveData<PbVoiceResponseBean>()

    /**
     * 阅读跟读上报成功
     */
    var uploadReportSuccess: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * Filled only by getRecentPbList_2, with the rows of a single response rather than a merged
     * list.
     */
    var recentPbList: MutableLiveData<List<PbListDataBean>> = MutableLiveData<List<PbListDataBean>>()


    /**
     * 标签
     */
    fun getPbTags() {
        repository.getPbTags().compose(Transformer.switchSchedulers())
            .subscribe(object : DataObserver<PbTagBean>() {
                override fun onSuccess(data: PbTagBean) {
                    mTags.value = data
                    // A null rows list counts as size zero, so the recent list is requested only
                    // when at least one tag came back.
                    if ((data.rows?.size ?: 0) > 0) {
                        getRecentPbList_2()
                    }
                }

                override fun onError(errorMsg: String?) {
                    showError()
                }
            })
    }

    /**
     * 分类-全部绘本
     */
    fun getRecentPbList_2() {
        // Asks for page 1 with a page size of 500 in one call; there is no paging, so only those
        // rows reach recentPbList.
        repository.getPbList("", 1, 500, false, true)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<PbListBean>() {
                override fun onSuccess(data: PbListBean) {
                    recentPbList.value = data.rows
                }

                override fun onError(errorMsg: String?) {
                    showError()
                }
            })
    }

    /**
     * 分类-全部绘本
     */
    fun getPbCollection(classId: String, page: Int = 1) {
        // Page size is fixed at 20 and page defaults to 1; each result replaces mPbListBean whole
        // rather than being appended.
        repository.getPbCollection(classId, page, 20, true)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<PbListBean>() {
                override fun onSuccess(data: PbListBean) {
                    mPbListBean.value = data
                }

                // Failures here only toast the message, without showError, and leave mPbListBean
                // at its previous value.
                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                }
            })
    }

    /**
     * 分类-我的班级-我的班级绘本
     */
    fun getPbCategory(classId: String) {
        // Same request as getPbCollection for page 1, but only the total count in pagination is
        // used, to build page-range tabs.
        repository.getPbCollection(classId, 1, 20, true)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<PbListBean>() {
                override fun onSuccess(data: PbListBean) {
                    setPbCategory(data)
                }

                override fun onError(errorMsg: String?) {
                    showError()
                    errorMsg?.showToast()
                }
            })
    }

    /**
     * 阅读上报
     */
    fun uploadPbRecord(
        slideId: Int,
        startTime: Long = 0,
        sentenceCount: Int = 0,
        starCount: Int = 0,
        starAvgCount: Int = 0,
        isFinishPlay: Boolean = false,
        isFinishVoice: Boolean = false
    ) {
        LogUtils.iTag(
            "UploadPbRecord",
            "isFinishPlay: ${isFinishPlay},isFinishVoice: ${isFinishVoice}"
        )
        repository.uploadPbRecord(
            slideId,
            startTime,
            sentenceCount,
            starCount,
            starAvgCount,
            isFinishPlay,
            isFinishVoice
        )
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : StringObserver() {
                override fun onSuccess(data: String) {
                    // Observers see true on any success, whatever string comes back, and false on
                    // failure, so the UI can react to both.
                    uploadReportSuccess.value = true
                }

                override fun onError(errorMsg: String?) {
                    uploadReportSuccess.value = false
                }
            })
    }

    /**
     * 设置我的班级-我的班级绘本分类
     */
    private fun setPbCategory(bean: PbListBean) {
        // Every path below that publishes a value also sets isSetPb, so the tab list is computed
        // only once.
        if (isSetPb) {
            return
        }
        val count = bean.pagination.count
        val list = arrayListOf<CategoryTab>()
        val tab = ClassesCategoryTab(list, count.toInt(), false)
        // Zero books publishes a tab whose list is empty.
        if (count.toInt() == 0) {
            mPbCategory.value = tab
            isSetPb = true
            return
        }
        // Fewer than 20 books gives a single tab from 1 to the count; a count of 7 gives one tab
        // from 1 to 7.
        if (count.toInt() in 1..19) {
            list.add(CategoryTab("1", count, ""))
            mPbCategory.value = tab
            isSetPb = true
            return
        }
        // Splits the count into full pages of 20 plus a remainder: 45 gives sub 2 and rem 5, so
        // tabs 1-20, 21-40 and 41-45; 40 gives only 1-20 and 21-40, with no remainder tab.
        val sub = count.toInt() / 20
        val rem = count.toInt() % 20
        for (i in 0 until sub) {
            list.add(CategoryTab("${i * 20 + 1}", "${(i + 1) * 20}", ""))
        }
        if (rem != 0) {
            list.add(CategoryTab("${sub * 20 + 1}", "${count}", ""))
        }
        mPbCategory.value = tab
        isSetPb = true
    }

    /**
     * 查看绘本详情
     */
    fun getPbDetail(id: String) {
        repository.getPbDetail(id).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<PbDetailBean>() {
                override fun onSuccess(data: PbDetailBean) {
                    mDetailBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    // Errors are toasted with the true flag, and mDetailBean is not updated on
                    // failure.
                    errorMsg?.showToast(true)
                }
            })
    }

    /**
     * 收藏绘本
     */
    fun collectPb(slideId: String, resourceId: String, action: String, type: String) {
        repository.collectPb(slideId, resourceId, action, type)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : StringObserver() {
                override fun onSuccess(data: String) {
                    mCollectResult.value = true
                }

                override fun onError(errorMsg: String?) {
                    // False is posted before the toast, so observers learn of the failure even
                    // when errorMsg is null.
                    mCollectResult.value = false
                    errorMsg?.showToast(true)
                }
            })
    }

    /**
     * 查看绘本跟读详情
     */
    fun findRecord(slideId: String, error: (() -> Unit)? = null) {
        repository.findRecord(slideId).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<PbVoiceResponseBean>() {
                override fun onSuccess(data: PbVoiceResponseBean) {
                    mVoiceDetailBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    // The caller's optional callback runs first, then the message is toasted if
                    // there is one; mVoiceDetailBean keeps its previous value.
                    error?.invoke()
                    errorMsg?.showToast(true)
                }
            })
    }

    /**
     * 保存学习记录
     */
    fun saveStudyRecord(type: String, slideId: Int) {
        // The second repository argument is fixed at 0, and both callbacks are empty, so success
        // and failure are dropped without notice.
        repository.saveCurrentRecord(type, 0, slideId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : StringObserver() {
                override fun onSuccess(data: String) {

                }

                override fun onError(errorMsg: String?) {

                }
            })
    }

}
