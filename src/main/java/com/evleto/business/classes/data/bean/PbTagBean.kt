/*
 * Holds an integer count alongside a nullable list of tag entries.
 */
package com.evleto.business.classes.data.bean

data class PbTagBean(
        val count: Int,
        val rows: List<PbTagDataBean>?
)
