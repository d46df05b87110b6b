/*
 * Holds text, textCN and sentence as three immutable strings.
 */
package com.evleto.component.core.base.bean

data class WordText(
        val text:String,
        val textCN:String,
        val sentence:String //句子ID
)
