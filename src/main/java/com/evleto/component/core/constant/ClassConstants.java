/*
 * Holds only public static final String constants: keys for passed and stored values, event names,
 * a few type values and program IDs. The code that writes a value and the code that reads it must
 * use the same constant, because matching is by string content.
 */
package com.evleto.component.core.constant;

public class ClassConstants {
    /**
     * Every value in this class is distinct; a new key that reused an existing string would
     * overwrite the other wherever the two share a bundle or store.
     */
    public static final String KEY_CLASS_ID = "class_id";

    public static final String KEY_TITLE_NAME = "title_name";

    public static final String KEY_POS = "pos";

    public static final String KEY_CLASS_TYPE = "class_type";

    /**
     * The matched string is parent_course_page_type, not the constant's name. Anything saved or
     * passed under it is found by that exact text, so renaming the constant keeps old data
     * reachable, while changing the value does not.
     */
    public static final String KEY_PAGE_TYPE = "parent_course_page_type";

    public static final String KEY_UPDATE_COINS_COUNT = "update_coins_count";
    public static final String KEY_AUDIO_RECORD = "audio_record";
    public static final String KEY_AUDIO_RECORD_STAR_COUNT = "audio_star_count";
    public static final String KEY_CURRENT_PAGER_POSITION = "current_pager_position";
    public static final String KEY_FINISH_STUDY = "finish_study";
    public static final String KEY_RECOMMEND_TYPE = "rfg_recommend_type";
    public static final String KEY_COURSE_TYPE = "course_type";
    /**
     * These three are upper-case values rather than lower-case keys; String.equals is
     * case-sensitive, so RECOMMEND and recommend would not match.
     */
    public static final String TYPE_RECOMMEND = "RECOMMEND";
    public static final String TYPE_SHARE = "SHARE";
    public static final String TYPE_GIFT = "SIGN_GIFT_COURSE";
    public static final String KEY_COURSE_ID = "course_id";
    public static final String KEY_START_READ_SING_SOME_FRAGMENT = "read_sing_some_fragment";

    /**
     * The constant's name and its value differ in spelling; the value, start_save_image_fragment,
     * is what gets matched.
     */
    public static final String KEY_STAT_SAVE_IMAGE_FRAGMENT = "start_save_image_fragment";
    public static final String KEY_SAVE_IMAGE = "save_image";
    public static final String KEY_COURSE_DETAIL_PARAM = "course_detail_param";
    public static final String COURSE_HEADER_JUMP_RESOURCE = "course_header_jump_resource";
    public static final String EVENT_CLASS_TAB_SHOW_SCROLL_TOP = "event_show_scroll_to_top";
    public static final String EVENT_CLASS_TAB_START_SCROLL_TOP = "event_start_scroll_to_top";
    /**
     * The value differs from the previous event's only by a trailing 2, so the two are separate
     * events and a listener for one does not receive the other.
     */
    public static final String EVENT_CLASS_TAB_START_SCROLL_TOP2 = "event_start_scroll_to_top2";
    public static final String KET_AUDIO_SONG_FROM_CLASS_TAB_PARAM = "key_audio_song_from_class_tab_param";
    public static final String KEY_SAVE_COURSE_INTRODUCE = "key_save_course_introduce";
    public static final String KEY_COURSE_RECORD_ID = "course_record_id";
    public static final String KEY_HAS_RADIO_STATION = "has_radio_station";
    public static final String KET_PB_DETAIL_IS_AUTO_PLAY = "pb_is_auto_play";
    public static final String KEY_IS_FORMAL_CLASS = "formal_class";
    public static final String KEY_SHOW_SCALE_IMAGE_TIP = "show_scale_image_tip";
    public static final String KEY_SHOW_LEFT_SCROLL_ANIM_IN_PB = "show_left_scroll_anim_in_pb";


    public static final String KEY_PB_ID = "pb_id";
    public static final String KEY_PB_TAG_NAME = "pb_tag_name";
    public static final String KEY_PB_LEVEL_DESP = "pb_level_desp";
    public static final String KEY_PB_DETAIL_FROM = "pb_from"; //绘本详情来源
    public static final String PB_DETAIL_FROM_READ_LIST = "pb_read_list"; //绘本详情来源:绘本阅读列表
    /**
     * Two of these three source values carry a pb_ prefix and one does not, so match them through
     * the constants and not by prefix.
     */
    public static final String PB_DETAIL_FROM_PB_COLLECTION = "pb_collection"; //绘本详情来源:绘本收藏列表
    public static final String PB_DETAIL_FROM_MY_COLLECTION = "my_collection"; //绘本详情来源:我的所有收藏列表（绘本+音频）
    public static final String KEY_PRONUNCIATION_PAGER_POS = "pronunciation_pager_pos";

    /**
     * key：点外点是否自动弹出资产解锁弹层
     */
    public static final String KEY_AUTO_SHOW_UNLOCK_POP = "key_auto_show_unlock_pop";

    /**
     * key:激活动画右滑引导是否展示
     */
    public static final String KEY_SHOW_ACTIVATED_RIGHT = "key_show_activated_right";
    public static final String KEY_USER_TODAY_GAIN_COIN_COUNT = "user_today_gain_coin_count";
    public static final String KEY_COIN_LIMIT_DATE = "coin_limit_date";

    /**
     * 记录从H5页跳转到绘本组件
     */
    public static final String KEY_IS_FROM_H5 = "from_h5";
    public static final String KEY_SKIP_TO_NEXT_PAGER = "skip_to_next_pager";

    /**
     * 切换课程引导
     */
    public static final String KEY_SHOW_SWITCH_CLASS_GUIDE = "show_switch_class_guide_1";

    /**
     * Unlike the keys around them, these three hold identifiers that are used as values, not names
     * under which other values are stored.
     */
    public static final String EXPERIENCE_PROGRAM_ID = "YOUR_EXPERIENCE_PROGRAM_ID"; // 测试体验版
    public static final String OFFICIAL_PROGRAM_ID = "YOUR_OFFICIAL_PROGRAM_ID"; // 正式小程序
    public static final String RECEIVE_PROGRAM_ID = "YOUR_RECEIVE_PROGRAM_ID"; // 接收小程序

    /**
     * 保存跟读的录音数据
     */
    public static final String KEY_PRONUNCIATION = "pronunciation";

    /**
     * 绘本音频停止播放
     */
    public static final String KEY_STOP_PLAY_AUDIO = "stop_play_audio";

    /**
     * key:是否显示手势动画
     */
    public static final String KEY_SHOW_HAND_GUIDE_ANIM = "key_show_hand_guide_anim";
    /**
     * 跟随滚动位置
     */
    public static final String KEY_SCROLL_Y = "scroll_y";
}
