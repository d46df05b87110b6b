/*
 * Teacher record; when wxmp is set, TeacherInfoUtils opens that mini program instead of the in-app
 * teacher page.
 */
package com.evleto.business.common.data;

public class TeacherInfo {

    public int id;
    public String nickname;
    public String qrcode;
    public WxmpDTO wxmp;

    /**
     * 微信小程序的 appid 与页面路径
     */
    public static class WxmpDTO {
        public String path;
        public String appid;
    }
}
