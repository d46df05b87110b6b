/*
 * Holds the string keys for page-visit and button-click events, grouped by screen under the
 * comment headers: home, resources, mine, level dialogs, login, course detail, splash ad, posters,
 * course tabs and H5 pages. Every key is a const val in one companion object, so callers read it
 * as SensorEvent.NAME without creating an instance. Most app keys end in _visit for a page shown
 * or _btn_click for a tap, while several groups use an adult_bobby_app_ prefix with a plain _click
 * ending.
 */
package com.evleto.component.core.utils

/**
 * The class has no members of its own; everything lives in the companion, so an instance of
 * SensorEvent holds nothing usable.
 */
class SensorEvent {
    /**
     * Because these are const vals, their literal text is inlined wherever they are read, so
     * changing a value needs a rebuild of every module that uses it. Two constants cannot share a
     * name here, but nothing stops two names from holding the same string, so compare values when
     * checking that a new key is distinct.
     */
    companion object {

        //通用记录权限日志
        const val APP_COMMON_LOG = "app_bobby_common_log"

        //************APP功能********************

        //首页
        const val APP_HONE_VISIT = "app_hone_visit" //首页访问
        /**
         * Home click keys follow app_home_<target>_btn_click, and the constant name drops the
         * _btn_click part: APP_HOME_BIG_AD maps to app_home_big_ad_btn_click.
         */
        const val APP_HOME_ABOUT_BOBBY = "app_home_about_bobby_btn_click" //点击About Bobby
        const val APP_HOME_BOBBY_HOUSE = "app_home_bobby_house_btn_click" //点击Bobby house
        const val APP_HOME_STUDY_COURSE = "app_home_study_course_btn_click" //点击正式课程介绍
        const val APP_HOME_ZERO_COURSE = "app_home_zero_course_btn_click" //点击零基础英语课
        const val APP_HOME_COURSE_INTRO = "app_home_course_intro_btn_click" //点击课程内容展示
        const val APP_HOME_RECOMMEND = "app_home_recommend_btn_click" //点击课程推荐
        const val APP_HOME_BIG_AD = "app_home_big_ad_btn_click" //点击首页大广告位
        const val APP_HOME_SMALL_AD = "app_home_small_ad_btn_click" //点击首页小广告位

        //资源
        const val APP_RESOURCES_VISIT = "app_resources_visit" //资源访问
        /**
         * Resources keys repeat the home pattern with app_resources_. The three _MORE keys pair
         * with FM, BOOK and STAR_BABY, so a tap on the item and a tap on its more entry are told
         * apart.
         */
        const val APP_RESOURCES_PARENTS_COURSE = "app_resources_parents_course_btn_click" //点击亲子课堂入口
        const val APP_RESOURCES_BOBBY_HOUSE = "app_resources_bobby_house_btn_click" //点击bobby house入口
        const val APP_RESOURCES_FM = "app_resources_fm_btn_click" //点击FM播放
        const val APP_RESOURCES_BOOK = "app_resources_book_btn_click" //点击点读绘本
        const val APP_RESOURCES_SONG = "app_resources_song_btn_click" //点击英文歌谣
        const val APP_RESOURCES_WORD = "app_resources_word_btn_click" //点击自然拼读
        const val APP_RESOURCES_ANIMATION = "app_resources_animation_btn_click" //点击多场领域动画
        const val APP_RESOURCES_STAR_BABY = "app_resources_star_baby_btn_click" //点击本周星宝贝
        const val APP_RESOURCES_FM_MORE = "app_resources_fm_more_btn_click" //点击FM更多
        const val APP_RESOURCES_BOOK_MORE = "app_resources_book_more_btn_click" //点击点读绘本更多
        const val APP_RESOURCES_STAR_BABY_MORE = "app_resources_star_baby_more_btn_click" //点击本周星宝贝更多
        const val APP_RESOURCES_SMALL_AD = "app_resources_small_ad_btn_click" //点击资源小广告图

        //我的
        const val APP_MINE_VISIT = "app_mine_visit" //我的访问
        /**
         * Only this block has values that start with app_mine_; the APP_MINE_ keys further down
         * under the 宝宝信息 header use adult_bobby_app_ values instead.
         */
        const val APP_MINE_COIN = "app_mine_coin_btn_click" //点击注册就送的贝币
        const val APP_MINE_USER_INFO = "app_mine_user_info_btn_click" //点击用户信息
        const val APP_MINE_TEACHER = "app_mine_teacher_btn_click" //点击联系Bobby管家
        const val APP_MINE_LOGISTICS = "app_mine_logistics_btn_click" //点击物流
        const val APP_MINE_RECORDS = "app_mine_records_btn_click" //点击试听记录
        const val APP_MINE_COLLECTIONS = "app_mine_collections_btn_click" //点击收藏
        const val APP_MINE_ADDRESS = "app_mine_address_btn_click" //点击地址
        const val APP_MINE_CONTACT = "app_mine_contact_btn_click" //点击联系客服
        const val APP_MINE_SETTING = "app_mine_setting_btn_click" //点击设置
        const val APP_MINE_MONEY = "app_mine_money_btn_click" //点击余额
        const val APP_MINE_DIAMOND = "app_mine_diomend_btn_click" //点击钻石
        const val APP_MINE_RECOMMEND = "app_mine_recommend_btn_click" //点击推荐朋友领贝币
        const val APP_MINE_ADVICE = "app_mine_advice_btn_click" //点击意见反馈
        const val APP_MINE_MESSAGE = "app_mine_message_btn_click" //点击消息通知

        //闯关模式弹框
        const val LEVEL_DIALOG_NOT_ACCESS = "adult_bobby_app_locked_up_course_details_click" //点击未解锁课程弹窗“了解课程详情”
        /**
         * The level dialog keys drop the app_ prefix and the _btn part. Their value text does not
         * repeat the constant name: NOT_ACCESS maps to a locked_up value.
         */
        const val LEVEL_DIALOG_EXPIRED = "adult_bobby_app_expired_course_details_click" //点击成长证书发放失败弹窗“查看更多了解课程详情”
        const val LEVEL_DIALOG_NOT_ACCESS_JUMP = "adult_bobby_app_locked_popup_jump_to_applet_click" //点击关卡未解锁弹窗“开启尝鲜4元体验课”
        const val LEVEL_DIALOG_EXPIRING = "adult_bobby_app_to_be_expired_course_details_click" //点击主课程即将到期弹窗“了解课程详情”

        /**
         * These five keys carry no description. Their names end in _MINI while the value strings
         * describe teacher buttons and livestream actions, so search by constant name to find
         * where each one is used.
         */
        const val APP_EXPERIENCE_TOP_MINI = "adult_bobby_app_add_teacher_topbutton_click"
        const val APP_COURSE_RIGHT_MINI = "adult_bobby_app_add_teacher_sidebutton_click"
        const val APP_COURSE_AD_MINI = "adult_bobby_app_add_teacher_popup_click"
        const val APP_COURSE_RESERVE_MINI = "adult_bobby_app_reserve_livestream_click"
        const val APP_COURSE_WATCH_MINI = "adult_bobby_app_watch_livestream_click"


        //登录页面
        const val APP_VERIFY_LOGIN_VISIT = "app_verify_login_visit" //登录页面访问
        const val APP_VERIFY_LOGIN = "app_verify_login_btn_click" //点击登录
        const val APP_VERIFY_OTHER_LOGIN = "app_verify_login_btn_click" //点击其他方式登录
        const val APP_VERIFY_CLOSE = "app_verify_close_btn_click" //点击登录页关闭按钮

        //登录绑定页面
        const val APP_BIND_VERIFY_LOGIN = "app_bind_verify_login_btn_click" //点击登录绑定
        /**
         * Login-bind keys follow the login page keys with an app_bind_ prefix, and each of them
         * holds its own value.
         */
        const val APP_BIND_VERIFY_CLOSE = "app_bind_verify_close_btn_click" //点击登录绑定关闭
        const val APP_BIND_VERIFY_OTHER_LOGIN = "app_bind_verify_other_login_btn_click" //点击登录绑定其他方式登录

        //宝宝信息
        const val APP_MINE_ORDERS = "adult_bobby_app_my_order_click"//点击"我的课程"
        /**
         * These use the APP_MINE_ name prefix, but their adult_bobby_app_ values ending in _click
         * follow the level dialog format, not the mine block above.
         */
        const val APP_MINE_COUPONS = "adult_bobby_app_my_coupon_click"//点击"我的优惠券"
        const val APP_MINE_RESOURCE = "adult_bobby_app_more_resouces_click"//点击"更多免费资源"
        const val APP_MINE_ACTIVATION = "adult_bobby_app_my_key_click"//点击"立即开通"

        //课程详情
        const val APP_COURSE_DETAIL_VISIT = "app_course_detail_visit" //课程详情展示
        /**
         * Course-detail keys come in groups for one control: message open and close, start for
         * baby or for parents, review close and start, and score close with thumbs up or down.
         */
        const val APP_COURSE_DETAIL_MESSAGE_OPEN = "app_course_detail_message_open_btn_click" //课程详情点击展开
        const val APP_COURSE_DETAIL_MESSAGE_CLOSE = "app_course_detail_message_close_btn_click" //课程详情点击关闭
        const val APP_COURSE_DETAIL_START_BABY = "app_course_detail_start_baby_btn_click" //课程详情点击宝宝上课
        const val APP_COURSE_DETAIL_START_PARENTS = "app_course_detail_start_parents_btn_click" //课程详情点击家长上课
        const val APP_COURSE_DETAIL_REVIEW_CLOSE = "app_course_detail_review_close_btn_click" //课程详情点考考你关闭
        const val APP_COURSE_DETAIL_REVIEW_START = "app_course_detail_review_start_btn_click" //课程详情点考考你开始
        const val APP_COURSE_DETAIL_SCORE_CLOSE = "app_course_detail_score_close_btn_click" //课程详情点打分关闭
        const val APP_COURSE_DETAIL_SCORE_THUMBS_UP = "app_course_detail_score_thumbs_up_btn_click" //课程详情点打分好评
        const val APP_COURSE_DETAIL_SCORE_THUMBS_DOWN = "app_course_detail_score_thumbs_down_btn_click" //课程详情点打分差评
        const val APP_COURSE_DETAIL_START = "app_course_detail_start_btn_click" //课程详情点上课

        //开屏
        const val APP_START_AD_VISIT = "app_start_ad_visit" //开屏广告位展示
        /**
         * The splash ad keeps the visit and click pair: _visit when shown, _btn_click when tapped.
         */
        const val APP_START_AD = "app_start_ad_btn_click" //开屏广告位点击

        const val APP_AGE_CONFIRM = "app_age_confirm_btn_click" //年龄确认点击确认

        //*******************分享海报*****************

        const val APP_POSTER_REUPLOAD_BABY = "app_poster_reupload_baby_btn_click" //点击重新上传宝宝照片
        /**
         * The H5 poster block at the end has a share-word key whose value differs from
         * APP_POSTER_SHARE_WORD only by the h5_ prefix.
         */
        const val APP_POSTER_SHARE_NOW = "app_poster_share_now_btn_click" //点击 分享到朋友圈拿课程
        const val APP_POSTER_UPLOAD_BABY = "app_poster_upload_baby_btn_click" //点击上传宝宝照
        const val APP_POSTER_SHARE_WORD = "app_poster_share_word_btn_click" //点击复制文案
        const val APP_WECHAT="app_wechat_btn_click"//点击添加微信
        const val APP_COURSE_VISIT = "app_course_visit"//进入正式课程首页沙盒埋点
        const val APP_COURSE_REPORT_VISIT = "app_course_report_visit"//进入成绩单沙盒埋点
        const val APP_COURSE_AD = "app_course_ad_btn_click"// 点击系统消息
        const val APP_COURSE_KINDERGARTEN_SMALL_AD = "app_course_kindergarten_small_ad_btn_click"//点击园长课堂小广告位
        const val APP_COURSE_SHIFT_COURSE = "app_course_shift_course_btn_click"//切换课程
        /**
         * The official and trial course areas each have eight keys for the same targets: rank,
         * reward, resource, FM, book, word, song and a small slot. They differ only in the offical
         * or trail segment of the value, and the official small-slot value has no _ad part.
         */
        const val APP_COURSE_OFFICIAL_COURSE = "app_course_offical_course_btn_click"//点击“正式课”
        const val APP_COURSE_TRAIL_COURSE = "app_course_trail_course_btn_click"//点击“零基础试听课”
        const val APP_COURSE_PREVIEW_COURSE = "app_course_preview_course_btn_click"//点击“英语预习课”
        const val APP_COURSE_OFFICIAL_RANK = "app_course_offical_rank_btn_click"//点击“排行榜”
        const val APP_COURSE_OFFICIAL_REWARD = "app_course_offical_reward_btn_click"//点击“奖励”
        const val APP_COURSE_OFFICIAL_RESOURCE = "app_course_offical_resourse_btn_click"//点击“免费资源”
        const val APP_COURSE_OFFICIAL_FM = "app_course_offical_fm_btn_click"//点击课程区FM
        const val APP_COURSE_OFFICIAL_BOOK = "app_course_offical_book_btn_click"//点击课程区点读绘本
        const val APP_COURSE_OFFICIAL_WORD = "app_course_offical_word_btn_click"//点击课程区自然拼读
        const val APP_COURSE_OFFICIAL_SONG = "app_course_offical_song_btn_click"//点击课程区英文歌谣
        const val APP_COURSE_OFFICIAL_SMALL = "app_course_offical_small_btn_click"//点击课程区小广告位
        const val APP_COURSE_TRAIL_RANK = "app_course_trail_rank_btn_click"//点击“排行榜”
        const val APP_COURSE_TRAIL_REWARD = "app_course_trail_reward_btn_click"//点击“奖励”
        const val APP_COURSE_TRAIL_RESOURCE = "app_course_trail_resourse_btn_click"//点击“免费资源”
        const val APP_COURSE_TRAIL_FM = "app_course_trail_fm_btn_click"//点击试听课FM
        const val APP_COURSE_TRAIL_BOOK = "app_course_trail_book_btn_click"//点击试听课点读绘本
        const val APP_COURSE_TRAIL_WORD = "app_course_trail_word_btn_click"//点击试听课自然拼读
        const val APP_COURSE_TRAIL_SONG = "app_course_trail_song_btn_click"//点击试听课文英文歌谣
        const val APP_COURSE_TRAIL_SMALL_AD = "app_course_trail_small_ad_btn_click"//点击试听课小广告位

        /**
         * The preview course has only this small-ad key and APP_COURSE_PREVIEW_COURSE, with no
         * rank, reward or resource keys.
         */
        const val APP_COURSE_PREVIEW_SMALL_AD = "app_course_preview_small_ad_btn_click"//点击预习课小广告位

        /**
         * These pay, address, recommend and course-buy keys already use the h5_ prefix even though
         * they sit above the H5 divider, so the divider does not mark where h5_ values begin.
         */
        const val H5_PAY_VISIT = "h5_pay_visit" //支付页面访问
        const val H5_PAY_BUY = "h5_pay_buy_btn_click" //点击立即购买
        const val H5_PAY_BUY_CONFIRM = "h5_pay_buy_confirm_btn_click" //点击立即支付

        const val H5_ADDRESS_VISIT = "h5_address_visit" //收货地址
        const val H5_ADDRESS_CONFIRM = "h5_address_confirm_btn_click" //点击确认购买

        const val H5_RECOMMEND_VISIT = "h5_recommend_visit" //分享页面访问
        const val H5_RECOMMEND_START_REC = "h5_recommend_start_rec_btn_click" //点击开始推荐

        const val H5_COURSE_BUY = "h5_course_buy_btn_click" //课程介绍点击购买

//*****************************H5*******************************

        //支付页面
        const val H5_PAY_REST_RESULT_VISIT = "h5_pay_rest_result_visit" //用户注册页面访问
        //课程介绍页面
        const val H5_COURSE_INTRO_VISIT = "h5_course_intro_visit" //课程介绍页面访问

        //教师页面
        const val H5_TEACHER_VISIT = "h5_teacher_visit" //教师页面访问

        //为你定制页面
        const val H5_POSTER_PERSONALIZED = "h5_poster_personalized_btn_click" //点击为你定制
        /**
         * WECHAT and MOMENT are separate values for the two share targets, and both end in
         * _btn_click like the other taps.
         */
        const val H5_POSTER_WECHAT = "h5_poster_wechat_btn_click" //点击分享到微信
        const val H5_POSTER_MOMENT = "h5_poster_moment_btn_click" //点击分享到朋友圈
        const val H5_POSTER_DOWNLOAD = "h5_poster_download_btn_click" //点击下载图片
        const val H5_POSTER_SHARE_WORD = "h5_poster_share_word_btn_click" //点击复制文案
    }
}
