/*
 * Holds the server's record of an uploaded file, returned inside HttpResult by the log upload.
 */
package com.evleto.general.core.log.upload

import com.evleto.component.core.base.bean.Meta

data class LogData(
    val createdAt: String,
    val id: Int,
    val meta: Meta,
    val name: String,
    val remark: String,
    val type: String,
    val updatedAt: String,
    val url: String,
    val userId: Int
)
