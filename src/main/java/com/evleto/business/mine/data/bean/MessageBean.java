/*
 * One page of user messages with pagination; each row has a title, content, read status, time and
 * link, and can return that link with its escaped slashes undone.
 */
package com.evleto.business.mine.data.bean;

import java.util.List;

public class MessageBean {


    /**
     * pagination : {"page":1,"pageSize":20,"count":6,"pageCount":1}
     */

    public MessagePaginationBean pagination;
    public List<MessageRowsBean> rows;

    public static class MessagePaginationBean {
        /**
         * page : 1
         * pageSize : 20
         * count : 6
         * pageCount : 1
         */

        public int page;
        public int pageSize;
        public int count;
        public int pageCount;
    }

    public static class MessageRowsBean {
        /**
         * title : title
         * content : content
         * status : READ
         * createdAt : 2020-09-22T11:10:24.000Z
         * linkType : URL
         */

        public int id;
        public int userId;
        public String title;
        public String content;
        public String status;
        public String createdAt;
        public String formatTime;
        public String linkType;
        public String linkUrl;

        public String usableUrl;

        // 还原链接中被转义的斜杠 "\/"
        public String getRealLinkUrl() {
            // A null linkUrl yields an empty string, so callers never get null.
            if (linkUrl == null) return "";
            // For example a\/b\/c becomes a/b/c; only that two-character pair changes.
            return linkUrl.replace("\\/", "/");
        }
    }
}
