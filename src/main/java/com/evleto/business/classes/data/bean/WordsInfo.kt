/*
 * Holds one word with its translation, optional image and two audio clips, up to two example
 * sentence pairs, and the teacher's nickname and avatar, as a Parcelable.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties, so Image and Audio must
 * also be types it can write.
 */
@Parcelize
data class WordsInfo(
    val image1: Image?,
    val audio: Audio?,
    val audio1: Audio?,
    val sentence: String,       // 单词
    val translation: String,    // 翻译
    val textPosition: String?,
    val modelTitle: String?,
    val teacherId: String?,
    val exampleSentence: String?,
    val exampleTranslation: String?,
    val exampleSentence2: String?,
    val exampleTranslation2: String?,
    val audioText: String?,
    val teacherNickname: String,
    val teacherAvatar: String
) : Parcelable
