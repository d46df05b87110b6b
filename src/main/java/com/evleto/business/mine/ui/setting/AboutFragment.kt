/*
 * Shows the about screen, whose two links open the terms-of-service and privacy-policy pages in a
 * web activity. In debug builds, the icon's touch listener records where a press starts and starts
 * a two-second timer. A release cancels the timer. If the timer fires and the last recorded touch
 * is within 10 pixels of the start on both axes, the debug page is pushed.
 */
package com.evleto.business.mine.ui.setting

import android.os.Bundle
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView

import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.webview.WebViewManager
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.cyvonex.appengine.utils.ApplicationHelper

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.math.abs

class AboutFragment : AppMVVMFragment() {

    /**
     * Hold time, in seconds, before the debug page opens.
     */
    private val INTERVAL_TIME_OUT = 2L
    /**
     * Pending hold timer; it stays set after firing or disposal, so check isDisposed rather than
     * null.
     */
    private var mDisposable: Disposable? = null
    private var mDownX = 0F
    private var mDownY = 0F
    /**
     * Position of the latest event the listener received; the timer callback reads these when it
     * fires.
     */
    private var x = 0F
    private var y = 0F

    override fun getLayoutId() = R.layout.mine_fragment_about

    override fun initTitleBar() {
        super.initTitleBar()
        setTitle("关于我们")
    }

    override fun getTitle(): String = "关于我们"

    /**
     * No view model is used, which is why loadData and initViewObservable stay empty.
     */
    override fun getViewModel(): BaseViewModel<*>? = null

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_mine_about_user_protocol).setOnClickListener {
            val termsOfService = H5Constant.termsOfService
            context?.let { WebViewManager.startWebActivity(it, termsOfService) }
        }
        requireView().findViewById<TextView>(R.id.tv_mine_about_privacy_policy).setOnClickListener {
            val privacyPolicy = H5Constant.privacyPolicy
            context?.let { WebViewManager.startWebActivity(it, privacyPolicy) }
        }
        if (ApplicationHelper.isDebug()) {
            // Long-pressing the icon for INTERVAL_TIME_OUT seconds opens the debug page
            requireView().findViewById<ImageView>(R.id.iv_about_icon).setOnTouchListener { _, event ->
                x = event.x
                y = event.y
                return@setOnTouchListener when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //此处赋值的目的是为判断ACTION_MOVE与ACTION_UP的滑动范围，避免一些无意义的滑动误操作。
                        mDownX = x
                        mDownY = y
                        //timer表示在2秒后会发送一个0L到观察者
                        mDisposable = Observable.timer(INTERVAL_TIME_OUT, TimeUnit.SECONDS)
                            .compose(Transformer.switchSchedulers())
                            .subscribe {
                                // Example: a press at (100, 100) with a last event at (105, 112)
                                // gives differY 12, which is over 10, so nothing opens.
                                val differX = abs(x - mDownX)
                                val differY = abs(y - mDownY)
                                if (differX > 10f || differY > 10f) {
                                    return@subscribe
                                }
                                navigateFragment(
                                    DebugFragment(),
                                    false)
                            }
                        // Returning false leaves the event unconsumed.
                        false
                    }
                    // A null disposable means no press has started the timer yet, so it takes the
                    // else branch; disposing stops the pending navigation.
                    MotionEvent.ACTION_UP -> if (mDisposable?.isDisposed == false) {
                        //没到达两秒就松手了，释放
                        mDisposable?.dispose()
                        false
                    } else {
                        //此if else语句没用，只是为了会return值
                        false
                    }
                    else -> false
                }
            }
        }
    }

    override fun loadData() {
    }

    override fun initViewObservable() {
    }
}
