/*
 * Area entry that can be sent through a Parcel, with a nested list of sub-areas. The constructor
 * reading a Parcel must take fields in exactly the order writeToParcel writes them.
 */
package com.evleto.component.user.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaBean implements Parcelable {

    /**
     * title :
     * id : 1
     * name : 北京
     * code : 86
     * firstLetter : b
     */

    public String title;
    public int id;
    public String name;
    public String code;
    public String firstLetter;
    public List<AreaListBean> list;

    public AreaBean() {
    }

    public static class AreaListBean implements Serializable {
        /**
         * title :
         * id : 2
         * name : 中国
         * code : 86
         * firstLetter : z
         */

        public String title;
        public int id;
        public String name;
        public String code;
        public String firstLetter;

        /**
         * Prefixes the dial code, so "86" becomes "+86". A null code gives "+null" through string
         * concatenation.
         */
        public String getFormatCode() {
            return "+" + code;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.firstLetter);
        // writeList can store each AreaListBean because it is Serializable. It must stay the last
        // write because the reader takes it last.
        dest.writeList(this.list);
    }

    protected AreaBean(Parcel in) {
        this.title = in.readString();
        this.id = in.readInt();
        this.name = in.readString();
        this.code = in.readString();
        this.firstLetter = in.readString();
        // A new list is always created and filled, so the list is never null after unparceling.
        this.list = new ArrayList<AreaListBean>();
        in.readList(this.list, AreaListBean.class.getClassLoader());
    }

    /**
     * Parcel uses this to rebuild instances through the protected constructor and to size typed
     * arrays.
     */
    public static final Creator<AreaBean> CREATOR = new Creator<AreaBean>() {
        @Override
        public AreaBean createFromParcel(Parcel source) {
            return new AreaBean(source);
        }

        @Override
        public AreaBean[] newArray(int size) {
            return new AreaBean[size];
        }
    };
}
