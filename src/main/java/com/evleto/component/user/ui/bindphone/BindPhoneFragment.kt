/*
 * Runs a phone screen in one of two modes, picked by the "bindType" argument: mode 4 asks the user
 * to verify the phone now bound, and mode 5 shows that number before it is changed. initParam must
 * run before initView, because initView branches on captchaType and then copies it and reserveCode
 * into the PhoneLoginLayout. In mode 4 the layout's verify listener hands a code string to
 * verifyChangePhoneCode, which sends it through UserRepository. A reply with a non-null type opens
 * a new instance of this fragment in mode 5, and any failure is shown as a toast.
 */
package com.evleto.component.user.ui.bindphone

import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.DataBean
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.component.user.R
import com.evleto.component.user.data.UserRepository
import com.evleto.component.user.ui.widget.PhoneLoginLayout
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.base.mvvm.viewmodel.EmptyViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.gyf.immersionbar.ImmersionBar

class BindPhoneFragment : AppMVVMFragment() {
    private val mViewModel by viewModels<EmptyViewModel>()

    private var reserveCode = ""
    private var layoutId = R.layout.user_fragment_bind_phone
    /**
     * Values other than 4 or 5 leave the title and hint as the layout defines them, but are still
     * passed into PhoneLoginLayout at the end of initView.
     */
    private var captchaType = 0 //4：账号验证页面  5：更换手机号页面
    override fun getLayoutId(): Int = layoutId

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getTitle(): String? {
        return null
    }

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun initParam() {
        // A missing arguments bundle or a missing key both give 0, so neither branch in initView
        // runs.
        captchaType = arguments?.getInt("bindType", 0)?:0
        // Defaults to an empty string; the mode-5 instance built in verifyChangePhoneCode sets no
        // "reCode", so it always starts with "".
        reserveCode = arguments?.getString("reCode") ?: ""
    }

    override fun initView() {
        ImmersionBar.setTitleBar(this, view!!.findViewById<FrameLayout>(R.id.fl_login))
        when (captchaType) {
            4 -> {
                //account verify 账号验证
                view!!.findViewById<TextView>(R.id.tv_title).text = "账号验证"
                view!!.findViewById<TextView>(R.id.tv_bind_phone_hint).text = "为保证您的账号安全，需要验证当前绑定手机号。"
                // The layout is first switched into verification mode, and then the listener's
                // string argument is forwarded as the code to check.
                view!!.findViewById<PhoneLoginLayout>(R.id.pll_bind_phone)?.accountVerification()
                view!!.findViewById<PhoneLoginLayout>(R.id.pll_bind_phone)?.setOnAccountVerifyListener {
                    verifyChangePhoneCode(it)
                }
            }
            5 -> {
                // do change phone 更换手机号
                view!!.findViewById<TextView>(R.id.tv_title).text = "更换手机号"
                // With countryCode 86 and formatPhone "138 0000 0000" this gives "+86 138 0000
                // 0000", which is appended to the hint below.
                val preBind = "+${AccountManager.getInstance().countryCode} ${AccountManager.getInstance().user?.formatPhone}"
                view!!.findViewById<TextView>(R.id.tv_bind_phone_hint).text = "更换手机号后，下次将使用新的手机号登录。当前绑定手机号:$preBind"
            }
        }
        // These three calls run after the branch in every mode, so the layout always gets this
        // fragment, the reserve code and the mode value.
        view!!.findViewById<PhoneLoginLayout>(R.id.pll_bind_phone)?.setFragment(this)
        view!!.findViewById<PhoneLoginLayout>(R.id.pll_bind_phone)?.reserveCode = reserveCode
        view!!.findViewById<PhoneLoginLayout>(R.id.pll_bind_phone)?.captchaType = captchaType
    }


    private fun verifyChangePhoneCode(code: String) {
        UserRepository.getInstance().verifyChangePhoneCode(code)
            .compose(Transformer.autoCancelSchedulers(mViewModel))
            .subscribe(object : DataObserver<DataBean>() {
                override fun onSuccess(data: DataBean) {
                    // Only the presence of type matters here; its value is not checked.
                    if (data.type != null) {
                        //账号验证完成，跳转到更换手机号页面
                        val fragment = BindPhoneFragment()
                        val bundle = Bundle()
                        // The new instance carries only bindType 5, so it opens straight into the
                        // change-phone branch.
                        bundle.putInt("bindType", 5)
                        fragment.arguments = bundle
                        startWithPop(fragment)
                    } else {
                        showToast("验证码错误：type is null")
                    }

                }

                override fun onError(errorMsg: String?) {
                    // A null or empty message falls back to the generic wrong-code toast;
                    // otherwise the server text is shown as it is.
                    if(TextUtils.isEmpty(errorMsg)){
                        showToast("验证码错误")
                    }else{
                        showToast(errorMsg)
                    }
                }

            })

    }

    override fun initViewObservable() {
    }

    override fun loadData() {
    }

    override fun useCustomLayout(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the layout free its own resources when the fragment's view is torn down.
        view!!.findViewById<PhoneLoginLayout>(R.id.pll_bind_phone)?.release()
    }
}
