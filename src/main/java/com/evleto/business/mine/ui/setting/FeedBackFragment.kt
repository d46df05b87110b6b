/*
 * Shows a feedback screen with a text field and a commit button. No view model or observers are
 * used, so all behaviour is wired up in initView. A tap sends the entered text to
 * XLogUtils.uploadFeedBack, and the callback passed to that call clears the field and leaves the
 * screen.
 */
package com.evleto.business.mine.ui.setting

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.log.XLogUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class FeedBackFragment : AppMVVMFragment() {


    override fun getLayoutId() = R.layout.mine_fragment_feed_back
    override fun getViewModel(): BaseViewModel<*>? {
        return null
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        requireView().findViewById<Button>(R.id.tv_feedback_commit)?.setNoFastClick {
            // The text is read and sent only when checkNeedLogin() returns false.
            if (!checkNeedLogin()) {

                val content = requireView().findViewById<EditText>(R.id.tv_feedback_content)?.editableText.toString()
                // Only a truly empty string is rejected, so text of just spaces, such as " ", is
                // still uploaded.
                if (content.isEmpty()) {
                    "请输入举报内容".showToast()
                } else {
                    XLogUtils.uploadFeedBack(context, content){
                        requireView().findViewById<EditText>(R.id.tv_feedback_content).text.clear()
                        onBackPressedSupport()
                    }

                }

            }
            // This runs on every tap, even when login is needed or the text is empty.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun initViewObservable() {
    }

    override fun getTitle():String?="举报"

}
