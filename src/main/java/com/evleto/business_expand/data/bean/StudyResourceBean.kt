/*
 * Minimal immutable reference to a study resource, holding only its id and name.
 */
package com.evleto.business_expand.data.bean

data class StudyResourceBean(val id: Int, val name: String)
