/*
 * Supplies a new LessonDescriptionHelper each time it is invoked as a no-argument function.
 */
package com.evleto.business.classes.widget.detail.lesson

internal object LessonDescriptionViewLessonDescriptionHelperInitializer : () -> LessonDescriptionHelper {

    override fun invoke() = LessonDescriptionHelper()
}
