package com.evleto.business.classes.widget.detail.lesson

internal object LessonDescriptionViewNoAction : () -> Unit {

    override fun invoke() {
    }
}
