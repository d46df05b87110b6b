/*
 * Each function in this companion object reports one user tap to analytics. It packs its
 * arguments, if it has any, into a string map and passes a fixed event id to
 * SensorsEventUtil.onClickEvent, which sends the id as a property of one shared click event. No
 * state is kept, so the functions can be called in any order. Single-argument functions store
 * their value under "content". Two-argument functions put the first value under "str1" and the
 * course title under "content".
 */
package com.evleto.component.core.utils

class SensorManager {
    companion object {

        //体验课课程卡片点击
        fun experienceCardSensor(content: String) {
            // Only the "content" key is sent alongside the event id, which onClickEvent adds by
            // itself.
            var mData = HashMap<String, String>()
            mData["content"] = content
            SensorsEventUtil.onClickEvent("adult_bobby_app_trials_course_click", mData)
        }

        //体验课查看课程
        fun experienceShowCourseSensor(content: String) {
            // This uses the same key layout as the card click, so only the event id string tells
            // the two apart in the reports.
            var mData = HashMap<String, String>()
            mData["content"] = content
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_trials_view_curriculum_click",
                mData
            )
        }

        //体验课播放介绍视频
        fun experiencePlayCourseSensor(content: String) {
            var mData = HashMap<String, String>()
            mData["content"] = content
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_trials_intro_video_click",
                mData
            )
        }

        //体验课跳转详情
        fun experienceJumpDetailsSensor(content: String) {
            var mData = HashMap<String, String>()
            mData["content"] = content
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_trials_view_course_details_click",
                mData
            )
        }

        //点击Bobby房间
        fun bobbyRoom() {
            // No map is passed, so the tracked properties hold only the event id.
            SensorsEventUtil.onClickEvent("adult_bobby_app_trials_bobby_house_click")
        }

        //切换课程
        fun courseSwitchCourse() {
            SensorsEventUtil.onClickEvent("adult_bobby_app_courses_switch_course_click")
        }

        //查看资料
        fun courseResourceSensor(content: String) {
            // The courses-tab functions use the same single "content" key as the trial functions,
            // and the id prefix "courses" versus "trials" separates them.
            val mData = HashMap<String, String>()
            mData["content"] = content
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_courses_resources_click",
                mData
            )
        }

        //查看课程大纲
        fun courseShowOutline(content: String) {
            val mData = HashMap<String, String>()
            mData["content"] = content
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_courses_view_curriculum_click",
                mData
            )
        }
        //查看级别

        fun courseLevelClickSensor(content: String) {
            val mData = HashMap<String, String>()
            mData["content"] = content
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_courses_view_level_click",
                mData
            )
        }
        //字库卡片

        fun courseDetailCourseSensor(content: String, courseTitle: String) {
            val mData = HashMap<String, String>()
            // The first argument goes under "str1" and the title under "content". For example,
            // ("A", "Lesson 1") sends str1=A and content=Lesson 1.
            mData["str1"] = content
            mData["content"] = courseTitle
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_lesson_details_flashcards_click",
                mData
            )
        }
        //歌曲词汇

        fun courseDetailBabyTargetCourseSensor() {
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_lesson_details_song_vocabulary_click"
            )
        }

        //歌曲句型

        fun courseDetailSentenceTargetCourseSensor() {
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_lesson_details_song_sentence_click"
            )
        }

        //歌曲

        fun courseDetailSong() {
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_lesson_details_songs_click"
            )
        }
        //我的报告

        fun courseDetailReportClick(str1: String, courseTitle: String) {
            val mData = HashMap<String, String>()
            // This uses the same str1/content layout as the flashcard and others-report calls, so
            // these three lesson-detail events carry the same two properties.
            mData["str1"] = str1
            mData["content"] = courseTitle
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_lesson_details_my_report_click",
                mData
            )
        }
        //他人报告

        fun courseDetailWorkClick(content: String, courseTitle: String) {
            val mData = HashMap<String, String>()
            mData["str1"] = content
            // As in the calls above, the title always lands under "content", whatever the first
            // parameter is called.
            mData["content"] = courseTitle
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_lesson_details_others_report_click",
                mData
            )
        }

        //课程->耳机

        fun courseEarClickSensor() {
            // This is sent without extra properties, like the other parameterless functions here.
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_song_course_listening_click"
            )
        }

        //课程预览介绍
        fun courseIntroduceClickSensor() {
            SensorsEventUtil.onClickEvent(
                "adult_bobby_app_course_intro_click"
            )
        }
    }
}
