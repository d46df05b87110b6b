/*
 * Groups fixed values for the video component: the half-screen width and height as floats, string
 * constants used as keys, and a help-screen title.
 */
package com.evleto.component.core.video

class VideoConstant {
    companion object {
        /**
         * 半屏宽
         */
        const val HALF_WIDTH = 385f

        /**
         * 半屏高
         */
        const val HALF_HEIGHT = 200f

        const val KEY_VIDEO_CAPTION_MODE = "KEY_VIDEO_CAPTION_MODE"

        /**
         * 乐播帮助标题
         */
        const val LECAST_HELP_TITLE: String = "投屏帮助"

        /**
         * 乐播投屏 KEY
         */
        const val LECAST_KEY_LIST = "KEY_LIST_URL_OBJ"

        const val LECAST_KEY_SERVICE_INFO = "KEY_SERVICE_INFO"

        const val LECAST_KEY_POS = "KEY_POS_URL"

        const val VIDEO_SRT_URL = "VIDEO_SRT_URL"//视频批注文件

        const val FULL_SCREEN_LECAST_VIDEO_LIST_EXTRA = "VIDEO_LIST_EXTRA"

        const val FULL_SCREEN_VIDEO_LIST_EXTRA = "VIDEO_INFO"
    }
}
