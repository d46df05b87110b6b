package com.evleto.business.classes.widget.detail.lesson

import com.evleto.business.classes.data.bean.CourseDetailBean

internal class LessonDescriptionViewGotoParents(
    private val view: LessonDescriptionView,
    private val courseDetailBean: CourseDetailBean
) : (Int, Int) -> Unit {

    override fun invoke(top: Int, bottom: Int) {
        view.lessonDescriptionHelper.gotoParents(top, bottom, courseDetailBean.type, courseDetailBean.title)
    }
}
