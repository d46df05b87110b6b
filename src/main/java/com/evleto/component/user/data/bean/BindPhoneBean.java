/*
 * Plain data holder for an intro string and an integer star count.
 */
package com.evleto.component.user.data.bean;

/**
 * @Description: 最新绑定手机号信息
 */
public class BindPhoneBean {

    /**
     * intro : 6^7~
     * starCount : 2100000
     */

    public String intro;
    public int starCount;

}
