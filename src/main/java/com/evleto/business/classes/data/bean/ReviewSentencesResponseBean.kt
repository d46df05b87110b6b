/*
 * Wraps a nullable list of ReviewSentence rows, where null differs from an empty list.
 */
package com.evleto.business.classes.data.bean

import java.util.ArrayList

data class ReviewSentencesResponseBean(val rows: ArrayList<ReviewSentence>?)
