/*
 * Parcelable login user. The public fields are written to a Parcel in a fixed order and read back
 * in the same order by the protected constructor through CREATOR. The nullable isBindWechat is
 * packed into a single byte. getFormatPhone masks the four characters before the last four for
 * display.
 */
package com.evleto.component.core.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录用户（登录接口返回的 user），由 AccountManager 保存
 */
public class UserBean implements Parcelable {
    public String id;
    public String token;
    public String phone;
    public String countryCode;
    public Boolean isBindWechat; // may be null

    public UserBean() {
    }

    /**
     * 完整的手机号
     */
    public String getOriginalPhone() {
        return phone;
    }

    /**
     * 用于展示的手机号，中间四位隐藏：138****0001
     */
    public String getFormatPhone() {
        // Null values, and strings shorter than 7 characters, are returned unmasked.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // For an 11-character number, end is 7 and start is 3: the first 3 characters, then ****,
        // then the last 4. For 7 characters, start clamps to 0, so the result is **** plus the
        // last four.
        int end = phone.length() - 4;
        int start = Math.max(0, end - 4);
        return phone.substring(0, start) + "****" + phone.substring(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor, or the fields will be
        // shifted.
        dest.writeString(this.id);
        dest.writeString(this.token);
        dest.writeString(this.phone);
        dest.writeString(this.countryCode);
        // 0 = null, 1 = true, 2 = false
        dest.writeByte(this.isBindWechat == null ? (byte) 0 : this.isBindWechat ? (byte) 1 : (byte) 2);
    }

    protected UserBean(Parcel in) {
        this.id = in.readString();
        this.token = in.readString();
        this.phone = in.readString();
        this.countryCode = in.readString();
        byte isBindWechatTmp = in.readByte();
        // Byte 1 gives true and 0 gives null; 2, or any other byte, gives false.
        this.isBindWechat = isBindWechatTmp == 0 ? null : isBindWechatTmp == 1;
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
