/*
 * Shows a full-screen landscape panel that lists screen-casting receivers found on the network and
 * lets the user pick one. On creation it sizes the window to the real display, builds the device
 * list, reads the caller tag from the intent and asks for phone-state and storage permissions.
 * Once they are granted, whether by the request callback or later in onResume, initLecast starts
 * or reuses the casting SDK and begins discovery. Discovery states arrive through onStateChanged,
 * which switches between the loading, result and empty views. Every exit goes through finish,
 * which detaches this screen from LecastManager and stops discovery.
 */
package com.evleto.component.core.video.lecast.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.evleto.component.core.R
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.extensions.fullScreen
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.video.lecast.LecastItemDecoration
import com.evleto.component.core.video.lecast.LecastManager
import com.evleto.component.core.video.lecast.LecastStateCallback
import com.evleto.component.core.video.lecast.adapter.LecastServiceInfoAdapter
import com.evleto.component.core.webview.WebViewManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.extensions.runOnUi
import com.evleto.general.core.utils.ContextUtil
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.tbruyelle.rxpermissions2.RxPermissions

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.android.synthetic.main.core_layout_lecast_tip_landscape.*
import me.jessyan.autosize.AutoSizeCompat

class LecastLandscapeTipActivity : FragmentActivity(), LecastStateCallback {

    private var mAdapter: LecastServiceInfoAdapter? = null
    private var rxPermission: RxPermissions? = null
    /**
     * Both the permission-grant callback and onResume can call initLecast, and this flag makes
     * only the first call do anything for this activity instance.
     */
    private var isInit = false
    /**
     * The adapter holds this list by reference. showResult clears and refills it in place, then
     * calls notifyDataSetChanged so the adapter shows the new results.
     */
    private var mDatas = CopyOnWriteArrayList<LelinkServiceInfo>()
    private val permissons = arrayOf(Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Besides being shown to the user, this text acts as a marker: research compares the empty-tip
     * text with it to choose between asking for permissions again and rediscovering.
     */
    private var denyMessage = "波比星球请求获取存储权限和设备信息权限用于视频投屏。请在【设置-应用-波比星球-权限管理】中开启存储权限，以正常使用波比星球。"
    private var defaultMessage = "请确保手机与电视连接同一个WiFi"
    /**
     * Empty when the intent has no extra. When it equals FROM_LECAST_CONNECTING, tapping a device
     * returns a result instead of opening another connecting screen.
     */
    private var from = ""

    companion object{
        /**
         * The value under this key is "device" after a device switch from the connecting flow, and
         * an empty string when the panel is simply dismissed.
         */
        const val KEY_RESULT_EXTRA = "result"
        const val FROM_EXTRA = "from"
        const val FROM_LECAST_CONNECTING = "LecastConnectingActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Landscape is forced on every API level except 26, and it is set before super.onCreate
        // runs.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_layout_lecast_tip_landscape)
        fullScreen()

        initView()
        initData()

        initEvent()
        // The permission request comes last so the empty-tip views it may update are already
        // inflated.
        requestPermission()
    }

    private fun initData() {
        from = intent?.getStringExtra(FROM_EXTRA)?:""
    }

    private fun initView() {
        initSize()
        mAdapter = LecastServiceInfoAdapter(mDatas).apply {
            // The tapped receiver is stored in LecastManager before this screen closes, so
            // whatever screen follows works with that device.
            setOnItemListener { it, _ ->
                LecastManager.setCurrentServiceInfo(it)
                if (from != FROM_LECAST_CONNECTING){
                    selectDevice()
                } else {
                    changeDeviceExtra()
                }
            }
        }
        rv_lecast.adapter = mAdapter
        rv_lecast.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_lecast.addItemDecoration(LecastItemDecoration(dp2px(13f), false))
    }

    /**
     * 切换设备
     */
    private fun changeDeviceExtra() {
        val intent = Intent()
        intent.putExtra(KEY_RESULT_EXTRA,"device")
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    /**
     * 正常选择设备
     */
    private fun normalDeviceExtra() {
        val intent = Intent()
        intent.putExtra(KEY_RESULT_EXTRA,"")
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    /**
     * 点击设备，选择设备
     */
    private fun selectDevice() {
        // finish runs first, so its cleanup stops discovery and clears the callbacks before the
        // connecting screen starts.
        finish()
        startActivity(Intent(this, LecastConnectingActivity::class.java))
    }

    private fun initEvent() {
        iv_lecast_help.setOnClickListener {
            WebViewManager.startWebActivity(it.context,H5Constant.getLecastVideoHelp(),"投屏帮助")
        }
        iv_lecast_refresh.setOnClickListener { research() }
        iv_lecast_back.setOnClickListener { normalDeviceExtra() }
        // A tap outside the content closes the panel just like back. rl_content consumes its own
        // touches, so taps inside it never reach rl_root.
        rl_root.setOnClickListener {
            normalDeviceExtra()
        }
        rl_content.setOnTouchListener { _, event ->
            //屏蔽点击视图事件
            true
        }
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // Density is recomputed against a height of 375 before each view is inflated, so layout
        // sizes scale with the landscape screen height.
        AutoSizeCompat.autoConvertDensityBaseOnHeight(getResources(), 375f);
        return super.onCreateView(name, context, attrs)
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // Every resource lookup also schedules the same density conversion through runOnUi.
        runOnUi {
            AutoSizeCompat.autoConvertDensityBaseOnHeight(resources,375f)
        }
        return resources
    }

    override fun onResume() {
        super.onResume()
        // This covers coming back from system settings with the permissions now granted. isInit
        // makes a repeated call harmless.
        if (checkPermissions()){
            initLecast()
        }
    }

    override fun onBackPressed() {
        normalDeviceExtra()
    }

    private fun checkPermissions(): Boolean {
        if (rxPermission == null) {
            rxPermission = RxPermissions(this)
        }
        rxPermission?.let {
            return it.isGranted(Manifest.permission.READ_PHONE_STATE)
                    && it.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && it.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        return false
    }

    private fun requestPermission() {
        // The first lambda restores full screen and puts denyMessage in the empty view, which lets
        // the refresh button request permissions again. The second only restores full screen, and
        // the last restores it and starts casting.
        PermissionUtil.checkGranted(permissons, this,
            "波比星球想要获取设备信息和存储读写权限，用于视频投屏。",
            denyMessage,
            "去设置",
            "取消",
            null,
            null,
            {
                fullScreen()
                showEmptyResult(denyMessage)
            },{
                fullScreen()
            },{
                fullScreen()
                initLecast()
            }
        )
    }

    private fun initLecast() {
        if (isInit) {
            return
        } else {
            isInit = true
        }
        tv_empty_tip.text = defaultMessage
        showDiscovering()
        // When LecastManager reports a connected receiver, this panel closes and the connecting
        // screen opens.
        LecastManager.setLelinkFoundConnectedCallback { _ ->
            finish()
            val intent = Intent(this, LecastConnectingActivity::class.java)
            startActivity(intent)
        }
        // On first use the SDK is initialised with this activity as an argument, and discovery
        // starts from INIT_SUCCESS in onStateChanged. Otherwise this activity is registered again
        // as the callback and discovery starts at once.
        if (!LecastManager.isSDKInit()) {
            LecastManager.initLecastSdk(ContextUtil.getInstance().context, this, null)
        } else {
            LecastManager.setLecastStateCallback(this)
            LecastManager.startDiscover()
        }
    }

    private fun initSize() {
        val dialog = window
        // On API 17 and above the sizes come from getRealSize, so the window spans the whole
        // physical display, including the system bar areas.
        dialog.attributes.height = getScreenHeight()
        dialog.attributes.width = getScreenWidth()
    }

    private fun getScreenHeight(): Int {
        // Without a WindowManager this falls back to displayMetrics, and to 0 if those metrics are
        // null. getScreenWidth does the same for the width.
        var wm: WindowManager = getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                ?: return this.resources.displayMetrics?.heightPixels ?: 0
        val point = Point()
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(point)
        } else {
            wm.getDefaultDisplay().getSize(point)
        }
        return point.y
    }

    private fun getScreenWidth(): Int {
        var wm: WindowManager = getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                ?: return this.resources.displayMetrics?.widthPixels ?: 0
        val point = Point()
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(point)
        } else {
            wm.getDefaultDisplay().getSize(point)
        }
        return point.x
    }

    private fun research() {
        // denyMessage in the tip means the last permission request was denied, so refresh asks
        // again instead of starting discovery.
        if (tv_empty_tip?.text?.equals(denyMessage) == true){
            requestPermission()
            return
        }

        showDiscovering()
        LecastManager.startDiscover()
    }

    override fun finish() {
        // Every exit path (back, tap outside, device pick, connected callback) runs this cleanup,
        // so no callback from LecastManager reaches a finished activity. The panel then slides out
        // to the right.
        super.finish()
        LecastManager.setLecastStateCallback(null)
        LecastManager.stopDiscover()
        LecastManager.setLelinkFoundConnectedCallback(null)
        overridePendingTransition(0, R.anim.slide_right_out)
    }

    override fun onStateChanged(state: Int, msg: String?, list: List<LelinkServiceInfo>?, extraCode: Int?, extraInfo: Any?) {
        when (state) {
            LecastStateCallback.INIT_SUCCESS -> {
                LecastManager.startDiscover()
            }
            LecastStateCallback.DISCOVERING -> {
                showDiscovering()
            }
            LecastStateCallback.DISCOVER_SUCCESS -> {
                // A null list is ignored, which leaves the loading view showing.
                list?.let { showResult(it) }
            }
            LecastStateCallback.DISCOVER_FAIL -> {
                showEmptyResult()
            }
            else -> {
                // Any other state only shows msg as a toast, and only when msg is not empty.
                if (!TextUtils.isEmpty(msg)) {
                    msg?.showToast(true)
                }
            }
        }
    }

    private fun showDiscovering() {
        iv_lecast_refresh.visibility = View.GONE
        rel_lecast_loading.visibility = View.VISIBLE
        ll_lecast_empty.visibility = View.GONE
        ll_lecast_result.visibility = View.GONE
    }

    private fun showResult(result: List<LelinkServiceInfo>) {
        iv_lecast_refresh.visibility = View.VISIBLE
        rel_lecast_loading.visibility = View.GONE
        ll_lecast_empty.visibility = View.GONE
        ll_lecast_result.visibility = View.VISIBLE
        // An empty result switches to the empty view with the WiFi hint. The previous entries stay
        // in mDatas, hidden.
        if (result.isEmpty()) {
            showEmptyResult()
        } else {
            mDatas.clear()
            mDatas.addAll(result)
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The default text is the WiFi hint. Passing denyMessage gives the permission-denied form that
     * research recognises.
     */
    private fun showEmptyResult(errorTip: String? = defaultMessage) {
        iv_lecast_refresh.visibility = View.VISIBLE
        rel_lecast_loading.visibility = View.GONE
        ll_lecast_empty.visibility = View.VISIBLE
        ll_lecast_result.visibility = View.GONE
        tv_empty_tip.text = errorTip
    }
}
