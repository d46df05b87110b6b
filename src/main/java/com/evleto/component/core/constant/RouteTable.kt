/*
 * Groups ARouter paths by module, and each nested object prefixes its paths with its own private
 * HOST. For example, Mine.MINE_TEACHER resolves to "/mine/teacher".
 */
package com.evleto.component.core.constant

object RouteTable {

    /**
     * ARouter 地址
     */
    object App {
        /**
         * HOST is folded into each path at compile time, so editing it moves every route in this
         * group.
         */
        private const val HOST = "/app"
        const val SPLASH = "$HOST/splash"
        const val HOME = "$HOST/home"
    }

    object Mine {
        private const val HOST = "/mine"
        const val MINE_TAB_FRAGMENT = "$HOST/fragment"
        const val MINE_TEACHER = "$HOST/teacher"
        const val MINE_COLLECTION_LIST_FRAGMENT = "$HOST/collection/list"
        const val MINE_PROVIDER = "$HOST/provider"
    }

    object Course {
        private const val HOST = "/course"
        /**
         * This resolves to "/course/fragment" and differs from Mine's "/mine/fragment" only by
         * HOST.
         */
        const val COURSE_TAB_FRAGMENT = "$HOST/fragment"
        const val CLASSES_TAB_FRAGMENT = "$HOST/class/fragment"
    }

    object Experience {
        private const val HOST = "/experience"
        const val EXPERIENCE_TAB_FRAGMENT = "$HOST/fragment"
        /**
         * This resolves to "/experience/test".
         */
        const val TEST = "$HOST/test"
    }


}
