/*
 * Builds the URLs of the app's H5 web pages and static topic pages. On first use, the companion
 * object picks the dev or production hosts, and every builder reads those two hosts from then on.
 * Most builders take a page path relative to a host, add key/value pairs through chained urlFormat
 * calls, and only then prepend the host. Some values come from the caller, and some are read at
 * call time from AccountManager or DeviceUtils. The push variants take a link from outside and
 * join it to the H5 host with urlConnect.
 */
package com.evleto.component.core.constant

import android.app.Application
import android.content.pm.ApplicationInfo
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.AppDebugManager
import com.evleto.general.core.extensions.urlConnect
import com.evleto.general.core.extensions.urlFormat
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.DeviceUtils
import com.evleto.general.network.utils.EnvUtils
import java.lang.reflect.Method

class H5Constant {

    companion object{
        //标题文字和白色背景的 web 页面
        const val H5_THEME_WHITE = "WHITE"

        //透明背景，文字白色的web页面
        const val H5_THEME_BLACK = "BLACK"

        //控制H5标题栏的主题样式：WHITE，BLACK
        const val H5_KEY_THEME_NAME = "theme"

        //控制标题文字颜色的字段名称（颜色值不带 # 号）
        const val H5_KEY_TITLE_COLOR_NAME = "titleColor"

        const val CHANGE_WEB_TITLE_COLOR = "change_web_title_color"

        //专题页主地址/dev
        private const val TEST_TOPIC_URL = "https://topic.brightkid.example/dev/"

        //H5页面主地址/dev
        private const val TEST_M_URL = "https://m.brightkid.example/dev/"

        //专题页主地址
        private const val TOPIC_URL = "https://topic.brightkid.example/"

        //H5页面主地址
        private const val M_URL = "https://m.brightkid.example/"

        //专题静态页地址
        private var topicUrl = ""

        //h5页面地址
        private var mMUrl = ""

        /**
         * Runs once, on the companion's first access, so the hosts stay fixed for the life of the
         * process; an environment change after that point does not reach these URLs. getEnv() == 1
         * selects the dev hosts, and every other value selects production.
         */
        init {
            BobbyLogUtils.e("H5Constant","init==="+AppDebugManager.getInstance().debugMode)
            if (EnvUtils.getEnv() == 1) {
                // topicUrl and mMUrl are assigned only here, and every builder below reads them,
                // so they need this block to have run first.
                topicUrl = TEST_TOPIC_URL
                mMUrl = TEST_M_URL
            } else {
                topicUrl = TOPIC_URL
                mMUrl = M_URL
            }
        }

        /**
         * 判断安装包是否是Debug模式
         * 这里直接动态读取 ApplicationInfo 的 debuggable 标志，取不到时按 Debug 处理
         */
        private val isApkDebugable: Boolean
            get() {
                // If info is null, `info?.flags?.and(...)` is null, and null != 0 makes the result
                // true, so a missing ApplicationInfo counts as debuggable. A thrown exception
                // gives false instead. For example, flags with FLAG_DEBUGGABLE set give a nonzero
                // AND, so the result is true.
                return try {
                    val info = getApplicationInner()?.applicationInfo
                    info?.flags?.and(ApplicationInfo.FLAG_DEBUGGABLE) != 0
                } catch (e: java.lang.Exception) {
                    false
                }
            }

        /**
         * Gets the Application by reflection through ActivityThread, so no Context has to be
         * passed in.
         */
        private fun getApplicationInner(): Application? {
            var app: Application? = null
            try {
                val atClz = Class.forName("android.app.ActivityThread")
                val mAppMethod: Method = atClz.getDeclaredMethod("currentApplication")
                val abtMethod: Method = atClz.getDeclaredMethod("currentActivityThread")
                // currentApplication is invoked on the instance returned by currentActivityThread.
                val mABT: Any = abtMethod.invoke(null)
                // If the invoke returns null, the non-null cast throws, and the catch below turns
                // that into a null return.
                app = mAppMethod.invoke(mABT) as Application
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return app
        }

        //首页推荐更多
        @JvmStatic
        fun getRecommendForGift(userToken:String = "",source:String = "app"):String{
            // `.urlFormat` binds tighter than `+`, so the parameters go onto the relative path and
            // mMUrl is prepended afterwards. The same holds for every `mMUrl +
            // "...".urlFormat(...)` builder below. Empty defaults are still passed to urlFormat
            // unchanged.
            return mMUrl + "pages/recommend/recommend".urlFormat("app", source).urlFormat("userToken",
                    userToken
                )
                .urlFormat(
                    "appVersion",
                    DeviceUtils.getAppVersionName()
                )
        }

        @get:JvmName("termsOfService") val termsOfService: String get() = getTermsOfService()
        @get:JvmName("privacyPolicy") val privacyPolicy: String get() = getPrivacyPolicy()
        @get:JvmName("lecastVideoHelp") val lecastVideoHelp: String get() = getLecastVideoHelp()
        @get:JvmName("coinDescription") val coinDescription: String get() = getCoinDescription()
        @get:JvmName("experienceClassUrl") val experienceClassUrl: String get() = getExperienceClassUrl()
        @get:JvmName("accountCancellation") val accountCancellation: String get() = getAccountCancellation()

        //服务条款
        @JvmStatic
        fun getTermsOfService(): String {
            // topicUrl ends with "/", so the file name is concatenated directly.
            return "${topicUrl}service_terms.html"
        }

        //隐私协议政策
        @JvmStatic
        fun getPrivacyPolicy(): String {
            return "${topicUrl}policy_list.html"
        }

        //录屏帮助
        @JvmStatic
        fun getLecastVideoHelp(): String {
            return "${mMUrl}pages/common/screenHelp"
        }

        //分享视频
        @JvmStatic
        fun getVideoShare(id: String): String {
            // The token is fetched from AccountManager at call time under "fromUserToken", so the
            // link carries whoever is logged in when it is built.
            return mMUrl + "pages/shareSource/shareVideo".urlFormat("id", id).urlFormat(
                "fromUserToken",
                AccountManager.getInstance().getToken()
            )
        }

        //分享单词
        @JvmStatic
        fun getWordShare(id: String): String {
            return mMUrl + "pages/shareSource/shareWord".urlFormat("id", id).urlFormat(
                "fromUserToken",
                AccountManager.getInstance().getToken()
            )
        }

        //分享儿歌动画
        @JvmStatic
        fun getChildrenSongShare(id: String): String {
            return mMUrl + "pages/shareSource/shareMusic".urlFormat("id", id).urlFormat(
                "fromUserToken",
                AccountManager.getInstance().getToken()
            )
        }

        //分享电台动画
        @JvmStatic
        fun getAudioStationShare(slideId: String, stationId: String): String {
            // slideId goes out as "id" and stationId as "resourceId".
            return mMUrl + "pages/shareSource/shareRadioStation".urlFormat("id", slideId).urlFormat(
               "resourceId",
               stationId
           ).urlFormat(
                "fromUserToken",
                AccountManager.getInstance().getToken()
            )
        }

        //分享视频绘本详情
        @JvmStatic
        fun getShareBook(id: String): String {
            return mMUrl + "pages/shareSource/shareBook".urlFormat("id", id).urlFormat(
                "fromUserToken",
                AccountManager.getInstance().getToken()
            )
        }

        //分享动画绘本详情
        @JvmStatic
        fun getShareAudioBook(id: String, startTime: String): String {
            // Unlike the other share builders, this one sends the id as "slideId" and the token
            // under "userToken" rather than "fromUserToken".
            return mMUrl + "pages/shareSource/shareBookVoice".urlFormat("slideId", id).urlFormat(
                "userToken",
                AccountManager.getInstance().getToken()
            ).urlFormat("recordStartedAt", startTime)
        }

        //带微信 “校长” 的红花分页
        @JvmStatic
        fun getRedFlower(classId: String, userToken: String = ""): String {
            // The "theme" and "titleColor" keys and the "WHITE" value are literals that match
            // H5_KEY_THEME_NAME, H5_KEY_TITLE_COLOR_NAME and H5_THEME_WHITE. Changing those
            // constants does not change this URL. As the constant's comment says, the color is
            // written without "#".
            return mMUrl + "pages/class/flowerRank".urlFormat("classId", classId)
                .urlFormat("userToken", userToken)
                .urlFormat("theme", "WHITE")
                .urlFormat("titleColor", "FF7D13")
        }

        //带金牌课时的课程排行榜||闯关排行榜页面
        @JvmStatic
        fun getCourseRank(classId: String, userToken: String = ""): String {
            // BLACK is the transparent-background theme with white title text, paired here with
            // the title color FFE152.
            return mMUrl + "pages/class/courseRank".urlFormat("classId", classId)
                .urlFormat("userToken", userToken)
                .urlFormat("theme", "BLACK")
                .urlFormat("titleColor", "FFE152")
        }

        //获取学习奖页
        @JvmStatic
        fun getStudyAward(classId: String, userToken: String): String {
            return mMUrl + "pages/class/studyAward".urlFormat("classId", classId)
                .urlFormat("userToken", userToken)
        }

        //获取体验课打卡奖URL:非正课打卡奖励页面
        @JvmStatic
        fun getExperiencePunchAward(classId: String, userToken: String): String {
            // This page uses the WHITE theme with color 4AD4FE. getExperiencePunchAwardInpush
            // applies the same pair to pushed links.
            return mMUrl + "pages/punch/punch".urlFormat("classId", classId)
                .urlFormat("userToken", userToken)
                .urlFormat("theme", "WHITE")
                .urlFormat("titleColor", "4AD4FE")
        }


        //获取正课的打卡奖励URL
        @JvmStatic
        fun getOfficialPunchAward(classId: String, userToken: String): String {
            // The app version is read from DeviceUtils on each call rather than cached.
            return mMUrl + "pages/class/punchAward".urlFormat("classId", classId)
                .urlFormat("userToken", userToken)
                .urlFormat(
                    "appVersion",
                    DeviceUtils.getAppVersionName()
                )
        }


        //获取完成打卡记录详情页URL
        @JvmStatic
        fun getRecord(id: String, userToken: String): String {
            return mMUrl + "pages/class/record".urlFormat("id", id).urlFormat(
                "userToken",
                userToken
            )
        }

        //获取完成复习打卡记录详情页URL
        @JvmStatic
        fun getReviewRecord(id: String, userToken: String): String {
            return mMUrl + "pages/class/reviewRecord".urlFormat("id", id).urlFormat(
                "userToken",
                userToken
            )
        }

        //获取完成儿歌打卡记录详情页URL
        @JvmStatic
        fun getSongReviewRecord(id: String, userToken: String): String {
            return mMUrl + "pages/class/songReviewRecord".urlFormat("id", id).urlFormat(
                "userToken",
                userToken
            )
        }

        //获取完成考核打卡记录详情页URL
        @JvmStatic
        fun getEvaluationRecord(id: String, userToken: String): String {
            return mMUrl + "pages/class/assessRecord".urlFormat("id", id).urlFormat(
                "userToken",
                userToken
            )
        }

        //获取完成月考打卡记录详情页URL
        @JvmStatic
        fun getMonthRecord(id: String, userToken: String): String {
            return mMUrl + "pages/class/monthRecord".urlFormat("id", id).urlFormat(
                "userToken",
                userToken
            )
        }

        //获取微信朋友圈的校长打卡页面
        @JvmStatic
        fun getMonthRecordWxCirclePunchCard(
            isSigned: String,
            todayGainCoinCount: String,
            classId: String,
            courseId: String,
            id: String,
            userToken: String
        ): String {
            // The query keys follow the order isSigned, userToken, todayGainCoinCount, id,
            // classId, courseId, which differs from the parameter order. Check both when adding a
            // key.
            return mMUrl + "pages/class/sharePunch".urlFormat(
                "isSigned",
                isSigned
            ).urlFormat("userToken", userToken).urlFormat(
                "todayGainCoinCount",
                todayGainCoinCount
            ).urlFormat("id", id).urlFormat("classId", classId).urlFormat("courseId", courseId)
        }

        //获取完成启航班打卡记录详情页URL
        @JvmStatic
        fun getv1v2Record(id: String, userToken: String): String {
            return mMUrl + "pages/class/songRecord".urlFormat("id", id).urlFormat(
                "userToken",
                userToken
            )
        }

        //获取完成启航班L3部分三四阶打卡记录详情页URL
        @JvmStatic
        fun getV3SongRecord(id: String, userToken: String): String {
            return mMUrl + "pages/class/newSongRecord".urlFormat("id", id).urlFormat(
                "userToken",
                userToken
            )
        }

        //获取完成L4部分启航班四阶打卡记录详情页URL
        @JvmStatic
        fun getV4SongRecord(id: String, userToken: String): String {
            return mMUrl + "pages/class/fourthSongRecord".urlFormat("id", id).urlFormat(
                "userToken",
                userToken
            )
        }

        //获取陪伴课开口记录页
        @JvmStatic
        fun getApAndSpeakWithChildRecord(id: String, userToken: String): String {
            return mMUrl + "pages/class/voiceSongRecord".urlFormat("id", id).urlFormat(
                "userToken",
                userToken
            )
        }

        //获取歌谣字母启航班打卡记录页
        @JvmStatic
        fun getSongAndLetterRecord(id: String, userToken: String): String {
            return mMUrl + "pages/class/expandSongRecord".urlFormat("id", id).urlFormat(
                "userToken",
                userToken
            )
        }

        //获取宝贝动画详情页
        @JvmStatic
        fun getBabySongDetail(id: String): String {
            return mMUrl + "pages/class/babySongDetail".urlFormat("id", id)
        }

        //如何统计上课天数提示信息.
        @JvmStatic
        fun getHowtoStatClass(image: String = "https%3A%2F%2Fupload.brightkid.example%2Ffiles%2FHOk%2FyiE%2Fc6Qn907Ef07S2btZhkMlAVeeFkCU2Wfl.png"): String {
            // The default image is already a percent-encoded URL and is handed to urlFormat as the
            // "image" value.
            return mMUrl + "pages/common/imagePage".urlFormat("image", image)
        }

        //金币使用说明页
        @JvmStatic
        fun getCoinDescription(): String {
            // This URL is written out in full, with its query inline, and does not go through
            // urlFormat.
            return "${mMUrl}pages/common/imagePage?image=https%3A%2F%2Fupload.brightkid.example%2Fstatic%2Fcoins_description_new.png?fromSceneType=brightkidCourseApp"
        }

        //关于我们页面
        @JvmStatic
        fun getAboutBobby(): String {
            return "${mMUrl}pages/common/aboutBrightkid"
        }

        //订单中心
        @JvmStatic
        fun getCourseOrder(): String {
            // The token comes from AccountManager at call time, so the caller does not pass one
            // in.
            return mMUrl + "pages/courseOrder/courseOrder".urlFormat(
                "userToken",
                AccountManager.getInstance().getToken()
            )
        }

        //我的物流商城
        @JvmStatic
        fun getShoppingOrder(): String {
            return mMUrl + "pages/mall/myOrder".urlFormat(
                "userToken",
                AccountManager.getInstance().getToken()
            )
        }


        //确认地址
        @JvmStatic
        fun getConfirmAddress(orderExpressId: String, userToken: String): String {
            return mMUrl + "pages/orderExpress/confirmAddress".urlFormat(
                "orderExpressId",
                orderExpressId
            ).urlFormat("userToken", userToken)
        }

        //获取体验课的订单页面URL
        fun getExperienceClassUrl(): String {
            // This and the next three functions have no @JvmStatic, so Java callers reach them
            // through H5Constant.Companion.
            return "${mMUrl}pages/welfare/courseDetail"
        }

        //课表页
        fun getCourseOutline(type: String): String {
            return mMUrl + "pages/class/courseOutline".urlFormat("type", type)
        }

        //注销账号
        fun getAccountCancellation(): String {
            // The query string is part of the literal, and the result is built on the topic host,
            // not the H5 host.
            return "${topicUrl}cancel_notice_new.html?fromSceneType=brightkidCourseApp"
        }

        //激活码页面
        fun getActivationCode(): String {
            // The current token is sent as "fromUserToken", as in the share links.
            return mMUrl + "pages/code/activationCode".urlFormat(
                "fromUserToken",
                AccountManager.getInstance().getToken()
            )
        }

        //小程序分享的复习打卡记录详情页
        @JvmStatic
        fun getMiniParagramReviewRecord(id: String): String {
            // These mini-program variants carry no token and mark the scene as
            // fromSceneType=userShareRecord. They reuse the same page paths as the logged-in
            // record builders above.
            return mMUrl + "pages/class/reviewRecord".urlFormat("id", id).urlFormat(
                "fromSceneType",
                "userShareRecord"
            )
        }

        //小程序分享的月考打卡记录详情页
        @JvmStatic
        fun getMiniParagramMonthRecord(id: String): String {
            return mMUrl + "pages/class/monthRecord".urlFormat("id", id).urlFormat(
                "fromSceneType",
                "userShareRecord"
            )
        }

        //小程序分享的考核打卡记录详情页
        @JvmStatic
        fun getMiniParagramEvaluationRecord(id: String, courseId: String): String {
            // Here the record id goes out as "courseRecordId" rather than "id", and courseId is
            // added as well.
            return mMUrl + "pages/class/assessRecord".urlFormat("courseRecordId", id).urlFormat(
                "courseId",
                courseId
            ).urlFormat("fromSceneType", "userShareRecord")
        }

        //小程序分享的完成打卡记录详情页URL
        @JvmStatic
        fun getMiniParagramRecord(id: String): String {
            return mMUrl + "pages/class/record".urlFormat("id", id).urlFormat(
                "fromSceneType",
                "userShareRecord"
            )
        }

        //非正课打卡奖励(包含其他奖励页面)推送中添加且 userToken 自己拼接
        @JvmStatic
        fun getExperiencePunchAwardInpush(linkUrl: String, userToken: String): String {
            // linkUrl comes from a push message. The token and the WHITE/4AD4FE styling go onto
            // the link first. The result is then joined to mMUrl through urlConnect, not plain
            // `+`.
            val url = linkUrl.urlFormat("userToken", userToken).urlFormat(
                "theme",
                "WHITE"
            )
                .urlFormat("titleColor", "4AD4FE")
            return mMUrl.urlConnect(url)
        }

        //正课的打卡奖励页面推送，userToken  自己添加
        @JvmStatic
        fun getOfficialPunchAwardInpush(linkUrl: String, userToken: String): String {
            // The same flow as getOfficialPunchAward, but applied to a pushed link instead of the
            // fixed "pages/class/punchAward" path.
            var url = linkUrl.urlFormat("userToken", userToken).urlFormat(
                "appVersion",
                DeviceUtils.getAppVersionName()
            )
            return mMUrl.urlConnect(url)
        }

        //未领取的奖励详情页
        @JvmStatic
        fun getConfirmAddressInpush(linkUrl: String, userToken: String): String {
            // Only the token is added to the pushed link before it is joined to the H5 host.
            var url = linkUrl.urlFormat("userToken", userToken)
            return mMUrl.urlConnect(url)
        }

        //打卡记录页面推送中的userToken 自己添加
        @JvmStatic
        fun getMessageExpressDetail(expressUrl: String, userToken: String): String {
            // The pushed express link gets the token and is then joined to the H5 host, exactly as
            // in getConfirmAddressInpush.
            var url = expressUrl.urlFormat("userToken", userToken)
            return mMUrl.urlConnect(url)
        }

        //打卡记录页面推送中的userToken 自己添加
        @JvmStatic
        fun getMessageRecommendDetail(recommendUrl: String, userToken: String = "", source: String = "app"): String {
            // Adds "app" and "userToken" with the same defaults as getRecommendForGift, but no
            // appVersion, and the path comes from the caller.
            var url = recommendUrl.urlFormat("app", source).urlFormat("userToken", userToken)
            return mMUrl.urlConnect(url)
        }
    }
}
