/*
 * Moves the courses page to a newly chosen class: clears the old class data, reloads basic class
 * info and resets the header animation.
 */
package com.evleto.business.classes.fragment

import com.evleto.business.classes.R
import com.evleto.business.classes.ui.tab.internal.HeaderView

/**
 * Handles switching to a new class id.
 */
internal class CoursesFragmentClassSwitchObserver(
    private val fragment: CoursesFragment
) : (String) -> Unit {
    override fun invoke(newClazzId: String) {
        val mBasicClassInfoData = fragment.mBasicClassInfoData
        // Choosing the class already shown does nothing. With no class loaded, the id is compared
        // against null and the switch goes ahead.
        if (newClazzId == mBasicClassInfoData?.id?.toString()) {
            return
        }
        fragment.resetAllClassData()
        if (fragment.currentTab > 0) {
            fragment.currentIndex = -1
        }
        //重新获取班级详情信息
        fragment.mCourseViewModel.getBasicClassData(newClazzId, fragment.updateTimeEnd)
        val headerView: HeaderView = fragment.view!!.findViewById(R.id.headerview)
        headerView.resetHeaderAnim()
    }
}
