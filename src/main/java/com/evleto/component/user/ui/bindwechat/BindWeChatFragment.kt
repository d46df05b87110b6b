/*
 * Links a WeChat account to the signed-in user. Tapping tv_bind starts a WXUtils login, and a
 * WxUserInfo result is handed to BindWechatViewModel.bindWx; tapping tv_jump just goes back. When
 * bindWeChatSuccess fires, the fragment marks the account as WeChat-bound in AccountManager, posts
 * true on the "event_to_add_teacher" bus channel and closes.
 */
package com.evleto.component.user.ui.bindwechat

import android.widget.TextView
import androidx.fragment.app.viewModels
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.component.user.R
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

class BindWeChatFragment : AppMVVMFragment() {

    private val mViewModel by viewModels<BindWechatViewModel>()
    private var layoutId = R.layout.user_fragment_bind_wechat

    override fun getTitle(): String = "关联微信"
    override fun getLayoutId(): Int = layoutId
    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }
    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun initView() {
        view!!.findViewById<TextView>(R.id.tv_jump).setOnClickListener {
            onBackPressedSupport()
        }
        view!!.findViewById<TextView>(R.id.tv_bind).setOnClickListener {
            // If mActivity is null the tap does nothing.
            mActivity?.let {
                WXUtils.getInstance().login(it, object : WXUtils.WXCallback {
                    override fun onError(msg: String?) {
                        // The fixed failure toast shows only for a non-null msg, so a null message
                        // fails silently, and the message text itself is never displayed.
                        msg?.let {
                            showToast("微信授权失败")
                        }
                    }

                    // A result that is not a WxUserInfo is dropped without feedback.
                    override fun onSuccess(data: Any?) {
                        (data as? WXUtils.WxUserInfo)?.let {
                            mViewModel.bindWx(it)
                        }
                    }
                })
            }

        }
    }

    override fun initViewObservable() {
        // The observer is tied to this fragment's lifecycle, and the ViewModel only ever posts
        // true.
        mViewModel.bindWeChatSuccess.observe(this) {
            AccountManager.getInstance().setBindWechat(true)
            LiveEventBus.get<Any>("event_to_add_teacher").post(true)
            onBackPressedSupport()
        }
    }

    override fun useCustomLayout(): Boolean {
        return true
    }

}
