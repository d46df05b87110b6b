package com.evleto.business_expand.ui.viewmodel

import com.evleto.general.network.observers.StringObserver

/**
 * 保存进度的结果不做处理
 */
class PlaySongViewModelSaveProgressObserver: StringObserver() {

    /**
     * Both results are ignored on purpose, so a failed save is never reported.
     */
    override fun onSuccess(data: String) {
    }

    override fun onError(errorMsg: String?) {
    }
}
