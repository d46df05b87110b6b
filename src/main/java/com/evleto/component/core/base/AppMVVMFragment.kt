/*
 * Base fragment for screens with a shared title bar, status-bar immersion and an optional media
 * player. It overrides BaseStateFragment hooks: initTitleBarViews finds the title-bar views in
 * mRootView by fixed ids, wires the back button and shows getTitle(), while initTitleBar pads the
 * bar below the status bar. Lifecycle and visibility events are forwarded to a
 * SimpleImmersionProxy, and the player is stopped on stop and released on destroy. Whenever the
 * fragment becomes visible it checks, after 500 ms, for pending LinkedME parameters and navigates
 * with them.
 */
package com.evleto.component.core.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.musicplayer.player.SongCoursePlayer
import com.evleto.component.core.sdk.linkpage.LinkNavUtil
import com.evleto.general.core.extensions.getColorCompat
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.leaf.library.StatusBarUtil
import com.microquation.linkedme.android.LinkedME
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

abstract class AppMVVMFragment : BaseStateFragment(), SimpleImmersionOwner {
    protected var mTitleView: View? = null
    protected var mTitleBackBtn: ImageView? = null
    protected var mTitleTextView: TextView? = null
    protected var mTitleRight1ImageView: ImageView? = null
    private var loadingDialog: QMUITipDialog? = null
    /**
     * Created lazily with this fragment as its owner, so it can call back immersionBarEnabled and
     * initImmersionBar.
     */
    private val immersionProxy by lazy {
        SimpleImmersionProxy(this)
    }

    abstract fun getTitle(): String?


    override fun initTitleBar() {
        // Does nothing when the layout has no title_bar view.
        mTitleView?.let {
            StatusBarUtil.setPaddingTop(context, it)
        }
    }

    private fun hideTitleBar() {
        mTitleView?.visibility = View.GONE
    }

    fun hideBackBtn() {
        mTitleBackBtn?.visibility = View.GONE
    }

    fun setTitle(title: String?) {
        mTitleTextView?.text = title
    }

    /**
     * Default null makes the stop and release calls in onStop and onDestroy no-ops; subclasses
     * override to supply their player.
     */
    open val player: SongCoursePlayer?
        get() = null

    fun setTitleBackgroundColor(color: Int) {
        mTitleView?.setBackgroundColor(getColorCompat(color))
    }

    override fun initTitleBarViews() {
        // Each lookup yields null if mRootView is null or the layout lacks that id, and the title
        // setters then do nothing.
        mTitleView = mRootView?.findViewById(com.evleto.component.core.R.id.title_bar)
        mTitleTextView = mRootView?.findViewById(com.evleto.component.core.R.id.title_bar_title)
        mTitleBackBtn = mRootView?.findViewById(com.evleto.component.core.R.id.title_bar_back)
        mTitleRight1ImageView =
            mRootView?.findViewById(com.evleto.component.core.R.id.title_bar_right_icon_1)

        mTitleBackBtn?.setNoFastClick(300L) {
            onBackPressedSupport()
        }
        // A null title leaves the title view empty.
        setTitle(getTitle())
    }

    private var backSupportListener: (() -> Boolean)? = null

    fun setOnBackPressedListener(backSupportListener: () -> Boolean) {
        this.backSupportListener = backSupportListener
    }

    override fun onBackPressedSupport(): Boolean {
        // A listener returning true consumes the back press and skips default handling; false or
        // no listener falls through to super.
        if (backSupportListener?.invoke() == true) {
            return true
        }
        return super.onBackPressedSupport()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        immersionProxy.onActivityCreated(savedInstanceState)
    }


    override fun onStop() {
        super.onStop()
        // Runs on every onStop, so playback halts whenever the fragment leaves the foreground.
        player?.stopPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionProxy.onDestroy()
        // Release comes last, after super.onDestroy and the proxy cleanup.
        player?.release()
    }

    /**
     * 当前 Fragment 是否支持状态栏着色，默认使用，如果不使用，请重写返回 false 即可
     *
     * @return boolean
     */
    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * 生命周期，监听fragment被切换至前台
     *
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        immersionProxy.setUserVisibleHint(true)
        // Repeats on every return to the foreground, not only the first.
        linkPageNavTo()
    }

    open fun linkPageNavTo() {
        // Delayed 500 ms on the root view's handler; if mRootView is null nothing is scheduled.
        mRootView?.postDelayed({
            // Any null along the chain skips navigation; otherwise it happens whenever LinkedME
            // still holds control params at that moment.
            LinkedME.getInstance()?.linkProperties?.controlParams?.let {
                LinkNavUtil.getInstance().nav(this@AppMVVMFragment, it)
            }
        }, 500)
    }

    /**
     * Left empty, so no bar styling is applied here; subclasses can override it.
     */
    override fun initImmersionBar() {
    }

    /**
     * 生命周期，监听fragment被切换至后台
     *
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        immersionProxy.setUserVisibleHint(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        immersionProxy.onHiddenChanged(hidden)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        immersionProxy.onConfigurationChanged(newConfig)
    }
}
