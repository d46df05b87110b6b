/*
 * Debug settings screen. Three switches (test environment, game debug, web console) take their
 * initial state from AppDebugManager and write each change back through it. A text field saves the
 * game debug package URL. The scan button starts a scan whose result returns through the launcher
 * registered in onCreate; the text is shown, and http or https results are opened in the web view.
 * An info line shows the environment, the game debug URL and the account token, and is refreshed
 * after the environment or URL changes.
 */
package com.evleto.business.mine.ui.setting

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.AppDebugManager
import com.evleto.component.core.webview.WebViewManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.utils.EnvUtils
import com.google.zxing.integration.android.IntentIntegrator

/**
 * 调试页：测试/正式环境切换、游戏与 web console 调试开关、游戏调试包地址，扫码打开 H5 页面
 */
class DebugFragment : AppMVVMFragment() {

    /** 扫码页的结果 */
    var registerForActivityResult: ActivityResultLauncher<Intent>? = null

    override fun getLayoutId() = R.layout.mine_fragment_debug

    override fun getTitle(): String = "调试"

    override fun getViewModel(): BaseViewModel<*>? = null

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher must be registered in onCreate, before the fragment starts. A cancelled
        // scan yields no contents, and onScanned ignores that.
        registerForActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val contents = IntentIntegrator.parseActivityResult(result.resultCode, result.data)?.contents
            onScanned(contents)
        }
    }

    override fun initView() {
        val manager = AppDebugManager.getInstance()
        showInfo()
        // Only the stored mode changes here; the toast tells the user it applies after the app
        // restarts.
        switch(R.id.sw_debug_test_env, manager.getDebugMode()) {
            manager.setDebugMode(it)
            showInfo()
            showToast("重启App后生效")
        }
        switch(R.id.sw_debug_game, manager.getGameDebugMode()) { manager.setGameDebugMode(it) }
        switch(R.id.sw_debug_web_console, manager.getWebConsoleMode()) { manager.setWebConsoleMode(it) }
        requireView().findViewById<EditText>(R.id.et_debug_game_host).setText(manager.getGameDebugHostName())
        requireView().findViewById<TextView>(R.id.tv_debug_game_host_save).setOnClickListener {
            val host = requireView().findViewById<EditText>(R.id.et_debug_game_host).text.toString().trim()
            // Blank or whitespace-only input is ignored, so the stored URL stays as it was.
            if (host.isNotEmpty()) {
                manager.setGameDebugProjectUrl(host)
                showInfo()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_debug_scan).setOnClickListener {
            DebugFragmentScanAction(requireActivity(), this).invoke()
        }
    }

    /** 扫到的内容：网址直接打开，其它显示出来 */
    fun onScanned(contents: String?) {
        // Null or empty scan results leave the result text unchanged.
        if (contents.isNullOrEmpty()) return
        requireView().findViewById<TextView>(R.id.tv_debug_scan_result).text = contents
        // Only http and https URLs are opened; any other text is just displayed. Nothing opens if
        // the fragment has no context.
        if (contents.startsWith("http://") || contents.startsWith("https://")) {
            context?.let { WebViewManager.startWebActivity(it, contents) }
        }
    }

    private fun showInfo() {
        val env = if (EnvUtils.getEnv() == EnvUtils.ENV_TEST) "测试环境" else "正式环境"
        requireView().findViewById<TextView>(R.id.tv_debug_info).text =
            "当前环境: $env\n游戏调试包: ${AppDebugManager.getInstance().getGameDebugProjectUrl()}\n" +
                "token: ${AccountManager.getInstance().token}"
    }

    /**
     * Sets the checked state before attaching the listener, so the initial value does not trigger
     * onChange and write back to AppDebugManager.
     */
    private fun switch(id: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
        requireView().findViewById<SwitchCompat>(id).run {
            isChecked = checked
            setOnCheckedChangeListener { _, isChecked -> onChange(isChecked) }
        }
    }
}
