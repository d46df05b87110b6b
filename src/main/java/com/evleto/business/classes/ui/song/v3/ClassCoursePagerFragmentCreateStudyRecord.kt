/*
 * Reads courseId, classId and startTime from the fragment at call time, so the values current at
 * invocation are sent, with startTime sent as a string.
 */
package com.evleto.business.classes.ui.song.v3

/**
 * 创建学习记录
 */
internal class ClassCoursePagerFragmentCreateStudyRecord(
    private val fragment: ClassCoursePagerFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.mViewModel.createStudyRecord(
            fragment.courseId,
            fragment.classId,
            fragment.startTime.toString()
        )
    }
}
