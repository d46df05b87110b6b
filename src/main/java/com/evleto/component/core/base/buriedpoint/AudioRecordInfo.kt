/*
 * Bundles five string fields, evaluateTime through device, into one immutable value.
 */
package com.evleto.component.core.base.buriedpoint

data class AudioRecordInfo constructor(
    val evaluateTime :String,
    val isIncludeRecordFile :String,
    val isUseDNS :String,
    val userId :String,
    val device :String
)
