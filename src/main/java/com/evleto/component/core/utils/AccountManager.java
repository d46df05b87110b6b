/*
 * Keeps the signed-in account's state in the key-value store behind one lazily created instance.
 * User and baby records are stored as parcelables and read back only when they carry an id. The
 * token has its own key, written directly and as a side effect of setUser, and its presence alone
 * decides isLogin. clear drops user, baby, token and class id but leaves both bind flags. The two
 * getUserInfo methods assemble stored id, token, class id, app version, device description and
 * phone into text or JSON.
 */
package com.evleto.component.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evleto.component.core.base.bean.BabyBean;
import com.evleto.component.core.base.bean.UserBean;
import com.evleto.general.core.utils.KeyValueUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理
 */
public class AccountManager {
    /**
     * Storage keys; changing any of them makes values saved under the old name unreadable.
     */
    private static final String PREF_USER = "BOBBY_ACCOUNT_USER";
    private static final String PREF_BABY = "BOBBY_ACCOUNT_BABY";
    private static final String PREF_TOKEN = "BOBBY_TOKEN";
    private static final String PREF_CLASS_ID = "BOBBY_CLASS_ID";
    private static final String PREF_IS_BIND_WECHAT = "BOBBY_BIND_WECHAT";
    private static final String PREF_IS_BIND_PHONE = "BOBBY_BIND_PHONE";

    /**
     * The instance is created when the nested holder class is first loaded, which the JVM does
     * once and thread-safely.
     */
    public static AccountManager getInstance() {
        return Singleton.instance;
    }

    /**
     * 保存用户信息
     *
     * @param userInfoBean 用户实体类
     */
    public void setUser(UserBean userInfoBean) {
        // The record is written before the null check, so null is passed to the store too while
        // the token keeps its old value.
        KeyValueUtil.putParcelable(PREF_USER, userInfoBean);
        if (userInfoBean != null) {
            setToken(userInfoBean.token);
        }
    }

    public UserBean getUser() {
        UserBean userInfoBean = KeyValueUtil.getParcelable(PREF_USER, UserBean.class);
        // A stored record without an id is treated the same as no user.
        return userInfoBean != null && userInfoBean.id != null ? userInfoBean : null;
    }

    public void setBindWechat(boolean isBindWechat) {
        KeyValueUtil.putBoolean(PREF_IS_BIND_WECHAT, isBindWechat);
    }

    public void setBindPhone(boolean isBindPhone) {
        KeyValueUtil.putBoolean(PREF_IS_BIND_PHONE, isBindPhone);
    }

    /**
     * 是否绑定了微信号
     */
    public Boolean isBindWechat() {
        return KeyValueUtil.getBoolean(PREF_IS_BIND_WECHAT, false);
    }

    public boolean isBindPhone() {
        return KeyValueUtil.getBoolean(PREF_IS_BIND_PHONE, false);
    }

    /**
     * 默认返回+86
     */
    public String getCountryCode() {
        UserBean user = getUser();
        // Falls back to +86 when there is no user or its country code is null or empty.
        if (user != null && !TextUtils.isEmpty(user.countryCode)) {
            return user.countryCode;
        }
        return "+86";
    }

    /**
     * 保存幼儿信息
     */
    public void setBaby(BabyBean babyBean) {
        KeyValueUtil.putParcelable(PREF_BABY, babyBean);
    }

    public BabyBean getBaby() {
        BabyBean bean = KeyValueUtil.getParcelable(PREF_BABY, BabyBean.class);
        return bean != null && bean.id != null ? bean : null;
    }

    public void setBabyAge(String birthMonth) {
        // Only an existing baby record with an id is updated; with none stored the call does
        // nothing.
        BabyBean bean = getBaby();
        if (bean != null) {
            bean.birthMonth = birthMonth;
            setBaby(bean);
        }
    }

    public void setToken(String token) {
        KeyValueUtil.putString(PREF_TOKEN, token);
    }

    public String getToken() {
        // Empty string when nothing is stored, which isLogin reads as signed out.
        return KeyValueUtil.getString(PREF_TOKEN, "");
    }

    public void setClassId(String id) {
        KeyValueUtil.putString(PREF_CLASS_ID, id);
    }

    public String getClassId() {
        return KeyValueUtil.getString(PREF_CLASS_ID, "");
    }

    public boolean isLogin() {
        // Logged in means only that a non-empty token is stored; the user record is not checked.
        return !TextUtils.isEmpty(getToken());
    }

    /** 登出 */
    public void clear() {
        // The bind flags are not cleared here, so they survive logout unless set again.
        KeyValueUtil.clear(PREF_USER);
        KeyValueUtil.clear(PREF_BABY);
        KeyValueUtil.clear(PREF_TOKEN);
        KeyValueUtil.clear(PREF_CLASS_ID);
    }

    public String getUserInfoToString(Context context) {
        UserBean userInfoBean = getUser();
        StringBuilder sb = new StringBuilder();
        // With no stored user the result is an empty string.
        if (userInfoBean != null) {
            sb.append("编号：" + userInfoBean.id + "\n");
            sb.append("标识：" + userInfoBean.token + "\n");
            sb.append("所在班级：" + getClassId() + "\n");
            sb.append("软件版本号：" + com.evleto.general.core.utils.DeviceUtils.getAppVersionName() + "\n");
            sb.append("手机系统信息：" + com.evleto.general.core.utils.DeviceUtils.getDescription(context) + "\n");
            sb.append("手机号：" + userInfoBean.getOriginalPhone() + "\n");
        }
        return sb.toString();
    }

    public JSONObject getUserInfoToJsonObject(Context context) {
        UserBean userInfoBean = getUser();
        JSONObject jsonObject = new JSONObject();
        if (userInfoBean != null) {
            try {
                jsonObject.put("编号", userInfoBean.id);
                jsonObject.put("标识", userInfoBean.token);
                jsonObject.put("所在班级", getClassId());
                jsonObject.put("软件版本号", com.evleto.general.core.utils.DeviceUtils.getAppVersionName());
                jsonObject.put("手机系统信息",
                        com.evleto.general.core.utils.DeviceUtils.getDescription(context).replaceAll("\n", "  "));
                jsonObject.put("手机号", userInfoBean.getOriginalPhone());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public boolean isEditedAge() {
        return true;
    }


    private static class Singleton {
        static AccountManager instance = new AccountManager();
    }
}
