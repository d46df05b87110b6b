/*
 * Keeps keys for player settings, parental control, coupon status, video kernel, hard decoding and
 * HTTP DNS, plus two literal strings for service hours and phone.
 */
package com.evleto.component.core.constant

class MineConstants {
    companion object {


        /**
         * 随身听设置 作息时间开启是否生效
         */
        const val CONFIG_USE_TIME = "config_use_time_util"

        /**
         * 随身听设置 跟读难度
         */
        const val FOLLOW_UP_DIFFICULTY = "follow_up_difficulty"

        /**
         * 随身听设置 手动停止录音
         */
        const val STOP_AUDIO_RECORD_MANUAL = "PRE_STOP_AUTO_RECORD"

        /**
         * 随身听设置 是否开启家长控制
         */
        const val PRE_PARENT_CONTROL_ENABLE = "PRE_PARENT_CONTROL_ENABLE"

        /**
         * CC 测评优惠券使用状态
         */
        const val KEY_COUPON_STATUS = "coupon_status"

        /**
         * This has the same value as ExpandConstants.KEY_RESOURCE_TYPE, so both names address the
         * same entry.
         */
        const val KEY_RESOURCE_TYPE = "resource_type"

        /**
         * The value ends in "_new", so it differs from the constant name.
         */
        const val VIDEO_PLAY_KERNEL = "video_play_kernel_new"

        //是否开启硬解码
        const val MEDIA_MODE_HARD_OPEN = "MEDIA_MODE_HARD_OPEN"

        const val  NET_HTTP_DNS_OPEN = "NET_HTTP_DNS_OPEN"

        /**
         * This is literal text, not a key, with a Chinese label and a time range.
         */
        const val WORK_DAY_HOUR = "工作日 12:00-21:00"
        const val CONTACT_PHONE = "4000-000-000"

    }
}
