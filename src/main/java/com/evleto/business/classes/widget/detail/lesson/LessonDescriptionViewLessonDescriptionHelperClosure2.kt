package com.evleto.business.classes.widget.detail.lesson

internal object LessonDescriptionViewLessonDescriptionHelperClosure2 : () -> LessonDescriptionHelper {

    override fun invoke() = LessonDescriptionHelper()
}
