/*
 * A phone-number and SMS-code form that drives login, third-party sign-up, phone binding or
 * changing, and account verification, with captchaType choosing the mode. Text watchers on the
 * phone and code fields set phoneReady and captchaReady, which enable the send-code and submit
 * buttons. Tapping send starts a one-second countdown and requests a code. Submit sends a
 * repository request chosen by captchaType. The country code arrives through a LiveEventBus
 * observer registered in initView, so the host should call setFragment before use and release()
 * when done.
 */
package com.evleto.component.user.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.NetworkUtils
import com.evleto.component.core.base.bean.LoginBean
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.sdk.umeng.PrivacyUtils
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.component.core.widget.toast.showToast
import com.evleto.component.user.R
import com.evleto.component.user.data.UserRepository
import com.evleto.component.user.data.bean.BindPhoneBean
import com.evleto.component.user.ui.area.AreaFragment
import com.evleto.component.user.ui.finishLogin
import com.evleto.general.core.adapter.TextWatcherAdapter
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.extensions.hideKeyboard
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.user_layout_widget_phone.view.*
import java.util.Timer
import java.util.TimerTask

class PhoneLoginLayout : ConstraintLayout, View.OnClickListener {

	/**
	 * Seconds left in the resend countdown; the timer task changes it only on the main thread and
	 * sets it back to 60 when it reaches zero.
	 */
	private var mTimeCount = 60

	/**
	 * Dialing code without the plus sign, sent with every request; isChinesePhone compares against
	 * "86".
	 */
	private var mCountryCode = "86"

	/**
	 * When true, both sending a code and submitting are blocked until PrivacyUtils reports the
	 * terms as accepted.
	 */
	private var mCheckPrivacy = false

	/**
	 * Set only by the text watchers; the submit button is enabled only when both flags are true.
	 */
	private var phoneReady = false

	private var captchaReady = false

	/**
	 * Host used for navigation, finishLogin and back press; release() sets it to null, so later
	 * callbacks do nothing through it.
	 */
	private var fragment: BaseFragment? = null

	private var mTimer: Timer? = null

	private var mTimerTask: TimerTask? = null

	/**
	 * Read on the timer thread; once the countdown ends it is false, and further ticks do nothing
	 * until the Timer is cancelled.
	 */
	private var mTimerRunning = false

	/**
	 * The setter relabels the submit button only for bind, change and verify; login and sign-up
	 * keep the layout's text. The value also selects the submit action and the server code type.
	 */
	var captchaType: Int = TYPE_LOGIN
		set(value) {
			field = value
			when (value) {
				TYPE_BIND_PHONE -> {
					btn_login?.text = "立即绑定"
				}
				TYPE_CHANGE_PHONE -> {
					btn_login?.text = "确定"
				}
				TYPE_VERIFY_ACCOUNT -> {
					btn_login?.text = "确定"
				}
				else -> {
				}
			}
		}

	/**
	 * Passed only to thirdSignUp in TYPE_SIGUP mode.
	 */
	var reserveCode = ""

	/**
	 * In TYPE_VERIFY_ACCOUNT mode, submit passes the typed code here instead of making a network
	 * call.
	 */
	private var onAccountVerifyListener: ((String) -> Unit)? = null

	@SuppressLint("CheckResult")
	private val mCountryCodeObserver: Observer<String> = Observer {
		mCountryCode = it
		tv_area_code?.text = "+$it"
		if (!isChinesePhone()) {
			et_phone?.filters = arrayOf(InputFilter.LengthFilter(20))
		} else {
			et_phone?.filters = arrayOf(InputFilter.LengthFilter(11))
		}
	}

	constructor(context: Context) : super(context) {
		initView()
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		initView()
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	) {
		initView()
	}

	/**
	 * Must be set for area selection, finishing login and returning after binding to have any
	 * effect.
	 */
	fun setFragment(fragment: BaseFragment) {
		this.fragment = fragment
	}

	fun setOnAccountVerifyListener(listener: (String) -> Unit) {
		this.onAccountVerifyListener = listener
	}

	/**
	 * Removes the observer added with observeForever, which is not tied to a lifecycle and would
	 * otherwise keep this view reachable; it also stops the countdown timer.
	 */
	fun release() {
		LiveEventBus.get(BUS_KEY_COUNTRY_CODE, String::class.java).removeObserver(mCountryCodeObserver)
		fragment = null
		mTimerTask?.cancel()
		mTimer?.cancel()
	}

	@SuppressLint("ClickableViewAccessibility", "CheckResult")
	private fun initView() {
		// Attaches the layout to this view, so the synthetic view references below are available
		// from here on.
		LayoutInflater.from(context).inflate(R.layout.user_layout_widget_phone, this, true)

		tv_area_code?.setOnClickListener(this)
		tv_send_verification?.setOnClickListener(this)
		btn_login?.setOnClickListener(this)


		// For "86", exactly 11 characters makes the number ready and moves focus to the code
		// field, e.g. 13800000000. For other codes, 7 or more characters is enough.
		et_phone?.addTextChangedListener(object : TextWatcherAdapter() {
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				super.onTextChanged(s, start, before, count)
				if (isChinesePhone()) {
					phoneReady = s.toString().length == 11
					if (phoneReady) {
						et_verification?.requestFocus()
					}
				} else {
					phoneReady = s.toString().length >= 7
				}
				tv_send_verification?.isEnabled = phoneReady
				if (phoneReady) {
					tv_send_verification.setTextColor(resources.getColor(R.color.font_666666))
				} else {
					tv_send_verification.setTextColor(resources.getColor(R.color.fon_e0e0e0))
				}
				btn_login?.isEnabled = phoneReady && captchaReady
			}
		})

		et_verification?.addTextChangedListener(object : TextWatcherAdapter() {
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				super.onTextChanged(s, start, before, count)
				// A code counts as complete at exactly six characters, and the keyboard is then
				// hidden.
				captchaReady = s.toString().length == 6
				btn_login?.isEnabled = phoneReady && captchaReady
				if (captchaReady) {
					hideKeyBoard()
				}
			}
		})

		LiveEventBus.get(BUS_KEY_COUNTRY_CODE, String::class.java)
			.observeForever(mCountryCodeObserver)
	}

	/**
	 * Fills in and locks the area code and phone from the stored user, falling back to "86" and an
	 * empty number. setText fires the phone watcher, so phoneReady follows the stored number's
	 * length.
	 */
	fun accountVerification() {
		val countryCode = AccountManager.getInstance().getUser()?.countryCode ?: "86"
		tv_area_code?.text = "+$countryCode"
		tv_area_code?.isEnabled = false

		val userPhone = AccountManager.getInstance().getUser()?.formatPhone  ?: ""
		et_phone?.setText(userPhone)
		et_phone?.isEnabled = false
	}

	private fun hideKeyBoard() {
		et_verification?.hideKeyboard()
		et_phone?.hideKeyboard()
	}

	/**
	 * Every path calls trackViewOnClick exactly once: early returns track before leaving, and the
	 * others reach the call at the end.
	 */
	override fun onClick(v: View) {
		when (v.id) {
			R.id.tv_area_code -> {
				hideKeyBoard()
				fragment?.navigateFragment(AreaFragment(), false)
			}
			R.id.tv_send_verification -> {
				if (mCheckPrivacy) {
					if (!PrivacyUtils.getPrivacyChecked()) {
						showToast("请同意服务条款")
						SensorsDataAutoTrackHelper.trackViewOnClick(v)
						return
					}
				}
				if (phoneReady) {
					if (!NetworkUtils.isConnected()) {
						showToast("网络连接失败，请检查网络设置")
						SensorsDataAutoTrackHelper.trackViewOnClick(v)
						return
					}
					// Timer ticks come on a background thread, so UI changes are posted to the
					// view's handler, and a detached view (null handler) skips them. The first
					// tick runs at once and shows 60 with the button disabled. The tick after the
					// one showing 1 re-enables it and resets the count to 60.
					mTimerRunning = true
					mTimerTask = object : TimerTask() {
						override fun run() {
							if (mTimerRunning) {
								handler?.post {
									if (mTimeCount > 0) {
										tv_send_verification?.text = "$mTimeCount S后重试"
										tv_send_verification?.isEnabled = false
										mTimeCount--
									} else {
										tv_send_verification?.text = "重新获取验证码"
										tv_send_verification?.isEnabled = true
										mTimeCount = 60
										mTimerRunning = false
									}
								}
							}
						}
					}
					// Stop any earlier countdown so only one timer ticks
					mTimer?.cancel()
					// Each send gets a fresh Timer; the earlier one was cancelled just above.
					mTimer = Timer()
					mTimer?.schedule(mTimerTask, 0, 1000)
					// Verify mode asks for a code without using the typed number; every other mode
					// sends the typed number with the current country code.
					et_phone?.text?.toString()?.let {
						if (captchaType == TYPE_VERIFY_ACCOUNT) {
							sendChangePhoneCode()
						} else {
							sendVerification(it, mCountryCode)
						}
					}
				} else {
					showToast("手机号格式错误")
				}
			}
			R.id.btn_login -> {
				val phone = et_phone?.text?.toString() ?: ""
				val captcha = et_verification?.text?.toString() ?: ""
				if (mCheckPrivacy) {
					if (!PrivacyUtils.getPrivacyChecked()) {
						showToast("请同意服务条款")
						SensorsDataAutoTrackHelper.trackViewOnClick(v)
						return
					}
				}
				// Only emptiness is checked here; length rules are enforced through the button's
				// enabled state.
				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(captcha)) {
					if (!NetworkUtils.isConnected()) {
						showToast("网络连接失败，请检查网络设置")
						SensorsDataAutoTrackHelper.trackViewOnClick(v)
						return
					}
					// Bind and change both call bindPhone. TYPE_UPDATE_PASSWORD has no branch, so
					// submit in that mode only records the click.
					when (captchaType) {
						TYPE_SIGUP -> {
							thirdSignUp(reserveCode, phone, captcha, mCountryCode)
						}
						TYPE_BIND_PHONE -> {
							bindPhone(phone, captcha, mCountryCode)
						}
						TYPE_LOGIN -> {
							login(phone, captcha, mCountryCode)
						}
						TYPE_VERIFY_ACCOUNT -> {
							onAccountVerifyListener?.invoke(captcha)
						}
						TYPE_CHANGE_PHONE -> {
							bindPhone(phone, captcha, mCountryCode)
						}
					}
				} else {
					showToast("请输入手机号和验证码")
				}
			}

		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v)
	}

	@SuppressLint("CheckResult")
	private fun sendVerification(phone: String, code: String) {
		// Chains two requests: the phone-token response supplies the token for sendVerification,
		// so the code request runs only after the token request emits a result.
		UserRepository.getInstance().getPhoneToken(phone, code).flatMap {
			val token: String = it.data
			UserRepository.getInstance().sendVerification(
				phone,
				token,
				code,
				getHttpCaptchaType(captchaType)
			)
		}.compose(Transformer.switchSchedulers()).subscribe(
			PhoneLoginLayoutVerificationCodeObserver()
		)
	}

	private fun sendChangePhoneCode() {
		UserRepository.getInstance().sendChangePhoneCode().compose(Transformer.switchSchedulers()).subscribe(
			PhoneLoginLayoutChangePhoneCodeObserver()
		)

	}


	@SuppressLint("CheckResult")
	private fun login(phone: String, captcha: String, countryCode: String) {
		UserRepository.getInstance().loginPure(phone, captcha, countryCode, "")
			.compose(Transformer.switchSchedulers()).subscribe(object : DataObserver<LoginBean>() {
				// Stores user and baby first. Only isBindWechat == false (not null) posts the ad
				// event before finishLogin and the bind-WeChat event after it.
				override fun onSuccess(loginBean: LoginBean) {
					AccountManager.getInstance().setUser(loginBean.user)
					AccountManager.getInstance().setBaby(loginBean.baby)
					val isNewUser = loginBean.user.isBindWechat == false
					if(isNewUser){
						LiveEventBus.get<Any>("event_to_show_ad").post(true)
					}
					fragment?.finishLogin()
					if (loginBean.user.isBindWechat == false){
						LiveEventBus.get<Any>("event_to_bind_wechat").post(true)
					}
				}

				override fun onError(errorMsg: String) {
					showToast(errorMsg)
				}
			})
	}

	@SuppressLint("CheckResult")
	private fun thirdSignUp(reserveCode: String, phone: String, captcha: String, countryCode: String) {
		UserRepository.getInstance().thirdSignUp(reserveCode, phone, captcha, countryCode)
			.compose(Transformer.switchSchedulers()).subscribe(object : DataObserver<LoginBean>() {
				override fun onSuccess(loginBean: LoginBean) {
					// An empty tip means sign-up completed. A non-empty tip makes the user choose
					// between this phone's account and another number.
					if (TextUtils.isEmpty(loginBean.tip)) {
						AccountManager.getInstance().setUser(loginBean.user)
						AccountManager.getInstance().setBaby(loginBean.baby)
						fragment?.finishLogin()
					} else {
						showSwitchAccountDialog(loginBean)
					}
				}

				override fun onError(errorMsg: String) {
					showToast(errorMsg)
				}
			})
	}


	@SuppressLint("CheckResult")
	private fun bindPhone(phone: String, captcha: String, countryCode: String) {
		UserRepository.getInstance().bindPhone(phone, captcha, countryCode)
			.compose(Transformer.switchSchedulers()).subscribe(object : DataObserver<BindPhoneBean>() {
				// Updates the cached user's phone to the number as typed, saves it, then leaves
				// the screen.
				override fun onSuccess(bindPhoneBean: BindPhoneBean) {
					AccountManager.getInstance().getUser()?.let {
						it.phone = phone
						AccountManager.getInstance().setUser(it)
					}
					fragment?.onBackPressedSupport()
				}

				override fun onError(errorMsg: String) {
					showToast(errorMsg)
				}
			})
	}


	private fun showSwitchAccountDialog(loginBean: LoginBean) {
		// Needs an Activity context, otherwise it returns without showing anything. "Use phone"
		// logs in with the returned account. "Other phone" clears both fields, which resets
		// readiness through the watchers.
		val dialog = CorePopDialog.Builder(context as? Activity ?: return)
			.titleText("手机号已绑定其它账号，是否使用此手机号登录？")
			.positiveText("使用手机号登录")
			.negativeText("绑定其它手机号")
			.positiveListener {
				AccountManager.getInstance().setUser(loginBean.user)
				AccountManager.getInstance().setBaby(loginBean.baby)
				fragment?.finishLogin()
				SensorsDataAutoTrackHelper.trackViewOnClick(it)
			}
			.negativeListener {
				et_phone?.setText("")
				et_verification?.setText("")
				SensorsDataAutoTrackHelper.trackViewOnClick(it)
			}
			.build()
		// Back press and outside taps are both disabled, so the user must pick one of the two
		// buttons.
		XPopup.Builder(context ?: return)
			.dismissOnBackPressed(false) //按返回键是否关闭弹窗
			.dismissOnTouchOutside(false) //点击外部是否关闭弹窗
			.asCustom(dialog).show()
	}

	private fun isChinesePhone() = "86" == mCountryCode


	fun setCheckPrivacy(isCheck: Boolean) {
		mCheckPrivacy = isCheck
	}

	/**
	 * Maps the UI mode to the server's code type. Login and verify-account fall through to
	 * "LOGIN", and change and bind share "UPDATE_PHONE".
	 */
	private fun getHttpCaptchaType(type: Int): String {
		return when (type) {
			TYPE_SIGUP -> "SIGNUP"
			TYPE_UPDATE_PASSWORD -> "UPDATE_PASSWORD"
			TYPE_CHANGE_PHONE, TYPE_BIND_PHONE -> "UPDATE_PHONE"
			else -> "LOGIN"
		}
	}

	/**
	 * The TYPE values are what captchaType accepts. BUS_KEY_COUNTRY_CODE is the LiveEventBus
	 * channel that carries the chosen dialing code.
	 */
	companion object {
		const val TYPE_SIGUP = 0
		const val TYPE_BIND_PHONE = 1
		const val TYPE_LOGIN = 2
		const val TYPE_UPDATE_PASSWORD = 3
		const val TYPE_VERIFY_ACCOUNT = 4
		const val TYPE_CHANGE_PHONE = 5
		const val BUS_KEY_COUNTRY_CODE = "BUS_KEY_COUNTRY_CODE"
		const val BUNDLE_KEY_COUNTRY_CODE = "BUNDLE_KEY_COUNTRY_CODE"
		const val BUNDLE_KEY_CAPTCHA = "BUNDLE_KEY_CAPTCHA"
		const val BUNDLE_KEY_PHONE = "BUNDLE_KEY_PHONE"
		const val BUNDLE_KEY_FROM = "key_from"
	}
}
