/*
 * Holds paging settings and serializes them to JSON with Gson. The defaults are page 1, ten items,
 * order "id DESC" and maxLimit false.
 */
package com.evleto.component.core.net.bean

import com.google.gson.Gson

/**
 * 分页参数类
 */
class PaginationParameter(
    private var page: Int = 1,
    private var pageSize: Int = 10,
    private var order: String = "id DESC",
    private var maxLimit: Boolean = false
) {

    /**
     * 转换为 JSON 字符串
     */
    fun toJsonString(): String =
        try {
            // Gson writes the private fields by their names. Any exception yields an empty string
            // instead of propagating.
            Gson().toJson(this)
        } catch (e: Exception) {
            ""
        }
}
