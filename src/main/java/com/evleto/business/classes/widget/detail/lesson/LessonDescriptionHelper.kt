/*
 * Turns clicks on a course detail page's modules into navigation, report pages, popups and
 * view-model requests. initHelper must run first: it stores a weakly held fragment, the view
 * model, a GameListenUtils and the container, and each method quietly does nothing when the field
 * it needs is null or the fragment has been collected. releaseHelper clears these fields and
 * dismisses any punch-card popup. The study, sign-image and correct-voice flows register a
 * one-shot LiveData observer on the view model and then fire the request. Each observer removes
 * itself on its first emission. Navigation methods pack the class and course ids as strings into a
 * Bundle and push a fragment.
 */
package com.evleto.business.classes.widget.detail.lesson

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.ApplyCorrectVoice
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.data.bean.SignImageBean
import com.evleto.business.classes.ui.detail.CourseDetailPunchCardPopup
import com.evleto.business.classes.ui.detail.viewmodel.CourseDetailViewModel
import com.evleto.business.classes.ui.song.v1.ClassReadSingSomeFragment
import com.evleto.business.classes.ui.song.v1.ClassSongFunFragment
import com.evleto.business.classes.ui.song.v1.ClassSpokenFragment
import com.evleto.business.classes.ui.song.v3.ClassParentCourseFragment
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.net.CourseType
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.GameListenUtils
import com.evleto.component.core.utils.SensorManager
import com.evleto.component.core.utils.helper.CourseDetailHelper
import com.evleto.component.core.utils.helper.StudyReportHelper
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.log.BobbyLogUtils
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference

/**
 * -@Description: 详情页各模块点击事件统一处理
 */
class LessonDescriptionHelper {

    /**
     * Held weakly so the helper does not keep a destroyed fragment alive; each use calls get()
     * again and skips the action when it returns null.
     */
    private var mWeakFragment: WeakReference<AppMVVMFragment>? = null
    private var mViewModel: CourseDetailViewModel? = null
    /**
     * Kept so showCorrectVoicePopup can refuse to stack a second visible popup, and so
     * releaseHelper can dismiss it.
     */
    private var mCourseDetailPunchCardPopup: CourseDetailPunchCardPopup? = null
    private var mGameListenUtils: GameListenUtils? = null
    private var mContainer: ViewGroup? = null

    /**
     * Must be called before any other method, because every action reads these fields and is
     * skipped while they are null.
     */
    fun initHelper(
        fragment: AppMVVMFragment,
        mViewModel: CourseDetailViewModel,
        gameListenUtils: GameListenUtils,
        container: ViewGroup
    ) {
        mGameListenUtils = gameListenUtils
        mWeakFragment = WeakReference(fragment)
        this.mViewModel = mViewModel
        mContainer = container
    }

    fun releaseHelper() {
        mWeakFragment = null
        mGameListenUtils = null
        // Dismissed before the reference is dropped, so the popup is not left on screen without
        // any way to close it from here.
        mCourseDetailPunchCardPopup?.dismiss()
        mCourseDetailPunchCardPopup = null
        mContainer = null
        mViewModel = null
    }

    /**
     * The click is wrapped with setNoFastClick and calls onClick only if one was given; the view
     * is appended to the container only while mContainer is set.
     */
    fun addViewWithMarginTop(view: View, marginTop: Int? = dp2px(18f), onClick: (() -> Unit)? = null) {
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        setNoFastClick(view) { onClick?.let { it() } }
        mContainer?.addView(view, lp)
    }


    /**
     * The observer is registered before startBabyCourse so the reply is caught. The sign record is
     * written whatever the value, and block(classId, courseId) runs only when the value is true.
     * If the fragment is gone, no observer is added, but the request is still sent.
     */
    fun checkPermissionAndGotoFragment(
        classId: Int,
        courseDetailBean: CourseDetailBean,
        block: ((Int, Int) -> Unit)? = null
    ) {
        mWeakFragment?.get()?.let { fragment ->
            mViewModel?.mStartStudy?.observe(fragment, object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    // Removed on the first emission, so each call handles exactly one reply and
                    // observers do not pile up across clicks.
                    mViewModel?.mStartStudy?.removeObserver(this)
                    signCourseRecord(classId, courseDetailBean)
                    if (t == true) block?.invoke(classId, courseDetailBean.id)
                }

            })
        }
        mViewModel?.startBabyCourse(courseDetailBean.id, classId)
    }

    fun signCourseRecord(classId: Int, courseDetailBean: CourseDetailBean) {
        val clsId = classId.toString()
        // When no user is logged in, the user id falls back to an empty string rather than
        // aborting.
        val userId = AccountManager.getInstance().getUser()?.id?.toString() ?: ""
        val courseId = courseDetailBean.id.toString()
        mViewModel?.signCourseRecord(userId, clsId, courseId, "")
    }

    fun addRedFlowerInLive(classId: String, courseId: String) {
        mViewModel?.addRedFlowerWhenLive(classId, courseId)
    }

    fun gotoReport(courseDetailBean: CourseDetailBean) {
        // Returns early when the course has no record, so no report click is tracked without a
        // report to open.
        courseDetailBean.record ?: return
        // Uses the container's context, so nothing happens after releaseHelper has cleared
        // mContainer.
        mContainer?.context?.run {
            SensorManager.courseDetailReportClick(
                courseDetailBean.type.orEmpty(), courseDetailBean.courseTitle.orEmpty()
            )
            StudyReportHelper.gotoReportPage(this, courseDetailBean.type, courseDetailBean.record?.id)
        }
    }

    /**
     * 查看成果单
     */
    fun gotoV4ChildrenExpandReport(courseDetailBean: CourseDetailBean) {
        // Same flow as gotoReport, but it requires parentRecord and opens the report by that
        // record's id.
        courseDetailBean.parentRecord ?: return
        mContainer?.context?.run {
            SensorManager.courseDetailReportClick(
                courseDetailBean.type.orEmpty(), courseDetailBean.courseTitle.orEmpty()
            )
            StudyReportHelper.gotoReportPage(
                this, courseDetailBean.type, courseDetailBean.parentRecord?.id
            )
        }
    }

    fun gotoParents(classId: Int, courseId: Int, courseType: String?, title: String?) {
        mWeakFragment?.get()?.let { fragment ->
            var parentCoursePageType = 0
            // Branch order matters: the exact title "家长拓展" gives 3 even for an expand-type course,
            // an expand type gives 2, and anything else gives 1. For example, title null with an
            // expand type gives 2.
            when {
                title == "家长拓展" -> parentCoursePageType = 3
                CourseType.isCourseExpand(courseType) -> parentCoursePageType = 2
                else -> parentCoursePageType = 1
            }
            val data = Bundle()
            data.putString("class_id", classId.toString())
            data.putString("course_id", courseId.toString())
            data.putInt("parent_course_page_type", parentCoursePageType)
            data.putString("title_name", title)
            fragment.navigateFragment(ClassParentCourseFragment(), true, data)
        }
    }

    fun gotoParentStation(classId: Int, courseId: Int) {
        mWeakFragment?.get()?.let { fragment ->
            val data = Bundle()
            data.putString("class_id", classId.toString())
            data.putString("course_id", courseId.toString())
            fragment.navigateFragment(ClassSpokenFragment(), true, data)
        }
    }

    /**
     * 去游戏
     */
    fun gotoGameActivity(classId: Int, courseId: Int) {
        mWeakFragment?.get()?.run {
            CourseDetailHelper.gotoGameActivity(this, classId.toString(), courseId.toString(), "NORMAL")
        }
    }

    /**
     * 妙妙屋绘本打开
     */
    fun gotoYQLGD(classId: Int, courseId: Int, view: View) {
        // Only a LessonItemView supplies a title; any other view sends a null title_name.
        val titleName = if (view is LessonItemView) view.title else null
        mWeakFragment?.get()?.let { fragment ->
            val data = Bundle()
            data.putString("class_id", classId.toString())
            data.putString("course_id", courseId.toString())
            data.putString("title_name", titleName)
            fragment.navigateFragment(ClassReadSingSomeFragment(), true, data)
        }
    }

    /**
     * 妙妙屋音频打开
     */
    fun gotoExcludeYQLGD(classId: Int, courseId: Int, pos: Int, view: View) {
        // Same title rule as gotoYQLGD; this path also forwards pos as an int to
        // ClassSongFunFragment.
        val titleName = if (view is LessonItemView) view.title else null
        mWeakFragment?.get()?.let {  fragment ->
            val data = Bundle()
            data.putString("class_id", classId.toString())
            data.putString("course_id", courseId.toString())
            data.putString("title_name", titleName)
            data.putInt("pos", pos)
            fragment.navigateFragment(ClassSongFunFragment(), true, data)
        }
    }

    /**
     *
     * 获取签名图片
     */
    private fun getSignImage(classId: Int, courseDetailBean: CourseDetailBean, interactive: Boolean) {
        // The observer is registered before the request. On its first emission it removes itself,
        // and only a non-null bean opens the popup, so a null reply just ends the flow.
        mWeakFragment?.get()?.let { fragment ->
            mViewModel?.mSignImageBean?.observe(fragment, object : Observer<SignImageBean> {
                override fun onChanged(t: SignImageBean?) {
                    BobbyLogUtils.e("获取海报图====" + t?.signImage)
                    if (t != null) {
                        downloadSignImage(t, classId, courseDetailBean, interactive)
                    }
                    mViewModel?.mSignImageBean?.removeObserver(this)
                }
            })
        }
        // The record id is narrowed with toInt() and sent as 0 when the course has no record.
        mViewModel?.getSignImage(
            classId,
            courseDetailBean.id,
            courseDetailBean.record?.id?.toInt() ?: 0
        )
    }

    private fun applyCorrectVoice(classId: Int, courseDetailBean: CourseDetailBean, interactive: Boolean) {
        // Runs only while the fragment is alive, because the observer needs it as the lifecycle
        // owner.
        mWeakFragment?.get()?.let { fragment ->
            //已发送过申请，可直接获取图片，不需要发送申请
            if (interactive) {
                getSignImage(classId, courseDetailBean, interactive)
            } else {
                // After the application reply, the sign image is fetched whatever the reply holds,
                // even null, and the observer then removes itself.
                mViewModel?.mApplyCorrectVoice?.observe(
                    fragment,
                    object : Observer<ApplyCorrectVoice> {
                        override fun onChanged(applyCorrectVoice: ApplyCorrectVoice?) {
                            BobbyLogUtils.e("纠音申请成功====")
                            getSignImage(classId, courseDetailBean, interactive)
                            mViewModel?.mApplyCorrectVoice?.removeObserver(this)
                        }
                    })
                // Sends 0 as the record id when the course has no record.
                mViewModel?.applyCorrectVoice(courseDetailBean.record?.id ?: 0)
            }
        }
    }


    private fun downloadSignImage(
        signImageBean: SignImageBean,
        classId: Int,
        courseDetailBean: CourseDetailBean,
        interactive: Boolean
    ) {
        // Passes the bean on unchanged with an empty path; showCorrectVoicePopup never reads that
        // path.
        showCorrectVoicePopup(
            "",
            signImageBean,
            classId,
            courseDetailBean,
            interactive
        )
    }

    private fun showCorrectVoicePopup(
        localFilePath: String,
        signImageBean: SignImageBean,
        classId: Int,
        courseDetailBean: CourseDetailBean,
        interactive: Boolean
    ) {
        // Returns while a popup is already showing, so repeated emissions do not stack popups. A
        // hidden earlier instance is replaced by a new one.
        if (mCourseDetailPunchCardPopup?.isShown == true) return
        mWeakFragment?.get()?.let { fragment ->
            fragment.activity?.let { activity ->
                mCourseDetailPunchCardPopup = CourseDetailPunchCardPopup(activity).apply {
                    // The popup is given the fragment, the ids, the interactive flag and the view
                    // model so it can work on its own once shown.
                    setData(fragment, signImageBean, classId, courseDetailBean, interactive, mViewModel)
                }
                // The user can close it with back or by touching outside; no other close path is
                // set here.
                XPopup.Builder(activity).dismissOnBackPressed(true).dismissOnTouchOutside(true)
                        .asCustom(mCourseDetailPunchCardPopup).show()
            }
        }
    }

    /**
     * 显示处理中弹窗
     */
    fun showGeneratingPopup() {
        // Needs the fragment attached to an activity, because the dialog is built from the
        // activity's resources; if there is none, nothing is shown.
        mWeakFragment?.get()?.run {
            activity?.let { activity ->
                val builder = CorePopDialog.Builder(activity)
                val dialog = builder.titleText(activity.resources.getString(R.string.classes_pop_generation_playback_tip))
                        .positiveText(activity.resources.getString(R.string.classes_pop_generation_playback_known))
                        .build()
                XPopup.Builder(activity)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .asCustom(dialog)
                        .show()
            }
        }
    }

    /**
     * Built the same way as showGeneratingPopup with the same acknowledge button text; only the
     * title string differs.
     */
    fun showExceptionPopup() {
        mWeakFragment?.get()?.run {
            activity?.let { activity ->
                val builder = CorePopDialog.Builder(activity)
                val dialog = builder.titleText(activity.resources.getString(R.string.classes_pop_live_except))
                        .positiveText(activity.resources.getString(R.string.classes_pop_generation_playback_known))
                        .build()
                XPopup.Builder(activity)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .asCustom(dialog)
                        .show()
            }
        }
    }
}
