/*
 * Holds one resource entry that Moshi reads from JSON and that can be passed between Android
 * components as a Parcelable. Times and duration stay as raw strings. The view count comes both as
 * a number and as a preformatted string.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = false)
@Parcelize
data class Detail(

    @param:Json(name = "commentCount") // 评论数
    val commentCount: Int?,
    @param:Json(name = "createdAt") // 时间
    val createdAt: String?,
    @param:Json(name = "data")
    val data: DataInfo,
    @param:Json(name = "duration") // 时长
    val duration: String?,
    @param:Json(name = "id") // 有可能是收藏的id  或者 是课程资源的id
    val id: Int,
    @param:Json(name = "introduction") // 简介
    val introduction: String?,
    @param:Json(name = "isCollected") // 是否收藏
     var isCollected: Boolean?,
    @param:Json(name = "name") // 标题
    val name: String,
    @param:Json(name = "status")
    val status: Int,
    @param:Json(name = "type") // 类型
    val type: String?,
    @param:Json(name = "updatedAt") // 上传时间
    val updatedAt: String?,

    @param:Json(name = "resourceId") // 资源id
    var resourceId: Int?,
    @param:Json(name = "viewCount") // view count
    val viewCount: Int?,
    @param:Json(name = "viewCountFormatByWan") // view count w format
    val viewCountFormatByWan: String?,

    @param:Json(name = "accessible")
    val accessible: Boolean
): Parcelable
