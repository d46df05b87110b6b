package com.evleto.business.classes.widget.detail.lesson

import java.util.ArrayList

internal class LessonDescriptionViewChildrenSongClick(
    private val index: Int,
    private val views: ArrayList<LessonChildrenInfo>,
    private val lessonChildrenInfo: LessonChildrenInfo,
    private val view: LessonDescriptionView
) : (Int, Int) -> Unit {

    override fun invoke(top: Int, bottom: Int) {
        if (index == views.size - 1) {
            if (lessonChildrenInfo.type == "EGCYC" ||
                lessonChildrenInfo.type == "YQLGD" ||
                lessonChildrenInfo.type == "EGLYL"
            ) {
                view.lessonDescriptionHelper.gotoYQLGD(top, bottom, lessonChildrenInfo.view)
            } else {
                view.lessonDescriptionHelper.gotoExcludeYQLGD(top, bottom, index, lessonChildrenInfo.view)
            }
        } else {
            view.lessonDescriptionHelper.gotoExcludeYQLGD(top, bottom, index, lessonChildrenInfo.view)
        }
    }
}
