/*
 * Waits one second, then calls TeacherInfoUtils.jumpToTeacherOrMini with the fragment's activity
 * and the fragment. If the scope is cancelled during the delay, the jump is skipped.
 */
package com.evleto.business.classes.fragment

import com.evleto.business.common.utils.TeacherInfoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Jumps to teacher page after a short delay.
 */
internal class CoursesFragmentDelayedTeacherJump(
    private val fragment: CoursesFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1000)
        TeacherInfoUtils.jumpToTeacherOrMini(fragment.activity, fragment)
    }
}
