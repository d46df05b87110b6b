/*
 * One page of a user's coupons: pagination info, coupon rows that each hold their coupon details,
 * and an optional banner pointing to a QR code or mini program.
 */
package com.evleto.business.mine.data.bean;

import java.util.List;

public class CouponBean {


    /**
     * pagination : {"page":1,"pageSize":20,"count":2,"pageCount":1}
     * rows : [{"id":100001,"userId":103208,"couponId":50030,"endDate":"2020-08-03T04:00:01.389Z","status":"UNUSED","createdAt":"2020-08-03T04:00:01.404Z","couponInfo":{"type":"DISCOUNT","name":"uiuvuoooo","instructions":"无","reductionPrice":"9.00","discountPrice":"1.9"}},{"id":2487,"userId":103208,"couponId":50030,"endDate":"2020-08-03T04:00:01.389Z","status":"UNUSED","createdAt":"2020-08-03T04:00:01.404Z","couponInfo":{"type":"DISCOUNT","name":"uiuvuoooo","instructions":"无","reductionPrice":"9.00","discountPrice":"1.9"}}]
     */

    public BannerBean banner;
    /**
     * In the sample, count 2 at pageSize 20 gives pageCount 1, so page 1 is also the last page.
     */
    public CouponPaginationBean pagination;
    public List<CouponRowsBean> rows;

    public static class CouponPaginationBean {
        /**
         * page : 1
         * pageSize : 20
         * count : 2
         * pageCount : 1
         */

        public int page;
        public int pageSize;
        public int count;
        public int pageCount;
    }

    public static class CouponRowsBean {
        /**
         * id : 100001
         * userId : 103208
         * couponId : 50030
         * endDate : 2020-08-03T04:00:01.389Z
         * status : UNUSED
         * createdAt : 2020-08-03T04:00:01.404Z
         * couponInfo : {"type":"DISCOUNT","name":"uiuvuoooo","instructions":"无","reductionPrice":"9.00","discountPrice":"1.9"}
         */

        public int id;
        public int userId;
        public int couponId;
        /**
         * Both times are ISO-8601 UTC strings ending in Z, kept unparsed.
         */
        public String endDate;
        public String status;
        public String createdAt;
        public CouponInfoBean couponInfo;

        public static class CouponInfoBean {
            /**
             * type : DISCOUNT
             * name : uiuvuoooo
             * instructions : 无
             * reductionPrice : 9.00
             * discountPrice : 1.9
             */

            public String type;
            public String name;
            public String instructions;
            /**
             * Prices arrive as decimal strings, for example 9.00 and 1.9, and must be parsed
             * before any arithmetic.
             */
            public String reductionPrice;
            public String discountPrice;
        }
    }

    /**
     * Holds a QR code and image plus a mini program appid and path, the same pair that
     * TeacherInfo.WxmpDTO carries.
     */
    public static class BannerBean {

        public String qrcode;
        public String image;
        public String wechatAppId;
        public String wechatAppPath;
    }
}
