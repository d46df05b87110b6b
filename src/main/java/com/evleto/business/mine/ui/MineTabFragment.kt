/*
 * Fills the Mine tab from MineTabViewModel LiveData and routes each tapped entry to its page. Data
 * is fetched only while logged in: through updateData on first load, on each return to visibility
 * and on a login event. A logout or login-limit event resets the views to a logged-out look
 * through showLoggedOut. Observers write straight into views found by id. The bind flags held in
 * the view model also decide whether the bind entries open a page, and the web entries need a
 * login and get the user token appended.
 */
package com.evleto.business.mine.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import com.evleto.business.mine.R
import com.evleto.business.mine.ui.coins.CoinFragment
import com.evleto.business.mine.ui.collections.CollectionsFragment
import com.evleto.business.mine.ui.coupon.CouponFragment
import com.evleto.business.mine.ui.coupon.CouponHelper
import com.evleto.business.mine.ui.message.MessageFragment
import com.evleto.business.mine.ui.money.MoneyFragment
import com.evleto.business.mine.ui.records.RecordFragment
import com.evleto.business.mine.ui.resource.ExpandResourceFragment
import com.evleto.business.mine.ui.setting.SettingFragment
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.constant.AppConstant
import com.evleto.component.core.constant.RouteTable
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.helper.ParentControlHelper
import com.evleto.component.core.webview.WebViewManager
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.urlFormat
import com.evleto.general.imageloader.extensions.loadCircleImage
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * “我的” Tab：宝贝卡片、喵币与钻石、绑定状态、未读消息红点、赠课、拓展资源入口、物流/地址页，以及各个子页面的入口
 */
class MineTabFragment : AppMVVMFragment(), View.OnClickListener {

    val mViewModel: MineTabViewModel by createViewModelLazy(
        MineTabViewModel::class,
        MineTabFragmentViewModelStoreProducer(MineTabFragmentOwnerProducer(this))
    )

    override fun getLayoutId() = R.layout.mine_fragment_mine_tab

    override fun getTitle(): String? = null

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun useCustomLayout(): Boolean = true

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {}

    override fun initView() {
        // All sixteen ids share this fragment as their click listener, and onClick tells them
        // apart by id, so a new entry needs both an id here and a branch there.
        intArrayOf(
            R.id.cl_mine_baby_card, R.id.ll_mine_coin, R.id.ll_mine_gem, R.id.tv_mine_bind_wechat,
            R.id.tv_mine_bind_phone, R.id.fl_mine_message, R.id.nav_mine_money, R.id.nav_mine_records,
            R.id.nav_mine_collections, R.id.nav_mine_coupon, R.id.nav_mine_teacher, R.id.nav_mine_expand_resource,
            R.id.nav_mine_gift_course, R.id.nav_mine_express, R.id.nav_mine_address, R.id.nav_mine_setting
        ).forEach { requireView().findViewById<View>(it).setOnClickListener(this) }
        // Starts from the logged-out look; showLoggedOut returns at once when already logged in,
        // leaving the views for the fetched data.
        showLoggedOut()
    }

    override fun initViewObservable() {
        mViewModel.coinCount.observe(this) { text(R.id.tv_mine_coin_count).text = it }
        mViewModel.gem.observe(this) { text(R.id.tv_mine_gem_count).text = it }
        mViewModel.hadBindWechat.observe(this) {
            text(R.id.tv_mine_bind_wechat).text = if (it) "已绑定微信" else "绑定微信"
        }
        mViewModel.hadBindPhone.observe(this) {
            text(R.id.tv_mine_bind_phone).text = if (it) "已绑定手机" else "绑定手机"
        }
        mViewModel.unReadCount.observe(this) {
            // A count above zero shows the red dot and also posts true on EVENT_MESSAGE_UNREAD for
            // any observer of that key.
            val unread = it > 0
            requireView().findViewById<View>(R.id.v_mine_message_dot).visibility = if (unread) View.VISIBLE else View.GONE
            LiveEventBus.get("EVENT_MESSAGE_UNREAD", Boolean::class.java).post(unread)
        }
        mViewModel.isExistGiftCourse.observe(this) { show(R.id.nav_mine_gift_course, it) }
        mViewModel.resourceAccessible.observe(this) { show(R.id.nav_mine_expand_resource, it) }
        // The express and address entries appear only when the view model holds a non-empty url,
        // which is the same check openPage makes before opening.
        mViewModel.expressUrl.observe(this) { show(R.id.nav_mine_express, !it.isNullOrEmpty()) }
        mViewModel.addressUrl.observe(this) { show(R.id.nav_mine_address, !it.isNullOrEmpty()) }
        mViewModel.babyInfo.observe(this) { baby ->
            text(R.id.tv_mine_baby_name).text = baby.nickname ?: ""
            // As with the name, a null age shows as empty text.
            text(R.id.tv_mine_baby_age).text = baby.ageStr ?: ""
            requireView().findViewById<ImageView>(R.id.iv_mine_baby_avatar).loadCircleImage(baby.avatar)
        }
        // A true login event fetches again, and false resets the views to the logged-out look.
        LiveEventBus.get("EVENT_LOG_IN_OR_OUT", Boolean::class.java).observe(this) { login ->
            if (login) updateData() else showLoggedOut()
        }
        // 登录设备超限被踢下线，同退出登录
        LiveEventBus.get<Any>(AppConstant.KEY_LOGIN_LIMIT).observe(this) { showLoggedOut() }
    }

    override fun loadData() {
        updateData()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        updateData()
    }

    /** 已登录时重新拉取账户信息 */
    fun updateData() {
        if (AccountManager.getInstance().isLogin) {
            MineTabFragmentFetchData.invoke(this)
        }
    }

    private fun showLoggedOut() {
        // This guard keeps the views from being wiped while a user is logged in, for example when
        // initView calls this after login.
        if (AccountManager.getInstance().isLogin) return
        text(R.id.tv_mine_baby_name).text = "点击登录"
        text(R.id.tv_mine_baby_age).text = ""
        text(R.id.tv_mine_coin_count).text = "0"
        text(R.id.tv_mine_gem_count).text = "0"
        // The bind flags are reset in the view model, not only in the text, because onClick reads
        // them; their observers then reset the labels.
        mViewModel.hadBindWechat.value = false
        mViewModel.hadBindPhone.value = false
        requireView().findViewById<View>(R.id.v_mine_message_dot).visibility = View.GONE
        show(R.id.nav_mine_gift_course, false)
        show(R.id.nav_mine_expand_resource, false)
        show(R.id.nav_mine_express, false)
        show(R.id.nav_mine_address, false)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cl_mine_baby_card -> navigateFragment("/user/modifyBabyInfo")
            R.id.ll_mine_coin, R.id.ll_mine_gem -> navigateFragment(CoinFragment())
            // The bind pages open whenever the flag is not true, so a null flag, before any data
            // arrives, still opens the page.
            R.id.tv_mine_bind_wechat -> if (mViewModel.hadBindWechat.value != true) navigateFragment("/user/bindWeChat")
            // 与账号绑定页相同：bindType 1 为绑定手机号
            R.id.tv_mine_bind_phone -> if (mViewModel.hadBindPhone.value != true)
                navigateFragment("/user/bindPhone", bundle = Bundle().apply { putInt("bindType", 1) })
            R.id.fl_mine_message -> navigateFragment(MessageFragment())
            R.id.nav_mine_money -> navigateFragment(MoneyFragment())
            R.id.nav_mine_records -> navigateFragment(RecordFragment())
            R.id.nav_mine_collections -> navigateFragment(CollectionsFragment())
            R.id.nav_mine_coupon -> navigateFragment(
                CouponFragment(), bundle = Bundle().apply { putString("coupon_status", CouponHelper.COUPON_VALID_PARAM) }
            )
            R.id.nav_mine_teacher -> navigateFragment(RouteTable.Mine.MINE_TEACHER)
            R.id.nav_mine_expand_resource -> navigateFragment(ExpandResourceFragment())
            // This entry opens no page; when checkNeedLogin returns false it posts on
            // EVENT_SWITCH_TO_CLASS for its observer to act on.
            R.id.nav_mine_gift_course -> if (!checkNeedLogin()) LiveEventBus.get<Any>("EVENT_SWITCH_TO_CLASS").post(true)
            R.id.nav_mine_express -> openPage(mViewModel.expressUrl.value)
            R.id.nav_mine_address -> openPage(mViewModel.addressUrl.value)
            R.id.nav_mine_setting -> {
                // 家长控制打开时先验证，验证通过再进入设置
                val verifying = context?.let {
                    ParentControlHelper.needVerify(it) { ok -> if (ok) navigateFragment(SettingFragment(), false) }
                }
                // A null context or a false result from needVerify opens settings at once; only a
                // true result waits for the callback to report success.
                if (verifying != true) navigateFragment(SettingFragment(), false)
            }
        }
    }

    private fun openPage(url: String?) {
        // An empty url returns quietly; otherwise checkNeedLogin runs, and only a false result
        // goes on to open the page.
        if (url.isNullOrEmpty() || checkNeedLogin()) return
        // urlFormat adds the account token as the userToken parameter; without a context nothing
        // opens.
        context?.let { WebViewManager.startWebActivity(it, url.urlFormat("userToken", AccountManager.getInstance().token)) }
    }

    /**
     * text and show call requireView, which throws when the fragment has no view, so they must
     * only run while its view exists.
     */
    private fun text(id: Int): TextView = requireView().findViewById(id)

    private fun show(id: Int, visible: Boolean) {
        requireView().findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
