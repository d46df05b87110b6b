/*
 * Carries an avatar and a nickname across a Parcel, writing and reading the two strings in the
 * same order.
 */
package com.evleto.component.core.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WeChatBean implements Parcelable {
    public String avatar;
    public String nickname;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
    }

    /**
     * Reads avatar and then nickname, matching the order writeToParcel uses; this is the only
     * constructor, so code outside the package gets instances through CREATOR.
     */
    protected WeChatBean(Parcel in) {
        this.avatar = in.readString();
        this.nickname = in.readString();
    }

    public static final Creator<WeChatBean> CREATOR = new Creator<WeChatBean>() {
        @Override
        public WeChatBean createFromParcel(Parcel source) {
            return new WeChatBean(source);
        }

        @Override
        public WeChatBean[] newArray(int size) {
            return new WeChatBean[size];
        }
    };
}
