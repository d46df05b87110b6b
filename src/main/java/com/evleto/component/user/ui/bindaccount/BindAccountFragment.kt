/*
 * Shows whether the account has a phone number and a WeChat account linked, and lets the user link
 * or unlink them. Each time the screen becomes visible it asks BindAccountViewModel to reload the
 * account. Observers on the view model's LiveData then rewrite the labels, the avatar, the
 * AccountManager flags and the action behind each row. Linking goes through WXUtils login and then
 * bindWx, while unlinking goes through a confirmation dialog and then deleteWx. Both report back
 * through LiveData whose observers set the flag and reload, so the rows are rebuilt from fresh
 * data.
 */
package com.evleto.component.user.ui.bindaccount

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.component.core.widget.NavItemView
import com.evleto.component.core.widget.toast.showToast
import com.evleto.component.user.R
import com.evleto.component.user.ui.bindphone.BindPhoneFragment
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.imageloader.extensions.loadCircleImage
import com.lxj.xpopup.XPopup

class BindAccountFragment: AppMVVMFragment() {
    private var layoutId: Int = R.layout.user_fragment_bind_account
    /**
     * Scoped to this fragment by viewModels(), so it survives configuration changes but is cleared
     * when the fragment goes away.
     */
    private val mViewModel: BindAccountViewModel by viewModels()
    private var from: String = ""

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    override fun getTitle(): String = getString(R.string.user_title_bind_account)

    override fun initParam() {
        super.initParam()

        arguments?.let {
            // With arguments present but no "from" key this yields "login"; with no arguments at
            // all, from stays empty.
            from = it.getString("from", "login")
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        // Reloading on every visible event, not once in loadData, picks up bindings changed on
        // screens started from here.
        mViewModel.fetchData()
    }

    override fun initView() {
    }

    override fun loadData() {
    }

    override fun initViewObservable() {
        // Null or empty means no number is bound, so the flag is cleared and the row opens
        // BindPhoneFragment with type 1. Otherwise the formatted number is shown and the row
        // passes type 4.
        mViewModel.phone.observe(this, Observer {
            if (TextUtils.isEmpty(it)) {
                AccountManager.getInstance().setBindPhone(false)
                requireView().findViewById<TextView>(R.id.tv_phone)?.apply {
                    text = "去绑定"
                }
                bindPhone(1)
            } else {
                AccountManager.getInstance().setBindPhone(true)
                requireView().findViewById<TextView>(R.id.tv_phone)?.apply {
                    text = it
                }
                bindPhone(4)
            }
        })

        // Null, which is also sent when loading fails, means unbound: the avatar is hidden and
        // tapping the row starts WeChat login. Otherwise the nickname and avatar are shown and
        // tapping asks to unbind. The tap action is set again on each emission so it follows the
        // latest state.
        mViewModel.wechat.observe(this, Observer {
            if (it == null) {
                requireView().findViewById<ImageView>(R.id.iv_wechat_header)?.apply {
                    visibility = View.GONE
                }
                AccountManager.getInstance().setBindWechat(false)
                requireView().findViewById<TextView>(R.id.tv_wechat_name)?.apply {
                    text = "去绑定"
                }
                requireView().findViewById<NavItemView>(R.id.nav_bind_wechat)?.apply {
                    setNoFastClick {
                        bindWeChat()
                    }
                }
            } else {
                AccountManager.getInstance().setBindWechat(true)
                requireView().findViewById<TextView>(R.id.tv_wechat_name)?.apply {
                    text = it.nickname
                }
                requireView().findViewById<ImageView>(R.id.iv_wechat_header)?.apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<ImageView>(R.id.iv_wechat_header)?.apply {
                    loadCircleImage(it.avatar)
                }
                requireView().findViewById<NavItemView>(R.id.nav_bind_wechat)?.apply {
                    setNoFastClick {
                        showUnBindDialog()
                    }
                }
            }
        })
        // The local flag is set right away, and the reload then rebuilds the row from the server's
        // data.
        mViewModel.bindWeChatSuccess.observe(this, Observer {
            AccountManager.getInstance().setBindWechat(true)
            mViewModel.fetchData()
        })
        // The view model only ever posts true here, and the check keeps any false value from
        // clearing the flag.
        mViewModel.deleteWeChat.observe(this, Observer { result ->
            if (result) {
                AccountManager.getInstance().setBindWechat(false)
                mViewModel.fetchData()
            }
        })
    }

    /**
     * Does nothing if the fragment has no activity. A success payload that is not a WxUserInfo is
     * dropped silently. Errors are always logged, but a toast appears only when a message is
     * present.
     */
    fun bindWeChat() {
        activity?.let { activity ->
            WXUtils.getInstance().login(activity, object: WXUtils.WXCallback {
                override fun onSuccess(data: Any?) {
                    val userInfo: WXUtils.WxUserInfo? = data as? WXUtils.WxUserInfo
                    userInfo?.let {
                        mViewModel.bindWx(it)
                    }
                }

                override fun onError(msg: String?) {
                    BobbyLogUtils.e("绑定失败：$msg")
                    msg?.let {
                        showToast("绑定失败")
                    }
                }

            })
        }
    }

    /**
     * The bindType placed in the arguments comes from the phone observer, so it reflects whether a
     * number was bound at the latest load.
     */
    private fun bindPhone(type: Int) {
        requireView().findViewById<NavItemView>(R.id.nav_bind_phone).setNoFastClick {
            val fragment = BindPhoneFragment()
            val bundle = Bundle().apply {
                putInt("bindType", type)
            }
            fragment.arguments = bundle
            start(fragment)
        }
    }

    fun showUnBindDialog() {
        (context as? Activity)?.let { activity ->
            val confirmDialog = CorePopDialog.Builder(activity).titleText("解除绑定后将无法使用微信登录，确认解除绑定吗？")
                .positiveText("确定")
                .negativeText("取消")
                .positiveListener {
                    // The result comes back through deleteWeChat rather than through this
                    // listener.
                    mViewModel.deleteWx()

                }.build()
            // Back press and outside taps are disabled, so only the dialog's own buttons can close
            // it.
            XPopup.Builder(activity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(confirmDialog)
                .show()
        }
    }
}
