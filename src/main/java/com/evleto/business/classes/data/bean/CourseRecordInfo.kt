/*
 * Record tying a Baby and its babyId to course and class ids.
 */
package com.evleto.business.classes.data.bean

data class CourseRecordInfo(
        val baby: Baby,
        val babyId: Int,
        val classId: Int,
        val courseId: Int,
        val id: Int
)
