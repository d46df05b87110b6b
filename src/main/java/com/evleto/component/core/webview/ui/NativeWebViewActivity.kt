/*
 * Hosts a single DWebView page whose address, title and login flag come from the launching intent,
 * loading it once the views, web clients and a JsFunction bridge object are set up. Query
 * parameters on that address pick the title-bar and status-bar colours, and a bus event can later
 * recolour the title bar. Game data from GameListenUtils, or a login bus event, can replace the
 * page by loading a rebuilt address. Back navigation walks web history unless the login flag is
 * set, and onDestroy detaches and destroys the web view and resets the system bars to white.
 */
package com.evleto.component.core.webview.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat

import com.blankj.utilcode.util.LogUtils
import com.evleto.component.core.R
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.GameListenUtils
import com.evleto.component.core.utils.helper.StudyReportHelper
import com.evleto.component.core.webview.function.JsFunction
import com.evleto.component.core.webview.utils.CookiesUtils
import com.evleto.component.core.webview.web.DWebView
import com.evleto.component.core.webview.web.VideoImpl
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.BaseFragmentActivity
import com.evleto.general.core.extensions.urlFormat
import com.evleto.general.core.utils.KeyValueUtil
import com.coolindicator.sdk.CoolIndicator
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

open class NativeWebViewActivity: BaseFragmentActivity() {

    private var mUrl: String? = null
    private var mTitle: String? = null
    /**
     * Read from the intent; when true, both back paths close the activity instead of stepping back
     * in web history, and the login bus event is observed.
     */
    private var isLogin: Boolean = false
    /**
     * Set once a game-data callback has loaded a report page; it makes onPageFinished clear
     * history so back leaves the activity.
     */
    private var isGame: Boolean = false
    /**
     * True when the starting address begins with H5Constant.experienceClassUrl; like isGame, it
     * clears history after each load and enables the login observer.
     */
    private var isExperienceClass: Boolean = false
    private val gameListenUtils : GameListenUtils by lazy { GameListenUtils() }
    /**
     * Built on the first fullscreen video request and reused for every later show and hide.
     */
    private var videoImpl: VideoImpl? = null

    private val blackColor = Color.parseColor("#000000")
    private val whiteColor = Color.parseColor("#ffffff")

    /**
     * initParam and setCookies run before super.onCreate, so mUrl and any cookies exist before
     * initView's theme code parses the address and before the page load below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initParam()
        setCookies()
        super.onCreate(savedInstanceState)
        setContentView(setContentId())
        initView()
        initWebView()
        addJavascriptInterface()
        // With no web_url extra, mUrl is still not null: it holds the empty string passed through
        // urlFormat.
        mUrl?.let { url ->
            LogUtils.iTag("NativeWebView_URL", url)
            isExperienceClass = url.startsWith(H5Constant.experienceClassUrl)
            findViewById<DWebView>(R.id.webview)?.let { webView ->
                webView.loadUrl(url)
                SensorsDataAutoTrackHelper.loadUrl2(webView, url)
            }
        }
        initLiveEvent()
    }

    /**
     * Cookies are written only when the stored agreement flag is true; it defaults to false, so
     * with nothing stored no cookies are set.
     */
    private fun setCookies(){
        val policy : Boolean = KeyValueUtil.getBoolean("is_agree_policy_cyvonex", false)
        if(policy){
            CookiesUtils.setCookies()
        }
    }

    protected open fun setContentId() : Int{
        return R.layout.core_activity_native_dwebview
    }

    private fun initParam() {
        isGame = false
        // The fromSceneType parameter is added here, so every later use of mUrl (theme parsing,
        // login reload) sees it.
        mUrl = addFromSceneTypeSuffix(intent?.getStringExtra("web_url"))
        mTitle = intent?.getStringExtra("web_title")
        isLogin = intent?.getBooleanExtra("web_islogin", false) == true
    }

    /**
     * A null address is treated as empty before urlFormat, so the result is never null.
     */
    private fun addFromSceneTypeSuffix(url:String?):String{
        return (url ?: "")
            .urlFormat("fromSceneType", "bobbyCourseApp")
    }

    open fun initView() {
        setStatusBar()
        // Same rule as the hardware back key: step back and refresh the title when history allows
        // and isLogin is false, otherwise finish.
        findViewById<ImageView>(R.id.iv_title_web)?.setOnClickListener { view ->
            if (findViewById<DWebView>(R.id.webview)?.canGoBack() == true && !isLogin) {
                findViewById<DWebView>(R.id.webview).goBack()
                setWebTitle()
            } else {
                finish()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<ImageView>(R.id.title_close)?.setOnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        setTitleText(mTitle)
        // The callback acts only when mTitle equals one of three fixed report titles. It then asks
        // StudyReportHelper for an address built from the game map, stores it in mUrl and loads it
        // with the fromSceneType parameter added.
        gameListenUtils.startListenGame { map ->
            if (mTitle == "学习报告" || mTitle == "测评报告" || mTitle == "月度测评报告") {
                isGame = true
                mUrl = StudyReportHelper.onWebViewListenGameData(map)
                mUrl?.let { url ->
                    val h5Url = addFromSceneTypeSuffix(url)
                    LogUtils.iTag("NativeWebView_URL", h5Url)
                    findViewById<DWebView>(R.id.webview)?.let { webView ->
                        webView.loadUrl(h5Url)
                        SensorsDataAutoTrackHelper.loadUrl2(webView, h5Url)
                    }
                }
            }
        }
    }

    private fun initLiveEvent() {
        // The observer is bound to this activity's lifecycle, so it stops when the activity is
        // destroyed; each colour sent recolours only the title-bar background.
        LiveEventBus.get("change_web_title_color", Int::class.java).observe(this) { changeTitleBarBg(it) }
        // The login observer is registered only when the page is an experience class or was opened
        // with the login flag; isLogin inside the lambda is the event value and hides the field.
        if (isExperienceClass || isLogin) {
            LiveEventBus
                .get("EVENT_LOG_IN_OR_OUT", Boolean::class.java)
                .observe(this, { isLogin ->
                    if (isLogin) {
                        // Drops any existing token before the current one is added; for example
                        // ...?a=1&userToken=abc&b=2 becomes ...?a=1&b=2. A token written right
                        // after ? is not matched by this pattern.
                        if (mUrl?.contains("&userToken=") == true) {
                            mUrl = mUrl?.replace(Regex("&userToken=[^&#]*"), "")
                        }
                        var mNewUrl = ""
                        mUrl?.let {
                            val userToken = AccountManager.getInstance().token
                            mNewUrl = it.urlFormat("userToken", userToken) ?: ""
                        }
                        LogUtils.iTag("NativeWebView_NEW_URL", mNewUrl)
                        findViewById<DWebView>(R.id.webview)?.let { webView ->
                            webView.loadUrl(mNewUrl)
                            SensorsDataAutoTrackHelper.loadUrl2(webView, mNewUrl)
                        }
                    }
                })
        }
    }

    /**
     * The first ImmersionBar chain calls changeTheme before init, so the bar colours come from the
     * address; the second pads the title bar below the transparent status bar.
     */
    protected open fun setStatusBar(){
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            fitsSystemWindows(true)
            keyboardEnable(true)
            changeTheme()
            init()
        }
        findViewById<ConstraintLayout>(R.id.title_bar)?.let { titleBar ->
            ImmersionBar.with(this).apply {
                titleBar(titleBar)
                init()
            }
        }
    }

    /**
     * Colours come from the titleColor and theme query parameters of mUrl. A titleColor of ff8800
     * gets a # prefix and becomes the status-bar and title-bar colour; a value that fails to parse
     * leaves the white default. A missing theme means BLACK, giving dark status icons and black
     * title text and icons; any other value, such as WHITE, gives light status icons and white
     * text and icons.
     */
    private fun changeTheme() {
        val uri: Uri = Uri.parse(mUrl)
        val titleColor = uri.getQueryParameter("titleColor")
        val themeParam = uri.getQueryParameter("theme")
        var bgColor: Int = resources.getColor(R.color.general_core_color_white)
        if (!TextUtils.isEmpty(titleColor)) {
            titleColor!!.let {
                val color = if (!it.contains("#")) "#$it" else it
                try {
                    bgColor = Color.parseColor(color)
                } catch (exception: StringIndexOutOfBoundsException) {
                } catch (exception: IllegalArgumentException) {
                }
            }
        }
        val theme = if (!TextUtils.isEmpty(themeParam)) themeParam ?: "" else "BLACK"
        if (theme == "BLACK") {
            ImmersionBar.with(this).apply {
                statusBarDarkFont(true, 0.15f)
                statusBarColorInt(bgColor)
                navigationBarDarkIcon(true)
                navigationBarColorInt(Color.parseColor("#ffffff"))
                changeTitleBarBg(bgColor)
                changeTitleBarColor(blackColor)
                changeCrossImgColor(blackColor)
                changeBackImgColor(blackColor)
                init()
            }
        } else {
            ImmersionBar.with(this).apply {
                statusBarDarkFont(false, 0.15f)
                statusBarColorInt(bgColor)
                navigationBarDarkIcon(true)
                navigationBarColorInt(Color.parseColor("#ffffff"))
                changeTitleBarBg(bgColor)
                changeTitleBarColor(whiteColor)
                changeCrossImgColor(whiteColor)
                changeBackImgColor(whiteColor)
                init()
            }
        }
    }

    private fun initWebView(){
        DWebView.setWebContentsDebuggingEnabled(false)
        // Lets page media start without a tap from the user.
        findViewById<DWebView>(R.id.webview).settings.mediaPlaybackRequiresUserGesture = false
        findViewById<DWebView>(R.id.webview).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                findViewById<CoolIndicator>(R.id.indicator)?.start()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<CoolIndicator>(R.id.indicator)?.complete()
                // Clearing history after each finished load makes canGoBack false, so back closes
                // the activity rather than returning to an earlier page.
                if(isExperienceClass || isGame){
                    findViewById<DWebView>(R.id.webview)?.clearHistory()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && url.startsWith("weixin://")) {
                    return lookupUrl(url)
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        findViewById<DWebView>(R.id.webview).webChromeClient = object : WebChromeClient() {
            // The alert text is shown as a toast, and returning true stops the web view from
            // showing its own dialog.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                message?.showToast()
                return true
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                setWebTitle()
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                if (videoImpl == null) {
                    videoImpl =
                        VideoImpl(this@NativeWebViewActivity, this@NativeWebViewActivity.findViewById<DWebView>(R.id.webview))
                }
                videoImpl?.onShowCustomView(view, callback)
            }

            override fun onHideCustomView() {
                videoImpl?.onHideCustomView()
            }
        }
    }

    /**
     * The title comes from the current back-forward history item, so after goBack it shows that
     * entry's page title; with no current item the title is left as it is.
     */
    private fun setWebTitle() {
        findViewById<DWebView>(R.id.webview)?.let { webView ->
            val backForwardList = webView.copyBackForwardList()
            val itemAtIndex = backForwardList.currentItem
            itemAtIndex?.let {
                setTitleText(itemAtIndex.title)
            }
        }
    }

    /**
     * The link is parsed as an intent URI with its component and selector cleared, so the system
     * picks the handler from action and data alone, limited to browsable activities. Returns true
     * only when some activity resolves and is started; a parse or start failure returns false.
     */
    private fun lookupUrl(url: String): Boolean {
        try {
            val packageManager = this.packageManager
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (info == null) {
                return false
            } else {
                this.startActivity(intent)
                return true
            }
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * A null text puts a fixed default title in place of the page title.
     */
    private fun setTitleText(text: String?) {
        text?.let {
            findViewById<TextView>(R.id.title_bar_title)?.text = it
        } ?: findViewById<TextView>(R.id.title_bar_title)?.let { titleTv ->
            titleTv.text = "波比星球"
        }
    }

    private fun addJavascriptInterface(){
        // A null namespace is passed as the second argument for the JsFunction object.
        findViewById<DWebView>(R.id.webview)?.addJavascriptObject(JsFunction(this), null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key only when there is web history and isLogin is false; otherwise
            // the base class handles it, which normally finishes the activity.
            if (findViewById<DWebView>(R.id.webview).canGoBack() && !isLogin) {
                findViewById<DWebView>(R.id.webview).goBack()
                setWebTitle()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The page is blanked and the view removed from fl_container before destroy, so a view
        // still attached to the layout is not destroyed.
        findViewById<DWebView>(R.id.webview)?.let { webView ->
            webView.clearHistory()
            webView.clearCache(true)
            webView.loadUrl("about:blank")
            SensorsDataAutoTrackHelper.loadUrl2(webView, "about:blank")
            findViewById<FrameLayout>(R.id.fl_container)?.let { contentView ->
                contentView.removeView(webView)
            }
            webView.removeAllViews()
            webView.destroy()
        }
        gameListenUtils.stopListenGame()
        // Sets both system bars back to white with dark icons, undoing changeTheme's colours.
        restoreTheme()
    }

    /**
     * Empty so the base class's dark-mode switching never changes this screen's bars.
     */
    override fun setDarkMode(enable: Boolean) {
        //do nothing
    }

    private fun restoreTheme() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true, 0.15f)
            navigationBarDarkIcon(true)
            barColorInt(whiteColor)
            init()
        }
    }

    private fun changeTitleBarBg(color: Int) {
        findViewById<ConstraintLayout>(R.id.title_bar)?.let { titleBar ->
            titleBar.setBackgroundColor(color)
        }
    }

    private fun changeTitleBarColor(color: Int) {
        findViewById<TextView>(R.id.title_bar_title)?.let { titleText ->
            titleText.setTextColor(color)
        }
    }

    /**
     * If the back icon has no drawable the non-null assertion throws, the exception is caught and
     * the icon stays as it is; changeCrossImgColor works the same way for the close icon.
     */
    private fun changeBackImgColor(tintColor: Int) {
        try {
            val drawable: Drawable? = findViewById<ImageView>(R.id.iv_title_web)?.drawable
            findViewById<ImageView>(R.id.iv_title_web)?.let { titleIcon ->
                titleIcon.setImageDrawable(tintDrawable(drawable!!, tintColor))
            }
        } catch (exception: Exception) {
        }
    }

    private fun changeCrossImgColor(tintColor: Int) {
        try {
            val drawable: Drawable? = findViewById<ImageView>(R.id.title_close)?.drawable
            findViewById<ImageView>(R.id.title_close)?.let { titleIcon ->
                titleIcon.setImageDrawable(tintDrawable(drawable!!, tintColor))
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * The drawable is wrapped first so that DrawableCompat.setTint also takes effect on older
     * platform versions; the wrapper is what gets set on the view.
     */
    private fun tintDrawable(drawable: Drawable, color: Int): Drawable {
        val wrappedDrawable: Drawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrappedDrawable, color)
        return wrappedDrawable
    }
}
