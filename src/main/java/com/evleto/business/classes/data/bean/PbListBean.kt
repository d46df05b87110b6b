/*
 * Pairs one page of PbListDataBean rows with its pagination data.
 */
package com.evleto.business.classes.data.bean

data class PbListBean(
    val pagination: Pagination,
    val rows: List<PbListDataBean>
)
