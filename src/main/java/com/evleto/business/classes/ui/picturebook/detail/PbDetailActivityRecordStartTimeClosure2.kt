package com.evleto.business.classes.ui.picturebook.detail

internal object PbDetailActivityRecordStartTimeClosure2 : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
