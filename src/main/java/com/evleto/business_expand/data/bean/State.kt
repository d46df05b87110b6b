/*
 * Holds one user's collect count, record count and user id.
 */
package com.evleto.business_expand.data.bean

data class State(
    val collectCount: Int,
    val recordCount: Int,
    val userId: Int
)
