/*
 * Holds the two string keys the home screen uses to start parent-course video or a radio station.
 */
package com.evleto.component.core.constant

class HomeConstants {
    companion object {

        /**
         * 正在学习转跳课程正课
         */
        const val KEY_START_PLAY_PARENT_COURSE_VIDEO = "start_parent_course_video"

        /**
         * 首页-信息流转跳听力页面
         */
        const val KEY_START_PLAY_RADIO = "home_start_play_radio_station"

    }
}
