/*
 * Pairs a mutable flag for whether the collect succeeded with the Int position it applies to.
 */
package com.evleto.business_expand.data.bean

data class CollectInfo(
    var collectSuccess: Boolean,
    var collectPosition: Int
)
