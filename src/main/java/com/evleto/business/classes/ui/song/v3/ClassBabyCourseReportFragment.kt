/*
 * Shows a baby-course report screen: it reads class and course ids from the arguments, shows the
 * logged-in baby's nickname, and fills the day count when the view model publishes reportInfo.
 * Tapping the parent-course button asks the view model to start the course, and when startStudy
 * emits, this screen is replaced by ClassParentCourseFragment. Both ids stay empty strings until
 * initParam fills them.
 */
package com.evleto.business.classes.ui.song.v3

import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.song.viewmodel.BabyCourseViewModel
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.router.navigateFragmentAndPopItself
import com.evleto.component.core.utils.AccountManager
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ClassBabyCourseReportFragment : AppMVVMFragment() {

    /**
     * The default layout can be replaced through setLayoutId, which getLayoutId then returns.
     */
    private var layoutId: Int = R.layout.classes_fragment_baby_course_report
    private var courseId: String = ""
    private var classId: String = ""

    /**
     * 参数赋值
     */
    override fun initParam() {
        classId = arguments?.getString("class_id") ?: ""
        courseId = arguments?.getString("course_id") ?: ""
    }

    override fun getLayoutId(): Int = layoutId

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    private val mViewModel: BabyCourseViewModel by viewModels()

    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    /**
     * 初始化视图
     */
    override fun initView() {
        setTitleBackgroundColor(R.color.bby_yellow_ffdd3a)
        requireView().findViewById<TextView>(R.id.tv_baby_name).text = AccountManager.getInstance().getBaby()?.nickname
        requireView().findViewById<TextView>(R.id.tv_parent_course).setOnClickListener {
            // The ids are parsed with toInt here, unlike loadData, so an empty or non-numeric id
            // throws NumberFormatException.
            mViewModel.startBabyCourse(courseId.toInt(), classId.toInt())
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun initViewObservable() {
        mViewModel.reportInfo.observe(this){
            requireView().findViewById<TextView>(R.id.tv_days)?.text = it.dayCount
        }
        mViewModel.startStudy.observe(this){
            // Passes the ids on under the same keys that initParam reads.
            navigateFragmentAndPopItself(ClassParentCourseFragment(), true,
                bundleOf("class_id" to classId, "course_id" to courseId))
        }
    }

    /**
     * 加载数据
     */
    override fun loadData() {
        // toIntOrNull sends null for a missing or non-numeric id, so "" becomes null and nothing
        // throws.
        mViewModel.getReport(courseId.toIntOrNull(), classId.toIntOrNull())
    }

    override fun getTitle(): String {
        return "宝宝课"
    }

}
