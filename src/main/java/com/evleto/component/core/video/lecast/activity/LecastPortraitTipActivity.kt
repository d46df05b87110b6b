/*
 * Shows a portrait screen that finds cast receivers on the local network and lists them so the
 * user can pick one. onCreate builds the list and click handlers, then asks for phone-state and
 * storage permissions. Once they are granted, either then or on a later onResume, initLecast
 * starts the SDK or discovery once per instance. Discovery progress comes back through
 * onStateChanged, which switches between the discovering, result and empty views. Picking a device
 * or a connected notice finishes this screen and opens LecastConnectingActivity.
 */
package com.evleto.component.core.video.lecast.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.evleto.component.core.R
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.video.lecast.LecastManager
import com.evleto.component.core.video.lecast.LecastStateCallback
import com.evleto.component.core.video.lecast.adapter.LecastPortraitServiceInfoAdapter
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.BaseFragmentActivity
import com.evleto.general.core.utils.ContextUtil
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.core_layout_lecat_tip_portrait.*
import java.util.concurrent.CopyOnWriteArrayList

class LecastPortraitTipActivity : BaseFragmentActivity(), LecastStateCallback {

    private var rxPermission: RxPermissions? = null
    /**
     * Holds a copy of the latest discovery result; it is cleared and refilled on each non-empty
     * result before being handed to the adapter.
     */
    private val devicesList: CopyOnWriteArrayList<LelinkServiceInfo> = CopyOnWriteArrayList()
    private val permissons: Array<String> = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private var denyMessage = "波比星球请求获取存储权限和设备信息权限用于视频投屏。请在【设置-应用-波比星球-权限管理】中开启存储权限，以正常使用波比星球。"
    private var defaultMessage = "请确保手机与电视连接同一个WiFi"
    private var mAdapter: LecastPortraitServiceInfoAdapter? = null
    /**
     * Set by the first initLecast call, so the grant callback and each onResume do not register
     * callbacks or start discovery again.
     */
    private var isInit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_layout_lecat_tip_portrait)
        initStatusBar()
        //初始化页面
        initView()
        //事件处理
        initEvent()
        //sdk初始化
        requestPermission()
    }

    /**
     * 初始化view
     */
    private fun initView() {
        mAdapter = LecastPortraitServiceInfoAdapter()
        recyclerView_devices.adapter = mAdapter
        // The chosen device is stored in LecastManager, then finish stops discovery and clears
        // this screen's callbacks before the connecting screen starts.
        mAdapter?.setOnItemListener { info ->
            mAdapter?.setSelectDevice(info)
            LecastManager.setCurrentServiceInfo(info)
            finish()
            val intent = Intent(this, LecastConnectingActivity::class.java)
            startActivity(intent)
        }
        recyclerView_devices.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView_devices.isNestedScrollingEnabled = false
    }

    /**
     * 事件处理
     */
    private fun initEvent() {
        rel_search?.setNoFastClick {
            research()
        }
        title_bar_back?.setNoFastClick { onBackPressedSupport() }
    }

    /**
     * 初始化数据
     */
    override fun onResume() {
        super.onResume()
        // Covers permissions granted outside this screen while it was paused; isInit keeps this
        // from repeating setup.
        if (checkPermissions()) {
            initLecast()
        }
    }

    /**
     * Creates RxPermissions on first use and returns true only when every checked permission is
     * already granted.
     */
    private fun checkPermissions(): Boolean {
        if (rxPermission == null) {
            rxPermission = RxPermissions(this)
        }
        return rxPermission?.isGranted(Manifest.permission.READ_PHONE_STATE) == true &&
                rxPermission?.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) == true &&
                rxPermission?.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) == true
    }

    private fun requestPermission() {
        // A grant starts the SDK. A denial writes denyMessage into the status text, and research
        // later uses that text as the marker to ask again.
        PermissionUtil.checkGranted(permissons, this, "波比星球想要获取设备信息和存储读写权限，用于视频投屏。",
            denyMessage,
            grantCallback = {
                // 初始化lecast
                initLecast()
            }, deniedCallback = {
                showEmptyResult(denyMessage)
            }, cancelCallback = {
            })
    }

    /**
     * sdk初始化并set监听器
     */
    private fun initLecast() {
        // 防止重复初始化
        if (isInit) {
            return
        }
        isInit = true
        tv_discovering.text = defaultMessage
        showDiscovering()
        LecastManager.setLelinkFoundConnectedCallback {
            finish()
            val intent = Intent(this, LecastConnectingActivity::class.java)
            startActivity(intent)
        }
        // On first init the activity is passed to initLecastSdk, and discovery starts from
        // onStateChanged on INIT_SUCCESS. When the SDK is already up, the callback is registered
        // here and discovery starts at once.
        if (!LecastManager.isSDKInit()) {
            val contextApp = ContextUtil.getInstance().getContext()
            LecastManager.initLecastSdk(contextApp, this, null)
        } else {
            LecastManager.setLecastStateCallback(this)
            LecastManager.startDiscover()
        }
    }

    private fun research() {
        // The status text equals denyMessage only after a denial, so the search button asks for
        // permissions again instead of searching without them.
        if (tv_discovering?.text?.toString() == denyMessage) {
            requestPermission()
            return
        }
        showDiscovering()
        LecastManager.startDiscover()
    }

    override fun onStateChanged(
        state: Int,
        msg: String?,
        list: List<LelinkServiceInfo>?,
        extraCode: Int?,
        extraInfo: Any?
    ) {
        when (state) {
            LecastStateCallback.INIT_SUCCESS -> {
                LecastManager.startDiscover()
            }
            LecastStateCallback.DISCOVERING -> {
                showDiscovering()
            }
            // A null list leaves the current view as it is; an empty list falls through to the
            // no-device tip in showResult.
            LecastStateCallback.DISCOVER_SUCCESS -> {
                if (list != null) {
                    showResult(list)
                }
            }
            LecastStateCallback.DISCOVER_FAIL -> {
                showEmptyResult()
            }
            else -> {
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg, true)
                }
            }
        }
    }

    private fun showDiscovering() {
        rel_search.visibility = View.GONE
        tv_discovering.visibility = View.VISIBLE
        tv_discovering.text = getString(R.string.core_lecast_discovering)
        tv_not_discovered.visibility = View.GONE
        recyclerView_devices.visibility = View.GONE
    }

    private fun showResult(result: List<LelinkServiceInfo>) {
        rel_search.visibility = View.VISIBLE
        tv_discovering.visibility = View.GONE
        recyclerView_devices.visibility = View.VISIBLE
        if (result.isEmpty()) {
            showEmptyResult()
        } else {
            devicesList.clear()
            devicesList.addAll(result)
            mAdapter?.setData(devicesList)
        }
    }

    /**
     * Defaults to the no-device string; the denial path passes denyMessage instead, and both keep
     * the search button visible so the user can retry.
     */
    private fun showEmptyResult(errorTip: String = getString(R.string.core_lecast_no_device)) {
        rel_search.visibility = View.VISIBLE
        tv_discovering.visibility = View.VISIBLE
        tv_discovering.text = errorTip
        tv_not_discovered.visibility = View.VISIBLE
        recyclerView_devices.visibility = View.GONE
    }

    /**
     * 关闭页面并停止搜索
     */
    override fun finish() {
        super.finish()
        // Detaching the state and connected callbacks keeps LecastManager from calling back into a
        // finished activity.
        LecastManager.setLecastStateCallback(null)
        LecastManager.stopDiscover()
        LecastManager.setLelinkFoundConnectedCallback(null)
    }
}
