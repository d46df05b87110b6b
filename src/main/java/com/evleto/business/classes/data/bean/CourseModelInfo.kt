/*
 * Holds the data for one course page: its ids, a current position and total count, teacher
 * details, and optional text, image, audio, video and sentence content, most of which may be null.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so every property type,
 * including Image, Video and SRTBean, must be one Parcelize can write; curPosition defaults to 0.
 */
@Parcelize
data class CourseModelInfo(
    var slideId: Int?,
    var slideType: String?,
    var courseId: Int,
    var classId: Int,

    var keyName: String,
    var pageType: String,

    var curPosition: Int = 0,
    var totalSize: Int,
    val isJson: Boolean,

    val modelTitle: String?,
    val teacherId: String?,
    val teacherNickname: String?,
    val teacherAvatar: String?,

    val titleImage: Image?,
    val titleImage1: Image?,
    val titleImage2: Image?,
    val audioText: String?,
    val text: String?,
    val text2: String?,
    val video: Video?,
    val videoDescribe: String?,//视频文本讲解，与地址平级

    val tags: List<Tags>?,

    val videoCover: Image?,
    val image: Image?,
    val image1: Image?,
    val image2: Image?,
    val audio: Audio?,
    val audio1: Audio?,

    //句子模板
    val sentences: List<Sentence>?,
    val sentence: String?,
    val SRT: SRTBean?,
    val words: List<WordsInfo>?,
    val tag2: String?,
    val tag: String?,

    val video2: Video?,
    val videoCover2: Image?

) : Parcelable
