package com.evleto.business.classes.widget.detail.lesson

internal class LessonDescriptionViewGotoParentStation(private val view: LessonDescriptionView) : (Int, Int) -> Unit {

    override fun invoke(top: Int, bottom: Int) = view.lessonDescriptionHelper.gotoParentStation(top, bottom)
}
