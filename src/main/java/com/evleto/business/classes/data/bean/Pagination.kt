/*
 * Holds paging values as strings; callers must parse count, page, pageCount and pageSize.
 */
package com.evleto.business.classes.data.bean

data class Pagination(
    val count: String,
    val page: String,
    val pageCount: String,
    val pageSize: String
)
