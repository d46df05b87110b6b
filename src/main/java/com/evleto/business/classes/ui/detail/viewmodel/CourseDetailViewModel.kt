/*
 * Backs a course detail screen. Each public method starts one request on the shared repository,
 * passes it through Transformer.autoCancelSchedulers(this) so the subscription is tied to this
 * view model, and writes the result into one of the MutableLiveData fields that the screen
 * observes. getCourseDetail, getChildrenSongDetail and getFourthChildrenSongDetail all write the
 * same mCourseDetailBean, so whichever response arrives last replaces the earlier one. No method
 * here needs another to have run first. Failures usually show the server message as a toast, and
 * some also post false so observers get an answer on both paths.
 */
package com.evleto.business.classes.ui.detail.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evleto.business.classes.data.bean.ApplyCorrectVoice
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.data.bean.LearningInfo
import com.evleto.business.classes.data.bean.LiveResponseBean
import com.evleto.business.classes.data.bean.ReviewSentencesResponseBean
import com.evleto.business.classes.data.bean.SignBean
import com.evleto.business.classes.data.bean.SignImageBean
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.component.core.widget.toast.cancelToast
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.BooleanObserver
import com.evleto.general.network.observers.DataObserver
import com.evleto.general.network.observers.NoDataObserver
import com.evleto.general.network.observers.StringObserver

/**
 * The repository comes from ClassesRepository.getInstance(), so every instance of this view model
 * shares one repository object. The first three LiveData fields are var, so assigning a new
 * instance would leave existing observers attached to the old one.
 */
class CourseDetailViewModel : BaseViewModel<ClassesRepository>(ClassesRepository.getInstance()) {
    //请求获取图片地址
    var mSignImageBean = MutableLiveData<SignImageBean>()

    //申请纠音
    var mApplyCorrectVoice = MutableLiveData<ApplyCorrectVoice>()

    //请求获取课程详情数据
    var mCourseDetailBean = MutableLiveData<CourseDetailBean>()

    //开始学习
    val mStartStudy = MutableLiveData<Boolean>()

    //打卡
    val mSign = MutableLiveData<Boolean>()

    //打卡记录
    val mSignCourseRecord = MutableLiveData<Boolean>()

    //学习信息
    val mLearningInfo = MutableLiveData<LearningInfo>()

    //月考二维码
    val mMonthExamQrCode = MutableLiveData<String>()

    //总复习数据
    val mReviewSentencesResponseBean = MutableLiveData<ReviewSentencesResponseBean>()

    // 评分弹窗
    val mShowRateDialog = MutableLiveData<Boolean>()

    // 直播间信息
    val mLiveResponseBean = MutableLiveData<LiveResponseBean>()

    //直播间点赞
    val mAddRedFlowerInLiveBean = MutableLiveData<String>()
    /**
     * 获取课程详情数据
     */
    fun getCourseDetail(
        courseId: Int,
        classId: Int?,
        includeRecord: Boolean?,
        includeSign: Boolean?,
        includeOtherRecord: Boolean?,
        includeStat: Boolean?,
        includeStudyResource: Boolean?,
        includeTeacher: Boolean?
    ) {
        // All arguments are forwarded unchanged and in the same order, and nullable flags are
        // passed through as null. What a null flag means is decided by the repository, not here.
        repository.getCourseDetail(
            courseId,
            classId,
            includeRecord,
            includeSign,
            includeOtherRecord,
            includeStat,
            includeStudyResource,
            includeTeacher
        ).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<CourseDetailBean>() {
                override fun onSuccess(data: CourseDetailBean) {
                    // LiveData.value must be set on the main thread, so this line depends on the
                    // thread on which the transformer delivers results.
                    mCourseDetailBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    // showError() always runs first. The toast only follows when the message is
                    // non-null, so a null message produces the error state with no text.
                    showError()
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    /**
     * 获取课程详情数据
     */
    fun getChildrenSongDetail(
        courseId: Int,
        classId: Int?,
        includeRecord: Boolean?,
        includeTeacher: Boolean?,
        includeTodayCoinCount: Boolean?,
        includeOtherRecord: Boolean?
    ) {
        // Writes the same mCourseDetailBean as getCourseDetail, using another repository call and
        // flag set. It has includeTodayCoinCount and lacks the sign, stat and study-resource
        // flags.
        repository.getChildrenSongCourseDetail(
            courseId,
            classId,
            includeRecord,
            includeTeacher,
            includeTodayCoinCount,
            includeOtherRecord
        ).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<CourseDetailBean>() {
                override fun onSuccess(data: CourseDetailBean) {
                    mCourseDetailBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    showError()
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    /**
     * 获取课程详情数据
     */
    fun getFourthChildrenSongDetail(
        courseId: Int,
        classId: Int?,
        includeRecord: Boolean?,
        includeTeacher: Boolean?,
        includeTodayCoinCount: Boolean?,
        includeOtherRecord: Boolean?
    ) {
        // Same shape as getChildrenSongDetail, with identical parameters. Only the repository
        // endpoint differs, and the result again replaces mCourseDetailBean.
        repository.getFourthChildrenSongCourseDetail(
            courseId,
            classId,
            includeRecord,
            includeTeacher,
            includeTodayCoinCount,
            includeOtherRecord
        ).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<CourseDetailBean>() {
                override fun onSuccess(data: CourseDetailBean) {
                    mCourseDetailBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    showError()
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    /**
     * 申请纠音
     */
    fun applyCorrectVoice(recordId: Int) {
        // Logs the record id at error level before the request is sent, so every attempt leaves a
        // log line whatever the outcome.
        BobbyLogUtils.e("提交纠音申请====recordId=====" + recordId)
        repository.applyCorrectVoice(recordId).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : NoDataObserver<ApplyCorrectVoice>() {
                // NoDataObserver hands over a nullable value, and null is posted as it is, so
                // observers of mApplyCorrectVoice must handle a null result.
                override fun onSuccess(data: ApplyCorrectVoice?) {
                    mApplyCorrectVoice.value = data
                }

                override fun onError(errorMsg: String?) {
                    // A failure is only logged. No toast is shown and mApplyCorrectVoice is not
                    // written, so observers receive nothing on error.
                    BobbyLogUtils.e("报告调取失败====" + errorMsg)
                }

            })
    }

    /**
     * 打卡
     */
    fun sign(classId: Int, courseId: Int) {
        repository.sign(classId, courseId).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<SignBean>() {
                // The returned SignBean is discarded, and only the fact of success reaches
                // observers.
                override fun onSuccess(data: SignBean) {
                    mSign.value = true
                }

                override fun onError(errorMsg: String?) {
                    // false is posted before the toast, so the screen receives a result even when
                    // errorMsg is null and no toast appears.
                    mSign.value = false
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    /**
     * 获取打卡海报
     */
    fun getSignImage(classId: Int, courseId: Int, recordId: Int) {
        // The progress toast is cancelled only on success. On failure it is replaced by the error
        // toast, or it stays as shown when errorMsg is null.
        showToast("下载打卡海报中...")
        repository.getSignImage(classId, courseId, recordId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<SignImageBean>() {
                override fun onSuccess(data: SignImageBean) {
                    cancelToast()
                    mSignImageBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    /**
     * 开始学习
     */
    fun startBabyCourse(courseId: Int, classId: Int) {
        repository.startBabyCourse(courseId, classId).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : BooleanObserver() {
                override fun onSuccess(data: Boolean) {
                    // A false answer shows a toast and is not posted, so mStartStudy only ever
                    // receives true.
                    if (data) {
                        //有权限
                        mStartStudy.value = true
                    } else {
                        showToast("您当前还没有学习权限")
                    }
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    /**
     * 打卡回调
     */
    fun signCourseRecord(
        userId: String,
        classId: String,
        courseId: String,
        teacherId: String?
    ) {
        // Ids travel as strings here, unlike the Int ids of sign(). teacherId may be null and is
        // passed through unchanged.
        repository.signCourseRecord(userId, classId, courseId, teacherId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : StringObserver() {
                // The response text is ignored, and success is reduced to true.
                override fun onSuccess(data: String) {
                    mSignCourseRecord.value = true
                }

                override fun onError(errorMsg: String?) {
                    mSignCourseRecord.value = false
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    /**
     * 学习详情
     */
    fun getLearningInfo(courseRecordId: Int) {
        // On error mLearningInfo keeps whatever it held before, so a failed refresh leaves earlier
        // data visible.
        repository.getLearningInfo(courseRecordId).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<LearningInfo>() {
                override fun onSuccess(data: LearningInfo) {
                    mLearningInfo.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    /**
     * 获取月考二维码
     */
    fun getMonthExamQrCode() {
        // Takes no arguments, so the request identifies nothing beyond what the repository adds.
        // The returned string is posted unchanged.
        repository.getMonthExamQrCode().compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<String>() {
                override fun onSuccess(data: String) {
                    mMonthExamQrCode.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    /**
     * Loads the review sentences for one class and course. On failure only a toast appears, and
     * mReviewSentencesResponseBean keeps its previous value.
     */
    fun getReviewSentences(classId: String, courseId: String) {
        repository.getReviewSentences(classId, courseId).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ReviewSentencesResponseBean>() {
                override fun onSuccess(data: ReviewSentencesResponseBean) {
                    mReviewSentencesResponseBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }

            })

    }

    /**
     * Asks the server whether the rating dialog should appear for this class and course. The
     * server's answer is posted directly.
     */
    fun isShowRatingPopup(classId: String, courseId: String) {
        repository.isShowRatingPopup(classId, courseId).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    mShowRateDialog.value = data
                }

                override fun onError(errorMsg: String?) {
                    // Posting false on error gives observers a definite answer, so the dialog
                    // stays hidden when the check fails.
                    mShowRateDialog.value = false
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    /**
     * type is forwarded unchanged along with the ids, and a successful response is posted to
     * mLiveResponseBean.
     */
    fun getLiveInfo(type: String, classId: String, courseId: String) {
        repository.getLiveInfo(type, classId, courseId).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<LiveResponseBean>() {
                override fun onSuccess(data: LiveResponseBean) {
                    mLiveResponseBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    mShowRateDialog.value = false
                    errorMsg?.let { showToast(it) }
                }

            })

    }

    /**
     * Sends a flower for the live class identified by classId and courseId.
     */
    fun addRedFlowerWhenLive(classId: String, courseId: String) {
        repository.addRedFlowerWhenLive(classId, courseId).compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<String>() {
                override fun onSuccess(data:String) {
                    // The server's string is posted as it is, so each success notifies observers
                    // again, even if the same text was posted before.
                    mAddRedFlowerInLiveBean.value = data
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                }
            })

    }
}
