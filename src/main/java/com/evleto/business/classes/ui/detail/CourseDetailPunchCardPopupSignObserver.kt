/*
 * Takes one sign result for the punch-card popup and stores it on the course bean. It then stops
 * observing mSign, logs success (null counts as failure) and calls share(1) either way.
 */
package com.evleto.business.classes.ui.detail

import androidx.lifecycle.Observer
import com.evleto.general.core.log.BobbyLogUtils

class CourseDetailPunchCardPopupSignObserver(private val popup: CourseDetailPunchCardPopup) : Observer<Boolean> {
    override fun onChanged(it: Boolean?) {
        popup.courseDetailBean?.isSigned = it // 标记打卡状态
        popup.courseDetailViewModel?.mSign?.removeObserver(this)
        if (true == it) {
            BobbyLogUtils.e("打卡成功====")
        } else {
            BobbyLogUtils.e("打卡失败====")
        }
        popup.share(1)
    }
}
