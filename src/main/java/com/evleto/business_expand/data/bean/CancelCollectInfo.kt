/*
 * Pairs a mutable flag for whether the cancel succeeded with the Int position it applies to.
 */
package com.evleto.business_expand.data.bean

data class CancelCollectInfo(
    var cancelSuccess: Boolean,
    var cancelPosition: Int
)
