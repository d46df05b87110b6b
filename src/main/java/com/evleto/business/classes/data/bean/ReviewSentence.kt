/*
 * Plain holder for one review sentence, where every field is a nullable string.
 */
package com.evleto.business.classes.data.bean

data class ReviewSentence(
    val wordCardId:String?,
    val sentence:String?,
    val translation:String?,
    val audio:String?,
    val image:String?
)
