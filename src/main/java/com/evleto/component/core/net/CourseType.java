/*
 * Holds string and int codes for course, tab, review, voice-correction and live states that travel
 * as server values, plus static checks that classify a task or exam type string. Each check calls
 * equals on the constant rather than on its argument, so a null argument never throws.
 */
package com.evleto.component.core.net;

import android.text.TextUtils;

public class CourseType {
    /**
     * These two are ints while every other code here is a String, and no method in this class
     * reads them.
     */
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_UNIVERSAL = 2;

     /**
      * REQUEST_PARAM_PHONICS holds the same "PHONICS" value as DETAIL_TYPE_PHONICS, so the two are
      * equal under equals.
      */
     public static final String REQUEST_PARAM_SONG = "SONG";
    public static final String REQUEST_PARAM_PHONICS = "PHONICS";
    public static final String REQUEST_PARAM_SPEAKING = "SPEAKING";

    public static final String COURSE_JUMP_RESOURCE_EYE = "eye_jump";
    public static final String COURSE_JUMP_RESOURCE_RESOURCE = "eye_resource";

    public static final String DETAIL_TYPE_AMERICAN_PRONUNCIATION = "AMERICAN_PRONUNCIATION";
    public static final String DETAIL_TYPE_SPEAK_WITH_CHILD = "SPEAK_WITH_CHILD";
    public static final String DETAIL_TYPE_SONG_EXPANSION = "SONG_EXPANSION";
    public static final String DETAIL_TYPE_LETTER_EXPANSION = "LETTER_EXPANSION";
    public static final String DETAIL_TYPE_SONG_REVIEW = "SONG_REVIEW";
    public static final String DETAIL_TYPE_SPELL_EXAM_MONTH = "SPELL_MONTH_EXAM";
    public static final String DETAIL_TYPE_LS_EXAM_MONTH = "LS_MONTH_EXAM";
    public static final String DETAIL_TYPE_TRAINING_EXAM = "TRAINING_EXAM";
    public static final String DETAIL_TYPE_COURSE = "COURSE";
    public static final String DETAIL_TYPE_PATRIARCH = "PATRIARCH";
    public static final String DETAIL_TYPE_COURSE_SPELL_REVIEW = "SPELL_REVIEW";
    public static final String DETAIL_TYPE_COURSE_LS_REVIEW = "LS_REVIEW";
    public static final String DETAIL_TYPE_EXAM = "EXAM";
    public static final String DETAIL_TYPE_GRADED_READING = "GRADED_READ";
    //---------  标签数据 ---------------------
    public static final String TAB_TASK_TYPE_COURSE = "COURSE";
    public static final String TAB_TASK_TYPE_PARENT_CLASS = "PARENT_CLASS";
    public static final String TAB_TASK_TYPE_QUESTION = "QUESTION";
    public static final String TAB_TASK_TYPE_PREPARATION_BEFORE_CLASS = "PREPARATION_BEFORE_CLASS";
    public static final String TAB_TASK_TYPE_COURSE_OUTLINE = "COURSE_OUTLINE";
    public static final String TAB_TASK_TYPE_COURSE_FREE_LESSON = "COURSE_FREE_LESSON";
    public static final String TAB_TYPE_WARM_UP = "PREVIEW";
    public static final String TAB_TYPE_LEVEL_1 = "LEVEL1";
    public static final String TAB_TYPE_LEVEL_2 = "LEVEL2";
    public static final String TAB_TYPE_LEVEL_3 = "LEVEL3";
    public static final String TAB_SUB_TYPE_GENIUS = "GENIUS";
    public static final String TAB_SUB_TYPE_GERMINATION = "GERMINATION";
    public static final String TAB_TYPE_OTHER = "OTHER";
    public static final String TAB_TYPE_TRAINING = "TRAINING";
    //---------------
    public static final String PREPARATION_BEFORE_AND_PARENT_CLASS_TYPE_ARTICLE = "ARTICLE";
    public static final String PREPARATION_BEFORE_AND_PARENT_CLASS_TYPE_VIDEO = "VIDEO";
    //---------------纠音---------------
    public static final String RECORD_CORRECT_VOCIC_FINISH = "FINISH";
    public static final String RECORD_CORRECT_VOCIC_INVALID = "INVALID";
    public static final String RECORD_CORRECT_VOCIC_WATING = "WAITING-CORRECTING";
    //---------详情评论语音字段---------------------
    public static final String DETAIL_TYPE_NEW_CHILDREN_SONG = "NEW_CHILDREN_SONG";
    public static final String DETAIL_TYPE_CHILDREN_FOURTH_BABY = "SONG_V4_BABY";
    public static final String DETAIL_TYPE_CHILDREN_FOURTH = "SONG_V4"; //儿歌v4
    /**
     * This has the same "OTHER" value as TAB_TYPE_OTHER, so isClassExperience("OTHER") returns
     * true for a string from either group.
     */
    public static final String RECORD_CORRECT_VOICE_OTHER = "OTHER";
    public static final String RECORE_CORRECT_VOICE_ALL = "ALL";
    public static final String CORRECT_VOICE_WAITING = "WAITING";
    public static final String CORRECT_VOICE_CORRECTING = "CORRECTING";
    public static final String CORRECT_VOICE_FINISH = "FINISH";
    public static final String CORRECT_VOICE_INVALID = "INVALID";

    //儿歌7个引言
    public static final String DETAIL_TYPE_CHILDREN_SONG = "CHILDREN_SONG";                     //儿歌
    /**
     * isCourseNotSupport lists none of these seven sub-type codes, so it returns true for each of
     * them; for example, "YQLGD" counts as not supported.
     */
    public static final String DETAIL_TYPE_CHILDREN_SONG_YQLGD = "YQLGD";                       //引起兴趣
    public static final String DETAIL_TYPE_CHILDREN_SONG_EGLYL = "EGLYL";                       //英歌乐游乐词汇游戏
    public static final String DETAIL_TYPE_CHILDREN_SONG_EGRRS = "EGRRS";                       //英歌热热舌句型猜猜猜
    public static final String DETAIL_TYPE_CHILDREN_SONG_EGTYT = "EGTYT";                       //英歌听一听歌词故事
    public static final String DETAIL_TYPE_CHILDREN_SONG_EGWYW = "EGWYW";                       //英歌玩一玩歌词故事
    public static final String DETAIL_TYPE_CHILDREN_SONG_EGXYX = "EGXYX";                       //英歌学一学歌词故事
    public static final String DETAIL_TYPE_CHILDREN_SONG_EGCYC = "EGCYC";                       //英歌唱一唱歌词故事


    public static final String TYPE_KINDERGARTEN_SMALL = "LITTLE";
    public static final String TYPE_KINDERGARTEN_MIDDLE = "MEDIUM";
    public static final String TYPE_KINDERGARTEN_BIG = "MAJOR";

    /** 直播状态  未开始 */
    public static final String LIVE_STATE_NOT_START = "NOT_START";
    /** 直播状态  直播中 */
    public static final String LIVE_STATE_START = "START";
    /** 直播状态  直播结束 */
    public static final String LIVE_STATE_EXCEPT = "INVALID";
    /** 直播状态  直播课回放============公开课的回放 */
    public static final String LIVE_STATE_SHOW_RECORD = "SHOW_RECORD";
    /** 直播状态  课后小视频 */
    public static final String LIVE_STATE_SHOW_CREATED = "SHOW_CREATED";


    /**
     * A null or empty type returns false early. After that, only the four expansion detail types
     * match. For example, "SONG_EXPANSION" gives true and "SONG_REVIEW" gives false.
     * isCourseNotSupport excludes all four, so every expand type also counts as supported.
     */
    public static boolean isCourseExpand(String taskType){
        if(TextUtils.isEmpty(taskType)) {
            return false;
        }
        return CourseType.DETAIL_TYPE_AMERICAN_PRONUNCIATION.equals(taskType) ||
                CourseType.DETAIL_TYPE_SPEAK_WITH_CHILD.equals(taskType) ||
                CourseType.DETAIL_TYPE_SONG_EXPANSION.equals(taskType) ||
                CourseType.DETAIL_TYPE_LETTER_EXPANSION.equals(taskType);
    }

    /**
     * 判断任务体验课
     * @param taskType
     * @return
     */
    public static boolean isClassExperience(String taskType) {
        // A type counts as an experience class when it is TRAINING or OTHER; null gives false.
        return CourseType.TAB_TYPE_TRAINING.equals(taskType) || CourseType.TAB_TYPE_OTHER.equals(taskType);
    }

    /**
     * 判断课程预热
     * @param taskType
     * @return
     */
    public static boolean isClassWarmUp(String taskType) {
        return CourseType.TAB_TYPE_WARM_UP.equals(taskType);
    }

    /**
     * 判断是否是否是开蒙课
     * @param taskType
     * @return
     */
    public static boolean isClassEnlightenment(String taskType){
        // The constant is declared below this method. That is legal in Java because a static final
        // String is a compile-time constant.
        return CourseType.DETAIL_TYPE_PRE_SALE_CAMP.equals(taskType);
    }

    public static final String DETAIL_TYPE_PRE_SALE_CAMP = "PRE_SALE_CAMP";
    /**
     * 判断是否是正课
     * @param taskType
     * @return
     */
    public static boolean isClassSystem(String taskType) {
        // This is the complement of warm-up and experience for non-empty input. "LEVEL1" or any
        // unknown non-empty string gives true, and "PREVIEW" gives false. For null, each equals
        // check is false, so evaluation reaches the isEmpty test, which makes the result false.
        return !CourseType.TAB_TYPE_WARM_UP.equals(taskType) &&
                !CourseType.TAB_TYPE_TRAINING.equals(taskType) &&
                !CourseType.TAB_TYPE_OTHER.equals(taskType)&&
                !TextUtils.isEmpty(taskType);
    }
    public static boolean isClassGiftTitle(String title) {
        // Only an exact match of the literal title gives true; extra spaces or a different wording
        // give false.
        return "我的赠课".equals(title);
    }
    /**
     * 判断examType如下所示，则表示该题只支持在网页上作答
     * @param examType
     * @return
     */
    public static boolean isCourseNotSupport(String examType){
        // Returns true when examType equals none of the eighteen listed constants, meaning it can
        // only be answered on a web page. There is no null guard, so null and "" both give true.
        // For example, "PATRIARCH" gives true and "SONG_V4" gives false. A new type handled in the
        // app must get its own clause here, or it is reported as unsupported.
        return !DETAIL_TYPE_COURSE.equals(examType) && !DETAIL_TYPE_PHONICS.equals(examType)
                && !DETAIL_TYPE_CHILDREN_SONG.equals(examType) && !DETAIL_TYPE_NEW_CHILDREN_SONG.equals(examType)
                && !DETAIL_TYPE_EXAM.equals(examType)  && !DETAIL_TYPE_LS_EXAM_MONTH.equals(examType)
                && !DETAIL_TYPE_SPELL_EXAM_MONTH.equals(examType)
                && !DETAIL_TYPE_TRAINING_EXAM.equals(examType)
                && !DETAIL_TYPE_COURSE_LS_REVIEW.equals(examType)
                && !DETAIL_TYPE_COURSE_SPELL_REVIEW.equals(examType)
                && !DETAIL_TYPE_AMERICAN_PRONUNCIATION.equals(examType)
                && !DETAIL_TYPE_SPEAK_WITH_CHILD.equals(examType)
                && !DETAIL_TYPE_SONG_EXPANSION.equals(examType)
                && !DETAIL_TYPE_LETTER_EXPANSION.equals(examType)
                && !DETAIL_TYPE_CHILDREN_FOURTH.equals(examType)
                && !DETAIL_TYPE_CHILDREN_FOURTH_BABY.equals(examType)
                && !DETAIL_TYPE_SONG_REVIEW.equals(examType)
                && !DETAIL_TYPE_GRADED_READING.equals(examType)
        ;
    }

    public static final String DETAIL_TYPE_PHONICS = "PHONICS";
}
