/*
 * Carries the arguments of a classes-tab request between Android components, either through a
 * Parcel or through Java serialization. writeToParcel and createFromParcel form one format, so
 * they must change together. Fields go in the same order, and each nullable Int or Boolean is
 * written as a presence flag followed by its value. Booleans are written as 1 or 0. For example,
 * fromUserId = 42 writes 1 then 42, while null writes only 0.
 */
package com.evleto.component.core.utils.classestab

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ClassesTabViewParam(
    var classId: String,
    //是否刷新enterTime和进度
    var updateEnterTime: Boolean?,
    var fromUserId:Int?,
    //是否接口请求包含课前测
    var includeQuestion:Boolean?,
    //标识v2/v3格式数据
    var dataFormat:String? = "v2",
    //v3数据接口才可用,区分是课程/课前测
    var requestClassType:Int = 2,
    //接口需要使用课批id时传入
    var songId:Int = 0
    ):Parcelable,Serializable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(classId)
        if (updateEnterTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The second readInt in createFromParcel runs only when the flag is 1, so skipping
            // this write for null keeps the reads aligned.
            dest.writeInt(if (updateEnterTime!!) 1 else 0)
        }
        if (fromUserId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(fromUserId!!)
        }
        if (includeQuestion == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (includeQuestion!!) 1 else 0)
        }

        // writeString accepts null, so a null dataFormat comes back as null rather than the "v2"
        // default, because createFromParcel passes the read value explicitly.
        dest.writeString(dataFormat)
        dest.writeInt(requestClassType)
        dest.writeInt(songId)
    }
    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<ClassesTabViewParam> {
        override fun createFromParcel(parcel: Parcel): ClassesTabViewParam {
            // classId is non-null in the constructor, so a string was always written at this
            // position.
            val classId = parcel.readString()!!
            val isUpdateTime = if (parcel.readInt() == 0){
                null
            }else{
                parcel.readInt() != 0
            }
            val fromUserId = if (parcel.readInt() == 0){
                null
            }else{
                parcel.readInt()
            }
            val includeQuestion = if (parcel.readInt() == 0){
                null
            }else{
                parcel.readInt() != 0
            }
            val dataFormat = parcel.readString()
            val requestClassType = parcel.readInt()
            val songId = parcel.readInt()
            return ClassesTabViewParam(
                classId,
                isUpdateTime,
                fromUserId,
                includeQuestion,
                dataFormat,
                requestClassType,
                songId)
        }

        /**
         * Android calls this when it needs an empty typed array of this class, for example to
         * rebuild a parcelled array.
         */
        override fun newArray(size: Int): Array<ClassesTabViewParam?> {
            return arrayOfNulls(size)
        }
    }
}
