/*
 * Holds int codes for list origins and play modes, plus string keys and values used by the song,
 * word, video and resource screens. The origin codes run from 1 to 3 and the play modes from 0 to
 * 2. Codes 1 and 2 therefore appear in both sets, and a bare int can't tell which set it came
 * from.
 */
package com.evleto.component.core.constant

/**
 * The class is only a holder; everything lives in the companion.
 */
class ExpandConstants {
    companion object {

        /**
         * 资源列表
         */
        const val FROM_RESOURCE = 0x01

        /**
         * 收藏列表
         */
        const val FROM_COLLECTION = 0x02

        /**
         * 课内列表
         */
        const val FROM_CLASS_SONG = 0x03

        /**
         * item 删除
         */
        const val DELETE_SONG_RESOURCE = "DELETE_SONG_RESOURCE"
        /**
         * This is the word counterpart of DELETE_SONG_RESOURCE, and its value equals its name.
         */
        const val DELETE_WORD_RESOURCE = "DELETE_WORD_RESOURCE"
        /**
         * The value equals the name, unlike most lowercase keys in this file.
         */
        const val PLAY_WORD_AUDIO = "PLAY_WORD_AUDIO"

        
        /**
         * 随身听设置 不提醒开启通知
         */
        const val KEY_DO_NOT_REMIND_ME_TO_OPEN_NOTIFICATION = "remind_me_open_notification"

        /**
         * item 位置
         */
        const val PLAY_SONG_POSITION = "PLAY_SONG_POSITION"

        /**
         * 上传进度
         */
        const val KEY_UPLOAD_PROGRESS = "upload_progress"

        /**
         * 当前是否在播放音乐的状态
         */
        const val KEY_MUSIC_IS_PLAYING = "music_is_paying"

        /**
         * 播放的模式
         */
        const val KEY_PLAY_MODE = "key_play_mode"


        /**
         * 听力分类的 slide id
         */
        const val KEY_SLIDE_ID = "slide_id"
        /**
         * Its value differs from KEY_SLIDE_ID, so the two ids never collide under one key.
         */
        const val KEY_BANNER_SLIDE_ID = "banner_slide_id"

        /**
         * The name is spelled KET, and callers must use it as written.
         */
        const val KET_BROADCAST_FROM = "broadcast_from"

        /**
         * 列表播放
         */
        const val PLAY_IN_ORDER = 0

        /**
         * 单曲播放
         */
        const val PLAY_IN_SINGLE = 1

        /**
         * 随机播放
         */
        const val PLAY_IN_RANDOM = 2

        //启动音乐页面
        const val KEY_START_MUSIC_ACTIVITY = "start_music_activity"
        //页面的启动类型
        const val KEY_START_TYPE = "fragment_start_type"

        /**
         * Song-info keys come in one per source (class, radio, resource), each with its own value.
         */
        const val KEY_CLASS_SONG_INFO = "class_song_info"
        const val KEY_RADIO_SONG_INFO = "radio_song_info"
        const val KEY_RESOURCE_SONG_INFO = "resource_song_info"

        /**
         * Its value differs from KEY_CLASS_SONG_INFO, so class-course and plain class info stay
         * apart.
         */
        const val KEY_CLASS_COURSE_SONG_INFO = "class_course_song_info"
        const val KEY_CLASS_RADIO_SONG_INFO = "class_radio_song_info"

        //媒体库的标签
        const val KEY_EXTRA_TAG = "tag"
        //媒体库的各级标签是否服务端返回的
        const val KEY_EXTRA_HAS_TAG_FROM_SERVER = "has_tag_from_server"

        /**
         * 视频播放集合
         */
        const val VIDEO_RESOURCE_FROM_RESOURCE_LIST = "resource_list"
        /**
         * This is an origin value, not a key, and is compared against
         * VIDEO_RESOURCE_FROM_RESOURCE_LIST and the others.
         */
        const val VIDEO_RESOURCE_FROM_COLLECTION_LIST = "collection_list"
        /**
         * This sits among the origin values but reads like a key name.
         */
        const val VIDEO_RESOURCE_IS_PARENT_COURSE = "video_resource_is_parent_course"
        const val VIDEO_RESOURCE_FROM_COURSE_DETAIL = "course_detail"
        const val VIDEO_RESOURCE_FROM_EXTRA = "video_resource_from_extra"


        /**
         * The request key and its result key form a pair with distinct values.
         */
        const val BIND_SERVICE = "bind_service"
        const val BIND_SERVICE_RESULT = "bind_service_result"

        //滚动到第一条
        const val EVENT_SCROLL_TO_FIRST_POSITION = "resource_scroll_to_first_position"



        /**
         * The collect action values are uppercase words, so checks against them are
         * case-sensitive.
         */
        const val COLLECT_ADD = "ADD"
        const val COLLECT_DELETE = "DELETE"

        //资源id
        const val KEY_RESOURCE_ID ="resource_id"

        //资源类型
        const val KEY_RESOURCE_TYPE = "resource_type"

        /**
         * Bundle name and radio station code are separate keys.
         */
        const val KEY_BUNDLE_NAME = "bundle_name"
        const val KEY_RADIO_STATION_CODE = "radio_station_code"

    }
}
