/*
 * Holds one class's basic details, its optional level list and where learning last stopped; every
 * field is fixed once built except the level list and the two last-learning indices, which can be
 * reassigned later.
 */
package com.evleto.business.classes.data.model

import androidx.recyclerview.widget.RecyclerView
import com.evleto.component.core.base.bean.LevelMsg

/**
 * Each last-learning field defaults to RecyclerView.NO_POSITION, which is -1, so -1 means no
 * position was given; levels defaults to null rather than an empty list, so readers must handle
 * null.
 */
data class BasicClassInfoData(
    val id: Int = 0,
    val classId: Int,
    val title: String,
    val type: String,
    val subType: String,
    val courseCount: Int,
    val isSinglePoint: Boolean,
    val isRadioStation: Boolean,//是否电台课
    val learningCount: Int,
    val courseDataType: String,
    val isIncludeRadioSet: Boolean,
    var levels: ArrayList<Level>? = null,
    var lastLearningLevelIndex: Int = RecyclerView.NO_POSITION,
    val lastLearningCourseId: Int = RecyclerView.NO_POSITION,
    var lastLearningCourseIndex: Int = RecyclerView.NO_POSITION,
    val outlinePageUrl: String,
    val status: Int,//课程状态: 0:未发布, 1:有效, 2:失效
    val statusMsg: String,
    val notAccessMsg: LevelMsg,
    val courseDetailPageUrl: String,
    val classRightMsg: LevelMsg,
    val isShowEarTraining: Boolean,//是否展示视听训练
    val isShowSchedule: Boolean,//是否展示学习计划
    val courseType: String,
    val isActivatedRight: Boolean//是否购买了当前课程权益（考级课）
) {

}
