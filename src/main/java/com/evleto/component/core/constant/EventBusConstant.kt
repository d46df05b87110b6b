/*
 * Defines the string tags that event-bus senders and subscribers match on. They cover navigation,
 * login state, course request status, player settings and unread badges.
 */
package com.evleto.component.core.constant

/**
 * EventBus 需要的一些 TAG
 */
class EventBusConstant {
    /**
     * Callers reach these as EventBusConstant.X with no instance; const values are inlined, so
     * changing one means recompiling every user.
     */
    companion object {

        const  val EVENT_EXIT_DETAIL_TO_CLASSES_TAB = "EVENT_EXIT_DETAIL_TO_CLASSES_TAB"
        /**
         * The value is lowercase, unlike the constant name, so both ends must use this constant
         * rather than retype the name.
         */
        const  val EVENT_CONTROL_APPBAR_STATUS="event_control_appbar_status"
        const  val EVENT_TO_SHOW_AD="event_to_show_ad"

        /**
         * 切换至课程
         */
        const val EVENT_SWITCH_TO_CLASS = "EVENT_SWITCH_TO_CLASS"


        /**
         * Matching is on the exact string, so any change here must be made on the sending and the
         * receiving side together.
         */
        const  val EVENT_GAME_NAVIGATE_TO_NATIVE = "EVENT_GAME_NAVIGATE_TO_NATIVE"

        //用户退出登陆/登陆成功时通知
        const  val EVENT_LOG_IN_OR_OUT = "EVENT_LOG_IN_OR_OUT"

        //课程请求状态
        const  val EVENT_COURSE_REQUEST_STATE= "event_course_request_state"

        //兑换码激活成功
        const  val EVENT_ACTIVATION_EXCHANGE_SUCCESS = "event_activation_exchange_success"



        //随身听切换学习时长
        const  val EVENT_SWITCH_USE_TIME= "EVENT_SWITCH_USE_TIME"

        //随身听切换跟读难度
        const  val EVENT_SWITCH_FOLLOW_UP_DIFFICULTY= "EVENT_SWITCH_FOLLOW_UP_DIFFICULTY"

        //转至添加老师页面
        const  val EVENT_TO_ADD_TEACHER= "event_to_add_teacher"

        //切换视频内核
        const  val EVENT_SWITCH_VIDEO_KERNEL= "EVENT_SWITCH_VIDEO_KERNEL"

        /**
         * Like other tags here, its value is lowercase and differs from the name.
         */
        const  val EVENT_EXCHANGE_DIALOG_LEVEL= "event_exchange_dialog_level"

        //转至绑定微信
        const  val EVENT_TO_BIND_WECHAT= "event_to_bind_wechat"

        //转至主内容试听页面并且清除回退栈
        const  val EVENT_TO_MAIN_EXPERIENCE= "event_to_main_experience_clear"

        // 消息中心红点
        const  val EVENT_MESSAGE_UNREAD= "EVENT_MESSAGE_UNREAD"

        //sdk初始化完成
        const val EVENT_APP_SDK_INITED = "EVENT_APP_SDK_INIT"

    }
}
