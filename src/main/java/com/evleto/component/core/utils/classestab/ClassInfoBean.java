/*
 * Plain data holders for a class or course screen: a top-level bean with flags, counters, paging
 * and several lists of course entries, plus nested beans for paging, course entries, an entry's
 * record and class list items. Fields are public and mutable with no checks, so whatever fills
 * them decides which ones are set. The only logic is id-based equality on the nested beans and a
 * copy helper that round-trips a course entry through GsonUtil.
 */
package com.evleto.component.core.utils.classestab;

import com.evleto.component.core.base.bean.Detail;
import com.evleto.general.network.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class ClassInfoBean {
    public String classTitle;
    public ArrayList<Detail> courseRadioStations;
    public boolean isShowSignActivity;
    public boolean isIncludeRadioSet;
    /**
     * These explicit false and 0 values are the same as the Java defaults that the uninitialized
     * fields get.
     */
    public boolean isExistGiftCourse = false;
    public boolean isPreCourseFinished = false;
    public int lockOnCount = 0;
    public boolean isPaid;
    public boolean isShowUnlockLimit = false;
    public ArrayList<ClassListBean> classList;
    public ArrayList<StudiedCoursesBean> studiedCourses;
    public String classType;
    public String kindergartenType;
    public boolean isKindergarten = false;
    public int sceduleCount = 0;
    public int diffDate = 0;
    public String title;
    public String type;
    public String subType;
    public boolean isShowExpiredButton = false;
    public boolean isShowCourseUnlockBanner = false;
    public boolean isExpired = false;
    public boolean isJoinKindergartenClass = false;
    public boolean isJoinFormalClass = false;
    public boolean isJoinTraingClass = false;
    public boolean isRadioStation = false;
    public int classId;
    /**
     * Several lists share the StudiedCoursesBean element type, so its id-based equality applies to
     * courses, rows, studiedCourses, unfinishedCourses and preCourses alike.
     */
    public ArrayList<StudiedCoursesBean> courses;
    public String adImage;
    public String adLink;
    public ArrayList<StudiedCoursesBean> rows;
    public PaginationBean pagination;
    public String productLink;

    public String countdownDays;


    public int babyCount;
    public int courseCount;
    public int flowerCount;
    public int learningCount;
    public int notLearningCount;
    public int studiedCount;

    public boolean isMore;

    public ArrayList<StudiedCoursesBean> unfinishedCourses;

    public ArrayList<StudiedCoursesBean> preCourses;

    /**
     * Paging numbers are plain ints; nothing here checks them against one another or against the
     * row list.
     */
    public static class PaginationBean {
        /**
         * count : 20
         * page : 1
         * pageCount : 3
         * pageSize : 10
         */

        public int count;
        public int page;
        public int pageCount;
        public int pageSize;

    }

    /**
     * Implements Serializable for Java serialization; its record field's type implements
     * Serializable too, which default serialization needs whenever record is not null.
     */
    public static class StudiedCoursesBean implements Serializable {
        /**
         * category :   lesson
         * categoryCN : 课程
         * courseId : 16400
         * ftype : video
         * id : 32205
         * lockStatus : have_learnt
         * questionId : 9297
         * questionSubTitle : 回答问题
         * questionTitle : 答案是。。
         * startTime : 21:00
         * timestamp : 1615114140000
         * title : 课程里的问题
         * type : course
         * record : {"id":32017}
         * recordStar : A
         */

        public String category;
        public String categoryCN;
        public String cover;
        public int courseId;
        public String ftype;
        public int id;
        public String lockStatus;
        public String poster;
        public String questionCover;
        public String questionId;
        public String questionLink;
        public String questionSubTitle;
        public String questionTitle;
        public String startTime;
        public long timestamp;
        public String title;
        public String type;
        public String recordStar;
        /**
         * accessible starts true, and the title strings below start as "" rather than null until
         * something assigns them.
         */
        public boolean accessible = true;

        public RecordBean record;

        public String preparationBeforeClassTitle = "";
        public String preparationBeforeClassSubTitle = "";

        public String parentClassTitle = "";
        public String parentClassSubTitle = "";
        public boolean isTaskTitle = false;
        public boolean isTobeCompleteTaskTitle = false;
        public boolean isWarmUpTitleAndNotComplete = false;
        public boolean isWarmUp = false;
        public boolean isFakeAccessible = false;

        public static class RecordBean implements Serializable {
            /**
             * id : 32017
             */

            public int id;
        }

        /**
         * Equality uses id alone, so two entries with different titles or lock states but the same
         * id are equal; hashCode hashes that same id, keeping HashSet and HashMap lookups
         * consistent with this.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof StudiedCoursesBean))
                return false;
            StudiedCoursesBean studiesBean = ((StudiedCoursesBean) o);
            return studiesBean.id == this.id;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.id);
        }

        /**
         * Works only on the argument and never reads this. The argument is written to a string
         * with GsonUtil.toJson, and a new bean is read back with GsonUtil.getObject, so the result
         * is a separate object built from whatever fields that conversion writes. Null input
         * returns null.
         */
        public StudiedCoursesBean deepCopyStudiesBean(StudiedCoursesBean studi) {
            if (studi == null) {
                return null;
            }
            String jsonStr = GsonUtil.toJson(studi);
            StudiedCoursesBean cloneUser = GsonUtil.getObject(jsonStr, StudiedCoursesBean.class);
            return cloneUser;
        }

    }


    public static class ClassListBean {
        public String title;
        public int id;

        /**
         * Like the course entries, two list items are equal when their ids match, whatever their
         * titles.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof ClassListBean))
                return false;
            ClassListBean classListBean = ((ClassListBean) o);
            return classListBean.id == this.id;
        }
    }

}
