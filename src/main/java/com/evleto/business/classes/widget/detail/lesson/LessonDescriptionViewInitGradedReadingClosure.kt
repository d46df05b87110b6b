package com.evleto.business.classes.widget.detail.lesson

internal object LessonDescriptionViewInitGradedReadingClosure : () -> Unit {

    override fun invoke() {
    }
}
