/*
 * Wraps a single nullable flag saying whether something is already added.
 */
package com.evleto.business.home.data.bean

data class TeacherAddedData(
    val isAdded: Boolean?
)
