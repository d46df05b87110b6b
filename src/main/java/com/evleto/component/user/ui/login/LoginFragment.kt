/*
 * Login screen that offers phone login through a PhoneLoginLayout and an optional WeChat login
 * that is allowed only once the privacy checkbox is ticked. initParam reads the "show_wechat"
 * argument before initView uses it to show or hide the WeChat icon and wire the click handlers. A
 * WeChat authorization result goes to LoginViewModel.thirdLogin. initViewObservable reacts to the
 * view model's two outputs: a non-empty code opens BindPhoneFragment, and a true success value
 * ends login. Every change to the checkbox is copied into PrivacyUtils.
 */
package com.evleto.component.user.ui.login

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.sdk.umeng.PrivacyUtils
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.webview.WebViewManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.component.user.R
import com.evleto.component.user.ui.bindphone.BindPhoneFragment
import com.evleto.component.user.ui.finishLogin
import com.evleto.component.user.ui.widget.PhoneLoginLayout
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class LoginFragment:AppMVVMFragment(),View.OnClickListener {
    override fun getTitle(): String? = null
    override fun useCustomLayout(): Boolean =true
    override fun loadData() {  }

    /**
     * Held in a var so that setLayoutId can replace the default layout before getLayoutId is read.
     */
    private var layoutId: Int=R.layout.user_fragment_login
    override fun getLayoutId(): Int = layoutId
    override fun setLayoutId(layoutId: Int) {  this.layoutId=layoutId }
    private val mViewModel: LoginViewModel by viewModels()
    override fun getViewModel(): BaseViewModel<*>  = mViewModel
    /**
     * Defaults to true, so only an argument with "show_wechat" set to false hides the WeChat icon.
     */
    private var showWechat = true //是否显示微信

    override fun initParam() {
        arguments?.let {
            // A missing key also yields true, so a bundle without this key keeps WeChat visible.
            showWechat = it.getBoolean("show_wechat",true)
        }
    }
    override fun initView() {
        if (showWechat){
            requireView().findViewById<ImageView>(R.id.iv_wechat).visibility=View.VISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.iv_wechat).visibility=View.GONE
        }
        ImmersionBar.setTitleBar(this, requireView().findViewById<FrameLayout>(R.id.fl_login))
        requireView().findViewById<ImageView>(R.id.iv_login_back)?.setOnClickListener {
            onBackPressedSupport()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        requireView().findViewById<TextView>(R.id.tv_serve).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_privacy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_child_privacy).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_wechat).setOnClickListener(this)
        requireView().findViewById<PhoneLoginLayout>(R.id.pll_login)?.setFragment(this)
        requireView().findViewById<PhoneLoginLayout>(R.id.pll_login).setCheckPrivacy(true)
        // Each time the view is created, PrivacyUtils and the checkbox both start unchecked, and
        // the listener below keeps PrivacyUtils in step with later taps.
        PrivacyUtils.setPrivacyChecked(false)//初次为未选中  以手动选择为准
        requireView().findViewById<CheckBox>(R.id.login_cb_tip_image).isChecked=false
        requireView().findViewById<CheckBox>(R.id.login_cb_tip_image).setOnCheckedChangeListener { buttonView, isChecked ->
            PrivacyUtils.setPrivacyChecked(isChecked)
            //埋点
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
    }
    override fun initViewObservable() {
        mViewModel.needBindPhoneLiveData.observe(this){
            // The view model sets an empty string before each third-party login, so only a real
            // reserve code passes this check and opens the bind screen.
            if (!TextUtils.isEmpty(it)){
                val bindPhoneFragment=BindPhoneFragment()
                bindPhoneFragment.arguments= bundleOf(
                    "bindType" to 0,
                    "reCode" to it
                )
                navigateFragment(bindPhoneFragment, false)
            }
        }
        mViewModel.thirdLoginSuccessLiveData.observe(this){
            // Only a true value finishes login; a false value is ignored.
            if (it)finishLogin()
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.tv_serve->{
                activity?.let { WebViewManager.startDialogWebActivity(it,"https://topic.example/service_terms.html", "服务条款") }
            }
            R.id.tv_privacy->{//隐私
                activity?.let { WebViewManager.startDialogWebActivity(it,"https://topic.example/privacy_policy.html", "隐私服务") }
            }
            R.id.tv_child_privacy->{//隐私
                activity?.let { WebViewManager.startDialogWebActivity(it,"https://topic.example/privacy_policy_child.html", "儿童隐私政策") }
            }
            R.id.iv_wechat->{
                // WeChat login is refused with a toast until the privacy checkbox is ticked. The
                // early return skips the shared tracking call at the end of onClick, so the click
                // is tracked here instead.
                if (!requireView().findViewById<CheckBox>(R.id.login_cb_tip_image).isChecked){
                    showToast("请同意服务条款")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // No authorization is started when mActivity is null.
                mActivity?.let { currentActivity ->
                    WXUtils.getInstance().login(currentActivity,object:WXUtils.WXCallback{
                        override fun onSuccess(data: Any?) {
                            (data as? WXUtils.WxUserInfo)?.let {thirdInfo->
                               mViewModel.thirdLogin(thirdInfo)
                            }
                        }
                        override fun onError(msg: String?) {
                           // The toast text is fixed, and a null message shows no toast at all.
                           msg?.let { showToast("微信授权失败") }
                        }

                    })
                }
            }
        }
        // Every click reaches this tracking call, including ids that no branch matches, except the
        // blocked WeChat case that returned early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<PhoneLoginLayout>(R.id.pll_login)?.release()
    }

}
