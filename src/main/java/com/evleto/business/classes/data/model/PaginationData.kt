/*
 * Tracks paging; pageCount and count default to -1 when not supplied.
 */
package com.evleto.business.classes.data.model

data class PaginationData(
    var page: Int,
    var pageSize: Int,
    val pageCount: Int = -1,
    val count: Int = -1
)
