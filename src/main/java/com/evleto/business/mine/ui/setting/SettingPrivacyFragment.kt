/*
 * Runs the privacy settings screen, with one switch each for camera, microphone, device info,
 * storage and notifications. onResume sets every switch from PermissionUtil or the stored
 * notification flag, then rebuilds refusePermissionResult from rationale checks. Each row's
 * CustomClickListener reads its switch to decide between openPermission and closePermission. For
 * the four runtime groups, opening requests the permissions and may send the user to the system
 * permission page, while closing can only confirm and then jump there. Notifications skip runtime
 * permissions: the stored flag and the push provider are switched together.
 */
package com.evleto.business.mine.ui.setting

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.providers.IPushProvider
import com.evleto.component.core.utils.NotificationUtils
import com.evleto.component.core.utils.PermissionPageUtils
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.utils.TypefaceUtil
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.component.core.widget.NoTouchSwitchButton
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.utils.KeyValueUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tbruyelle.rxpermissions2.RxPermissions

class SettingPrivacyFragment : AppMVVMFragment(), View.OnClickListener {

    /**
     * Type codes shared by CustomClickListener, openPermission, closePermission,
     * gotoPermissionPage and refusePermissionResult; TYPE_NOTIFICATION is never passed to a
     * runtime request.
     */
    private val TYPE_CAMERA = 1
    private val TYPE_MIC_POHONE = 2
    private val TYPE_DEVICE_INFO = 3
    private val TYPE_STORAGE = 4
    private val TYPE_NOTIFICATION = 5

    /** 相机权限 */
    private val permissionCamera = arrayOf(
            Manifest.permission.CAMERA
    )

    /** 麦克风权限 */
    private val permissionMicphone = arrayOf(
            Manifest.permission.RECORD_AUDIO
    )

    /** 设备信息权限 */
    private val permissionDeviceInfo = arrayOf(
            Manifest.permission.READ_PHONE_STATE
    )

    /** 存储权限 */
    private val permissionStorage = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Lazy, so RxPermissions(this) is only built on first use, once the fragment is attached.
     */
    private val rxPermissions by lazy { RxPermissions(this) }

    /**
     * Type codes whose permissions the system would still explain (denied, but not permanently);
     * cleared and refilled on every onResume, and read by openPermission to decide whether a
     * denial should open the system settings page.
     */
    private val refusePermissionResult = ArrayList<Int>()

    /**
     * Settable through setLayoutId; the rows and switches looked up below are found by id in
     * whatever layout is used, and the ?. lookups skip missing views.
     */
    private var layoutId =
        R.layout.mine_fragment_setting_privacy

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getTitle(): String? {
        return "隐私设置"
    }

    override fun getViewModel(): BaseViewModel<*>? {
        return null
    }

    override fun initView() {
        TypefaceUtil.getInstance().setMidTypeFace(requireView().findViewById(R.id.tv_setting_camera_desp))
        TypefaceUtil.getInstance().setMidTypeFace(requireView().findViewById(R.id.tv_setting_micphone_desp))
        TypefaceUtil.getInstance().setMidTypeFace(requireView().findViewById(R.id.tv_setting_device_info_desp))
        TypefaceUtil.getInstance().setMidTypeFace(requireView().findViewById(R.id.tv_setting_storage_desp))
        TypefaceUtil.getInstance().setMidTypeFace(requireView().findViewById(R.id.tv_setting_notification_desp))
        setListener()
    }

    override fun initViewObservable() {
    }

    override fun onResume() {
        super.onResume()
        // Switches are refreshed before the refusal list is rebuilt, so returning from the system
        // settings page shows the new grant state.
        updatePermission()
        setRefusePermissionResult()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
    }

    /**
     * Notifications are switched on directly; the other types are requested at runtime, and a
     * denial either records the type or opens the system permission page.
     */
    private fun openPermission(type: Int) {
        if (type == TYPE_NOTIFICATION) {
            (requireView().findViewById<NoTouchSwitchButton>(R.id.sb_setting_notification))?.isChecked = true
            // Same key that isNotificationEnabled reads, so updatePermission keeps this switch
            // state on the next resume.
            KeyValueUtil.putBoolean("isNotificationEnabled", true)
            (ARouter.getInstance().build(
                    "/push/provider"
            )).navigation().let {
                (it as IPushProvider).enable(true)
            }
        } else {
            // Stays empty for any unknown type code, which makes the request below be skipped.
            var requestPermissions = arrayOf<String>()
            if (type == TYPE_CAMERA) {
                requestPermissions = permissionCamera
            }

            if (type == TYPE_MIC_POHONE) {
                requestPermissions = permissionMicphone

            }

            if (type == TYPE_DEVICE_INFO) {
                requestPermissions = permissionDeviceInfo
            }

            if (type == TYPE_STORAGE) {
                requestPermissions = permissionStorage
            }

            try {
                if (requestPermissions.isNotEmpty()) {
                    // requestEachCombined emits one merged result for the group: for storage, read
                    // granted but write denied gives granted == false.
                    rxPermissions.requestEachCombined(*requestPermissions).subscribe {
                        if (!it.granted) {
                            // No rationale after a denial means the system will not ask again, so
                            // the user is sent to the settings page unless this type was recorded
                            // as still explainable.
                            if (!it.shouldShowRequestPermissionRationale) {
                                if (!refusePermissionResult.contains(type)) {
                                    gotoPermissionPage(type)
                                }
                            } else {
                                // Record a rationale-eligible denial once; duplicates are avoided
                                // so the list holds each type at most once.
                                if (!refusePermissionResult.contains(type)) {
                                    refusePermissionResult.add(type)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A failing request is only logged; the switch keeps its old state until the next
                // onResume.
                e.printStackTrace()
            }
        }
    }

    /**
     * Runtime permissions cannot be revoked from inside the app, so only notifications are turned
     * off here; other types get a toast below Android M or a dialog leading to system settings.
     */
    private fun closePermission(type: Int) {
        if (type == TYPE_NOTIFICATION) {
            (requireView().findViewById<NoTouchSwitchButton>(R.id.sb_setting_notification))?.isChecked = false
            KeyValueUtil.putBoolean("isNotificationEnabled", false)
            (ARouter.getInstance().build(
                    "/push/provider"
            )).navigation().let {
                (it as IPushProvider).enable(false)
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showToast("当前手机系统不允许关闭权限")
        } else {
            // Filters to the four runtime types, so an unknown code shows nothing.
            if (type == TYPE_CAMERA || type == TYPE_MIC_POHONE || type == TYPE_DEVICE_INFO || type == TYPE_STORAGE) {
                showClosePermissionPop(type)
            }
        }
    }

    /**
     * Does nothing when the fragment is detached; notifications open the notification settings,
     * every other type opens the general permission page.
     */
    private fun gotoPermissionPage(type: Int) {
        activity?.let {
            if (type == TYPE_NOTIFICATION) {
                NotificationUtils.gotoSettings(it)
            } else {
                PermissionPageUtils(it).toPermissionPage()
            }
        }
    }

    private fun setListener() {
        requireView().findViewById<RelativeLayout>(R.id.nav_setting_camera)?.setNoFastClick(
                CustomClickListener(
                        requireView().findViewById(R.id.sb_setting_camera),
                        TYPE_CAMERA
                )

        )

        requireView().findViewById<RelativeLayout>(R.id.nav_setting_micphone)?.setNoFastClick(
                CustomClickListener(
                        requireView().findViewById(R.id.sb_setting_micphone),
                        TYPE_MIC_POHONE
                )
        )

        requireView().findViewById<RelativeLayout>(R.id.nav_setting_device_info)?.setNoFastClick(
                CustomClickListener(
                        requireView().findViewById(R.id.sb_setting_device_info),
                        TYPE_DEVICE_INFO
                )
        )

        requireView().findViewById<RelativeLayout>(R.id.nav_setting_storage)?.setNoFastClick(
                CustomClickListener(
                        requireView().findViewById(R.id.sb_setting_storage),
                        TYPE_STORAGE
                )
        )

        requireView().findViewById<RelativeLayout>(R.id.nav_setting_notification)?.setNoFastClick(
                CustomClickListener(
                        requireView().findViewById(R.id.sb_setting_notification),
                        TYPE_NOTIFICATION
                )
        )
    }

    /**
     * Binds one row to its switch and type; the switch state at tap time picks the direction, and
     * a missing switch counts as off so the tap always opens.
     */
    private inner class CustomClickListener : View.OnClickListener {
        private var button: NoTouchSwitchButton? = null
        private var type = 0
        constructor(button: NoTouchSwitchButton?, type: Int) {
            this.button = button
            this.type = type
        }

        override fun onClick(v: View) {
            if (button == null || button?.isChecked != true) {
                openPermission(type)
            } else {
                closePermission(type)
            }

            // Tracking is recorded after the open or close action has been started.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }

    /**
     * 获取权限状态回调
     */
    private fun setRefusePermissionResult() {
        // Cleared first so a permission granted since the last resume no longer counts as refused.
        refusePermissionResult.clear()
        setRefusePermissionResult(TYPE_CAMERA, permissionCamera)
        setRefusePermissionResult(TYPE_MIC_POHONE, permissionMicphone)
        setRefusePermissionResult(TYPE_DEVICE_INFO, permissionDeviceInfo)
        setRefusePermissionResult(TYPE_STORAGE, permissionStorage)
    }

    /**
     * RxPermissions emits true only when every ungranted permission in the group still warrants a
     * rationale; below Android M it emits false, so the list stays empty there.
     */
    private fun setRefusePermissionResult(type: Int, permissions: Array<String>) {
        rxPermissions.shouldShowRequestPermissionRationale(activity, *permissions).subscribe {
            if (it) {
                refusePermissionResult.add(type)
            }
        }
    }

    private fun updatePermission() {
        // Each switch mirrors PermissionUtil's grant check for its group, overwriting any state
        // left by a previous tap.
        requireView().findViewById<NoTouchSwitchButton>(R.id.sb_setting_camera)?.isChecked =
                PermissionUtil.isGranted(*permissionCamera)
        requireView().findViewById<NoTouchSwitchButton>(R.id.sb_setting_micphone)?.isChecked =
                PermissionUtil.isGranted(*permissionMicphone)
        requireView().findViewById<NoTouchSwitchButton>(R.id.sb_setting_device_info)?.isChecked =
                PermissionUtil.isGranted(*permissionDeviceInfo)
        requireView().findViewById<NoTouchSwitchButton>(R.id.sb_setting_storage)?.isChecked =
                PermissionUtil.isGranted(*permissionStorage)
        requireView().findViewById<NoTouchSwitchButton>(R.id.sb_setting_notification)?.isChecked =
                isNotificationEnabled()
    }

    private fun isNotificationEnabled(): Boolean {
        // Defaults to true, so notifications show as enabled until the user first turns them off.
        return KeyValueUtil.getBoolean("isNotificationEnabled", true)
    }

    private fun showClosePermissionPop(type: Int) {
        activity?.let {
            // Positive button sends the user to the permission page for this type, where the
            // permission can actually be revoked.
            val dialog = CorePopDialog.Builder(it).titleText(resources.getString(R.string.mine_setting_refuse_permission))
                    .positiveText(resources.getString(R.string.mine_setting_sure))
                    .negativeText(resources.getString(R.string.mine_setting_cancel))
                    .positiveListener { view ->
                        gotoPermissionPage(type)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                    .negativeListener(null).build()
            // Shown through XPopup so back press or an outside touch dismisses it without leaving
            // the app.
            val popupView = XPopup
                    .Builder(it)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(dialog as BasePopupView)
            popupView.show()
        }
    }

    override fun onClick(v: View) {
        // Only records the click; rows get their behaviour from CustomClickListener, not from this
        // fragment-level listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
