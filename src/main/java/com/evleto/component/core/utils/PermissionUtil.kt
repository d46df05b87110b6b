/*
 * Checks Android runtime permissions and, when any are missing, walks the user through a request
 * flow built from popups. The checkGranted overloads are the entry points. If every permission is
 * already held, they go straight to checkPermission. Otherwise they first show an explanatory
 * popup whose button starts checkPermission. checkPermission asks RxPermissions for the
 * permissions from a fragment or activity and passes the resulting flag to checkResult, which
 * either runs the grant callback or shows a denial popup with settings and cancel actions. Only
 * grantCallback is required; each popup button click is also reported to the Sensors analytics
 * helper.
 */
package com.evleto.component.core.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.rxpermissions.RxPermissions
import com.evleto.component.core.widget.CorePopDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

object PermissionUtil {

    /**
     * The message constants are public for callers to use; nothing in this object reads them.
     */
    const val STORAGE_MSG = "请在设置页权限管理中允许读写存储后重试。"
    const val STORAGE_TIP = "晨光乐园想获取存储权限，用于读取、保存图片或资源。"


    const val STORAGE_CAMERA_DENY_MSG = "请在设置页权限管理中允许读写存储和相机权限后重试。"
    const val STORAGE_CAMERA_TIP = "晨光乐园需要存储权限和相机权限，用于保存、选取或拍摄图片。"

    const val STORAGE_RECORD_AUDIO_MSG = "该功能需要存储读写权限和录音(麦克风)权限才能正常进行，请到设置界面打开相应权限。"
    const val STORAGE_RECORD_AUDIO_TIP = "晨光乐园想获取麦克风和存储权限，麦克风权限用于跟读录音，存储权限用于下载课程。"
    const val STORAGE_RECORD_AUDIO_TIP2 = "晨光乐园想获取麦克风和存储权限，麦克风权限用于跟读录音，存储权限用于暂存录音文件。"
    const val STORAGE_RECORD_AUDIO_FOR_COURSE_REFUSE = "学习课程需要获取麦克风权限和存储权限，请在系统设置中打开相应设置。"
    /**
     * 返回true代表有权限
     */
    fun isGranted(vararg permissions: String):Boolean {
        // Stops at the first missing permission; an empty argument list falls through and returns
        // true.
        permissions.forEach {
            if(!isPermissionGranted(it)) return false
        }
        return true
    }

    private fun isPermissionGranted(permission: String): Boolean {
        // Before API 23, permissions are granted at install time, so every check passes there;
        // otherwise the check runs against the application instance rather than the caller's
        // context.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else ContextCompat.checkSelfPermission(
            BobbyApplication.getInstance(), permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun checkGranted(
        permissions: Array<String>,
        fragment: Fragment,
        tipMsg: String,
        deniedMsg: String,
        confirmText: String = "去设置",
        cancelText: String = "取消",
        cancelCallback: (() -> Unit)? = null,
        confirmCallback: (() -> Unit)? = null,
        deniedCallback: (() -> Unit)? = null,
        dismissCallback: (() -> Unit)? = null,
        grantCallback: () -> Unit
    ) {
        // Even when everything is already held, the request still goes through checkPermission, so
        // grantCallback is always reached through the RxPermissions result rather than called here
        // directly.
        if(isGranted(*permissions)){
            checkPermission(tipMsg,permissions,fragment,deniedMsg,confirmText,cancelText,cancelCallback,
                confirmCallback,deniedCallback,dismissCallback,grantCallback)
        }else{
            // A fragment that is not attached to a context shows nothing and fires no callback.
            val context = fragment.context?:return
            // The tip popup has a single acknowledge button, and the permission request starts
            // only when that button is tapped.
            val dialog = CorePopDialog.Builder(context)
                .titleText(tipMsg)
                .positiveText("知道了")
                .negativeText(null)
                .positiveListener {
                    checkPermission(tipMsg,permissions,fragment,deniedMsg,confirmText,cancelText,cancelCallback,
                        confirmCallback,deniedCallback,dismissCallback,grantCallback)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                .negativeListener(null)
                .build()

            // Back press and outside touch are disabled, so the user cannot close the tip without
            // starting the request.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(dialog)
                .show()
        }
    }

    fun checkGranted(
        permissions: Array<String>,
        activity: FragmentActivity,
        tipMsg: String,
        deniedMsg: String,
        confirmText: String = "去设置",
        cancelText: String = "取消",
        cancelCallback: (() -> Unit)? = null,
        confirmCallback: (() -> Unit)? = null,
        deniedCallback: (() -> Unit)? = null,
        dismissCallback: (() -> Unit)? = null,
        grantCallback: () -> Unit
    ) {
        if(isGranted(*permissions)){
            checkPermission(tipMsg,permissions,activity,deniedMsg,confirmText,cancelText,cancelCallback,
                confirmCallback,deniedCallback,dismissCallback,grantCallback)
        }else{
            val context = activity
            val dialog = CorePopDialog.Builder(context)
                .titleText(tipMsg)
                .positiveText("知道了")
                .negativeText(null)
                .positiveListener {
                    checkPermission(tipMsg,permissions,activity,deniedMsg,confirmText,cancelText,cancelCallback,
                        confirmCallback,deniedCallback,dismissCallback,grantCallback)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                .negativeListener(null)
                .build()

            // Unlike the fragment overload, this popup can be closed by back press or outside
            // touch; doing so skips checkPermission, so none of the callbacks run.
            XPopup.Builder(context)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(dialog)
                .show()
        }
    }

    fun checkPermission(
        tipMsg: String,
        permissions: Array<String>,
        fragment: Fragment,
        deniedMsg: String,
        confirmText: String = "去设置",
        cancelText: String = "取消",
        cancelCallback: (() -> Unit)? = null,
        confirmCallback: (() -> Unit)? = null,
        deniedCallback: (() -> Unit)? = null,
        dismissCallback: (() -> Unit)? = null,
        grantCallback: () -> Unit
    ) {
        // A fragment that is detached or being removed gets no request and no callback.
        if(fragment.isDetached || fragment.isRemoving) return
        try {
            // Exceptions thrown while creating RxPermissions or subscribing are caught and
            // printed, and no callback is called.
            RxPermissions(fragment).request(tipMsg, *permissions).subscribe { granted ->
                val context = fragment.context?:return@subscribe
                checkResult(context, granted,deniedMsg,cancelText,confirmText,cancelCallback,confirmCallback,deniedCallback,dismissCallback,grantCallback)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 便捷调用
    fun checkPermission(
        tipMsg: String,
        permissions: Array<String>,
        activity: FragmentActivity,
        deniedMsg: String = "",
        confirmText: String = "去设置",
        cancelText: String = "取消",
        cancelCallback: (() -> Unit)? = null,
        confirmCallback: (() -> Unit)? = null,
        deniedCallback: (() -> Unit)? = null,
        dismissCallback: (() -> Unit)? = null,
        grantCallback: () -> Unit
    ) {
        // This is the same guard as in the fragment version, based on the activity lifecycle
        // instead.
        if(activity.isFinishing || activity.isDestroyed) return
        try {
            // The activity itself serves as the popup context, so no null check is needed here.
            RxPermissions(activity).request(tipMsg, *permissions).subscribe { granted ->
                val context = activity
                checkResult(context, granted,deniedMsg,cancelText,confirmText,cancelCallback,confirmCallback,deniedCallback,dismissCallback,grantCallback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkResult(
        context: Context,
        granted: Boolean,
        deniedMsg: String,
        cancelText: String,
        confirmText: String,
        cancelCallback: (() -> Unit)? = null,
        confirmCallback: (() -> Unit)? = null,
        deniedCallback: (() -> Unit)? = null,
        dismissCallback: (() -> Unit)? = null,
        grantCallback: () -> Unit
    ) {
        // On success only grantCallback runs; the denial popup and the other callbacks are
        // skipped.
        if (granted) grantCallback.invoke()
        else {
            // deniedCallback runs before the popup is built, so it fires whether or not the user
            // later taps a button.
            deniedCallback?.invoke()
            val dialog = CorePopDialog.Builder(context)
                .titleText(deniedMsg)
                .positiveText(confirmText)
                .negativeText(cancelText)
                .positiveListener {
                    // A supplied confirmCallback replaces the default of opening the permission
                    // page through PermissionPageUtils; the two never both run.
                    if(confirmCallback != null ) confirmCallback.invoke()
                    else PermissionPageUtils(context).toPermissionPage()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                .negativeListener {
                    cancelCallback?.invoke()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                .build()

            // Unlike the tip popups, no dismiss flags are set here, so XPopup's defaults decide
            // whether back press or outside touch closes it.
            XPopup.Builder(context)
                .setPopupCallback(object : SimpleCallback() {
                    // dismissCallback runs whenever this popup is dismissed, whichever button, if
                    // any, was tapped.
                    override fun onDismiss(popupView: BasePopupView) {
                        dismissCallback?.invoke()
                    }
                })
                .asCustom(dialog).show()
        }
    }
}
