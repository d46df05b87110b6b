/*
 * Returns the current wall-clock time in milliseconds each time it is invoked.
 */
package com.evleto.business.classes.ui.picturebook.detail

internal object PbDetailActivityRecordStartTimeInitializer : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
