/*
 * Groups a user, a child profile and several flags and strings into one object.
 */
package com.evleto.component.core.base.bean;

public class LoginBean {
    public UserBean user;
    public BabyBean baby;
    public String reserveCode;
    public boolean isBindWechat;
    public String loginDataKey;
    public String tip;
}
