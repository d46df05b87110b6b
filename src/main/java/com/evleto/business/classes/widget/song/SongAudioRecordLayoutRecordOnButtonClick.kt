package com.evleto.business.classes.widget.song

import com.evleto.business.classes.data.bean.Sentence
import com.evleto.component.core.base.AppMVVMFragment

internal class SongAudioRecordLayoutRecordOnButtonClick(private val layout: SongAudioRecordLayout, private val data: Sentence, private val fragment: AppMVVMFragment, private val startTime: Long) : Function0<Unit> {
    override fun invoke() {
        layout.onRecordBtnClick(data, fragment, startTime)
    }
}
