/*
 * Holds a child profile's fields and sends them through an Android Parcel, writing and reading
 * them in one fixed order so the two sides stay aligned. isBoy and isGirl read only the gender
 * string.
 */
package com.evleto.component.core.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BabyBean implements Parcelable {
    public String id;
    public String userId;
    public String nickname;
    public String avatar;
    public String gender; // "BOY" or "GIRL"
    public int age;
    public int starCount;
    public String birthMonth;
    public String ageStr;
    public String token;
    public String currentClassId;
    /**
     * Kept as a boxed Boolean; the parcel code packs it into one byte so that the null case also
     * survives the round trip.
     */
    public Boolean isEditedData; // may be null

    /**
     * The constant is compared first, so a null gender gives false rather than throwing; a gender
     * that is neither string makes both isBoy and isGirl false.
     */
    public boolean isBoy() {
        return "BOY".equals(gender);
    }

    public boolean isGirl() {
        return "GIRL".equals(gender);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores values by position only, so this order must match the constructor's reads
        // exactly; adding or moving a field on one side misreads every field after it.
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.gender);
        dest.writeInt(this.age);
        dest.writeInt(this.starCount);
        dest.writeString(this.birthMonth);
        dest.writeString(this.ageStr);
        dest.writeString(this.token);
        dest.writeString(this.currentClassId);
        // 0 = null, 1 = true, 2 = false
        dest.writeByte(this.isEditedData == null ? (byte) 0 : this.isEditedData ? (byte) 1 : (byte) 2);
    }

    protected BabyBean(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.gender = in.readString();
        this.age = in.readInt();
        this.starCount = in.readInt();
        this.birthMonth = in.readString();
        this.ageStr = in.readString();
        this.token = in.readString();
        this.currentClassId = in.readString();
        byte isEditedDataTmp = in.readByte();
        // Reverses the byte encoding: 0 gives null, 1 gives true, and any other byte, including 2,
        // gives false.
        this.isEditedData = isEditedDataTmp == 0 ? null : isEditedDataTmp == 1;
    }

    /**
     * Android finds this static field by name when rebuilding instances; newArray only allocates
     * an array of nulls of the given size.
     */
    public static final Creator<BabyBean> CREATOR = new Creator<BabyBean>() {
        @Override
        public BabyBean createFromParcel(Parcel source) {
            return new BabyBean(source);
        }

        @Override
        public BabyBean[] newArray(int size) {
            return new BabyBean[size];
        }
    };
}
