/*
 * Records grouped by day: each row has a date string and a list of records, and each record
 * carries its category, score, comment status and the course it belongs to.
 */
package com.evleto.business.mine.data.bean;

import java.util.List;

public class RecordBean {

    public List<RowsBean> rows;

    public static class RowsBean {
        /**
         * date : 2020-09-29
         */

        public String date;
        public List<ListBean> list;

        public static class ListBean {
            /**
             * id : 3224
             * createdAt : DATE
             * classId :
             * courseId :
             * userId :
             * babyId :
             * score : 0
             * category : EVALUATION
             * commentStatus : PENDING
             * type : DATE
             * course : {"id":"","type":"","title":"","poster":""}
             */

            public String id;
            public String createdAt;
            /**
             * createdAtStr, createdAtDate and createdAtTime are separate text fields beside
             * createdAt and are not derived from it in this class.
             */
            public String createdAtStr;
            public String createdAtDate;
            public String createdAtTime;
            public String classId;
            public String courseId;
            public String userId;
            public String babyId;
            /**
             * The score is a String, for example "0", so parse it before comparing.
             */
            public String score;
            public String category;
            public String categoryCN;
            public String commentStatus;
            public String type;
            public CourseBean course;
            public String recordStar;
            /**
             * Absent from the sample payload; as a boolean it stays false until set.
             */
            public boolean isTitle;

            public static class CourseBean {
                /**
                 * id :
                 * type :
                 * title :
                 * poster :
                 */

                public String id;
                public String type;
                public String title;
                public String poster;
            }
        }
    }
}
