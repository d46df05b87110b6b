/*
 * Holds a mutable position and an animation state; both default to zero when they are omitted.
 */
package com.evleto.business_expand.data.bean

data class CoverAnimParam(var position: Int = 0, var animState: Int = 0)
