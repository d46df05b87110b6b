/*
 * Connects a game running in a web page to native features. JavaScript calls callbackByJSHandler
 * with a JSON action, which is parsed into a GameActionBean and handed to handleApi on the UI
 * thread. handleApi picks a branch by methodName and drives audio, video, dubbing, speech
 * evaluation, recording, storage, dialogs or navigation. Each result goes back to the page as
 * success or fail JSON through the CompletionHandler. Video branches share the fragment's single
 * gameVideoView, so createVideo must run before play, seek, visibility or fullscreen calls;
 * without a player the safe calls do nothing.
 */
package com.evleto.component.game

import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.evleto.component.core.base.limit.ParentControlLimitDialog
import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.AppCacheManager
import com.evleto.component.core.utils.AppDebugManager
import com.evleto.component.core.utils.DensityUtils
import com.evleto.component.core.utils.ExternalIntentUtils
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.video.videoplayer.VideoAllCallBackAdapter
import com.evleto.component.core.video.videoplayer.VideoSettings
import com.evleto.component.core.video.videoplayer.ui.CustomVideoPlayer
import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.component.game.data.game.GameActionBean
import com.evleto.component.game.ui.GameFragment
import com.evleto.component.game.utils.GameAVHelper
import com.evleto.component.game.utils.GameAudioManager
import com.evleto.component.game.utils.GameCacheManager
import com.evleto.component.game.utils.buildGameFailJson
import com.evleto.component.game.utils.buildGameSuccessJson
import com.evleto.component.game.utils.complete
import com.evleto.component.game.utils.RecordManager
import com.evleto.component.game.widget.GameLoadingView
import com.evleto.component.game.widget.GameWebConsoleView
import com.evleto.general.core.extensions.runOnUi
import com.evleto.general.core.extensions.runOnUiThread
import com.evleto.general.core.log.XLogUtils
import com.evleto.general.core.utils.DeviceUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.network.utils.GsonUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import java.lang.ref.WeakReference

/**
 * isBobbyGame is passed to audio, dubbing and resource-path helpers, and it selects the fallback
 * key in getCurrentGameResPath.
 */
class GameJsApi(private var fragment: GameFragment, private val isBobbyGame: Boolean) {

    /**
     * Read from the fragment once, at construction; a null console only mutes the logging done
     * through the safe calls.
     */
    var console: GameWebConsoleView? = fragment.webConsoleView

    /**
     * Incoming names compared with GameActionBean.methodName in handleApi; a name not listed here
     * gets the unsupported-API failure.
     */
    companion object {
        const val METHOD_AUDIO_PLAY = "playAudio"
        const val METHOD_AUDIO_PAUSE = "pauseAudio"
        const val METHOD_AUDIO_STOP = "stopAudio"
        const val METHOD_AUDIO_RESUME = "resumeAudio"
        const val METHOD_VIDEO_CREATE = "createVideo"
        const val METHOD_VIDEO_PLAY = "playVideo"
        const val METHOD_VIDEO_PLAY_SEEK_VIDEO = "playSeekVideo"
        const val METHOD_VIDEO_SET_VISIBILITY = "setVideoVisibility"
        const val METHOD_VIDEO_TOGGLE_FULLSCREEN = "toggleVideoFullscreen"
        const val METHOD_VIDEO_REMOVE = "onEndedVideo"
        const val METHOD_PRELOAD_DUBBING_VIDEO = "preloadDubbingVideo"
        const val METHOD_CREATE_DUBBING_VIDEO = "createDubbingVideo"
        const val METHOD_UPLOAD_DUBBING_VIDEO = "uploadDubbingVideo"
        const val METHOD_GOTO_UPDATE_APP = "gotoUpdateApp"
        const val METHOD_PARENT_LOCK = "parentLock"
        const val METHOD_SYSTEM_INFO = "getSystemInfo"
        const val METHOD_EXIT_GAME = "exitMiniGame"
        const val METHOD_ADD_EVALUATE_VOLUME_LISTENER = "addEvaluateVolumeListener"
        const val METHOD_START_EVALUATE = "startEvaluate"
        const val METHOD_STOP_EVALUATE = "stopEvaluate"
        const val METHOD_CANCEL_EVALUATE = "cancelEvaluate"
        const val METHOD_UPLOAD_EVALUATE_DATA = "uploadEvaluateData"
        const val METHOD_NAVIGATE_TO_NATIVE = "navigateToNative"
        const val METHOD_RECORD = "record"
        const val METHOD_ON_LOAD_GAME_SUCCESS = "onLoadGameSuccess"
        const val METHOD_CLEAR_CACHE = "clearCache"
        const val METHOD_GET_USER_INFO = "getUserInfo"
        const val METHOD_GET_RES_PATH = "getResourcesPath"
        const val METHOD_LOG = "printLog"
        const val METHOD_BOBBY_TO_LEARN = "toLearn"
        const val METHOD_GET_GAME_LOCAL_STORAGE = "getGameLocalStorage"
        const val METHOD_SET_GAME_LOCAL_STORAGE = "setGameLocalStorage"
    }

    /**
     * Built on the first parentLock request and reused afterwards, so only one lock dialog exists
     * per instance.
     */
    private var parentControlDialog: BasePopupView? = null
    /**
     * Replaced on every parentLock call; the dialog's result lambda reads this field when the
     * dialog closes, so the newest caller is the one answered.
     */
    private var parentDialogCallback: CompletionHandler<String>? = null
    /**
     * Starts at -1 so the first call raises it to 0 and is reported at once; after that a batch is
     * sent on every tenth call.
     */
    private var jsCount = -1
    /**
     * Method names gathered between reports, each followed by a space, and cleared after each
     * report.
     */
    private var jsMessage = ""
    /**
     * Set by onStartPrepared and read by onPrepared to work out how long the video took to load.
     */
    private var lastVideoLoadTime: Long = 0

    /**
     * Entry point for JavaScript, called off the UI thread. Any exception during parsing or
     * dispatch is logged to the console and sent back as fail JSON with the exception message. If
     * parsing gives null, nothing runs and the callback is never answered.
     */
    @JavascriptInterface
    fun callbackByJSHandler(msg: Any, callback: CompletionHandler<String>) {
        try {
            XLogUtils.write("GameJsApi======callbackByJSHandler=====$msg")

            val api = GsonUtil.fromJson(msg.toString(), GameActionBean::class.java)
            // Dispatch is posted to the UI thread because most branches touch views. The outer try
            // cannot catch errors thrown inside the posted block, so the block needs its own
            // catch.
            api?.let { self ->
                fragment.runOnUiThread {
                    try {
                        console?.addBobbyLogcat("JSBridge Action: $msg")
                        handleApi(self, callback)
                    } catch (e: Exception) {
                        console?.addErrorLogcat(e.message)
                        callback.complete(buildGameFailJson(e.message).toString())
                    }
                }
            }
        } catch (e: Exception) {
            console?.addErrorLogcat(e.message)
            callback.complete(buildGameFailJson(e.message).toString())
        }
    }

    /**
     * Routes one parsed action to its branch. Some branches answer the callback once. Some never
     * answer it (pause, resume, stop, visibility, fullscreen, exit, cancel, log). Video and
     * evaluation branches hand the callback to listeners that may answer it later, and some more
     * than once.
     */
    private fun handleApi(api: GameActionBean, callback: CompletionHandler<String>) {
        jsMessage += api.methodName + " "
        // Example: calls 1 to 10 raise jsCount to 0 through 9. The first call sends only its own
        // name; the next report goes out on call 11 with the names of calls 2 to 11.
        jsCount++
        if (jsCount % 10 == 0) {
            SensorsEventUtil.onClickEvent("app_bobby_common_log", "GameFragment handleApi $jsMessage")
            jsMessage = ""
        }
        when (api.methodName) {
            // The listener wraps the callback, so the playback result is reported from the
            // listener and not from this branch.
            METHOD_AUDIO_PLAY -> {
                GameAudioManager.getInstance().playAudio(
                    api.url,
                    api.isDownLoad,
                    isBobbyGame,
                    api.isLoop,
                    api.volume,
                    api.isBackgroundAudio,
                    PlayAudioListener(callback)
                )
            }
            // Pause, resume and stop pass only the isBackgroundAudio flag to the manager and send
            // no reply.
            METHOD_AUDIO_PAUSE -> {
                GameAudioManager.getInstance().pauseAudios(api.isBackgroundAudio)
            }
            METHOD_AUDIO_RESUME -> {
                GameAudioManager.getInstance().resumeAudios(api.isBackgroundAudio)
            }
            METHOD_AUDIO_STOP -> {
                GameAudioManager.getInstance().stopAudios(api.isBackgroundAudio)
            }
            // Builds a positioned container holding a new player, adds it to the game root view
            // and configures the player from the action's fields.
            METHOD_VIDEO_CREATE -> {
                val cxt = fragment.context
                // Only one video view may exist; the page has to send onEndedVideo before it can
                // create another.
                if (fragment.gameVideoView != null) {
                    callback.complete(console, buildGameFailJson("创建视频失败:视频组件已存在").toString())
                    return
                }
                cxt ?: run {
                    callback.complete(
                        console,
                        buildGameFailJson("创建视频失败:context is null").toString()
                    )
                    return
                }
                /**
                 * 通用的配置参数
                 */
                FrameLayout(cxt).also {
                    // The container is placed at the page's x and y and sized from width and
                    // height; the same size is kept as the player's half-screen size.
                    it.x = api.x
                    it.y = api.y
                    // insert just below the top-most child of the root view
                    val position = (fragment.view!!.findViewById<FrameLayout>(R.id.game_root_view)?.childCount
                        ?: 5) - 1
                    // Index childCount - 1 puts the container just below the current top child.
                    // With no children the index is -1, which ViewGroup.addView treats as append.
                    // If the root view is not found, nothing is added.
                    fragment.view!!.findViewById<FrameLayout>(R.id.game_root_view)?.addView(it, position)
                    it.layoutParams = FrameLayout.LayoutParams(api.width, api.height)

                    // The player fills its container (-1 is MATCH_PARENT), so moving or resizing
                    // the container moves the video.
                    fragment.gameVideoView = CustomVideoPlayer(cxt)
                    fragment.gameVideoView?.layoutParams = FrameLayout.LayoutParams(-1, -1)
                    it.addView(fragment.gameVideoView)

                    // A single VideoInfo is built from the URL, subtitle URL and embedded URL;
                    // videoList goes to setLecastData, or an empty list when it is null.
                    val dataList: MutableList<VideoInfo> = ArrayList()
                    val gsyVideoModel = VideoInfo()
                    gsyVideoModel.url = api.url
                    gsyVideoModel.srtUrl = api.subtitleUrl
                    gsyVideoModel.embeddedUrl = api.embeddedUrl
                    dataList.add(gsyVideoModel)
                    // Looping and the loop-mode control are always off here; loop playback is only
                    // available through playSeekVideo.
                    val videoSettings = VideoSettings().apply {
                        weakActivity = WeakReference(fragment.activity)
                        setData(ArrayList(dataList))
                        setLecastData(api.videoList ?: ArrayList())
                        mHalfWidth = api.width
                        mHalfHeight = api.height
                        isLoop = false
                        isShowLoopMode = false
                        isShowAllControl = api.isShowControls
                        isShowTv = api.isShowTV
                        isShowFullScreen = api.isShowFullScreen
                        isSeekBarDraggable = api.isSeekBarDraggable
                    }
                    // The settings keep a reference to the container alongside the activity held
                    // weakly above.
                    videoSettings.container = it

                    fragment.gameVideoView?.initPlayer(videoSettings)

                    // Success is sent as soon as the player is set up, before any media has
                    // loaded.
                    callback.complete(console, buildGameSuccessJson().toString())
                }
            }
            // Installs a new callback set that replaces any earlier one, then starts the first
            // item. The same callback is answered on each later event, and the type field tells
            // them apart.
            METHOD_VIDEO_PLAY -> {
                fragment.gameVideoView?.setVideoAllCallBack(object : VideoAllCallBackAdapter() {

                    // Marks when loading begins so onPrepared can report the elapsed time.
                    override fun onStartPrepared(url: String?, vararg objects: Any) {
                        lastVideoLoadTime = System.currentTimeMillis()
                    }

                    override fun onPrepared(url: String?, vararg objects: Any) {
                        SensorsEventUtil.onPageView("app_monitor_course_video_load_success_count")
                        val params: HashMap<String, String> = HashMap()
                        // Example: loading starts at 1000 ms and ends at 1450 ms, so
                        // courseVideoLoadTime is sent as "450".
                        params["courseVideoLoadTime"] = (System.currentTimeMillis() - lastVideoLoadTime).toString()
                        SensorsEventUtil.onPageView("app_monitor_course_video_load_time", params)
                    }

                    // Natural end of playback is sent as success with type onCompleteVideo.
                    override fun onAutoComplete(url: String?, vararg objects: Any) {
                        super.onAutoComplete(url, *objects)
                        callback.complete(
                            console, buildGameSuccessJson().put("type", "onCompleteVideo").toString()
                        )
                    }

                    // Playback errors and start-click errors both come back as fail JSON with type
                    // onErrorVideo; only playback errors are also counted as a load failure.
                    override fun onPlayError(url: String?, vararg objects: Any) {
                        super.onPlayError(url, *objects)
                        SensorsEventUtil.onPageView("app_monitor_course_video_load_fail_count")
                        callback.complete(
                            console, buildGameFailJson().put("type", "onErrorVideo").toString()
                        )
                    }

                    override fun onClickStartError(url: String?, vararg objects: Any) {
                        super.onClickStartError(url, *objects)
                        callback.complete(
                            console, buildGameFailJson().put("type", "onErrorVideo").toString()
                        )
                    }

                    override fun onComplete(url: String?, vararg objects: Any) {
                    }
                })
                fragment.gameVideoView?.playVideo(0)
            }
            // Plays a range from startPosition to endPosition with mute and looping options;
            // seek-specific listeners replace the general callback set.
            METHOD_VIDEO_PLAY_SEEK_VIDEO -> {
                val startPosition = api.startPosition
                val endPosition = api.endPosition
                // Rejects negative bounds and reversed ranges; for example start 5000 with end
                // 3000 fails here and nothing plays. Equal bounds pass.
                if (endPosition < startPosition || startPosition < 0 || endPosition < 0) {
                    callback.complete(
                        console,
                        buildGameFailJson("check startPosition and endPosition").put("type", "onErrorVideo").toString()
                    )
                    return
                }
                fragment.gameVideoView?.setVideoAllCallBack(SeekVideoCallBack(callback, this))
                fragment.gameVideoView?.playVideo(0, api.startPosition, api.endPosition, api.isMute, api.isLoop,
                    api.loopCount, SeekVideoComplete(callback, this))
            }
            // Visibility is handled by the fragment; this branch sends no reply.
            METHOD_VIDEO_SET_VISIBILITY -> {
                fragment.setVideoVisibility(api.isVisible)
            }
            // Switches between full-screen and the half-screen size stored at creation; nothing
            // happens when no player exists.
            METHOD_VIDEO_TOGGLE_FULLSCREEN -> {
                if (api.isFullscreen) {
                    fragment.gameVideoView?.showFullScreen()
                } else {
                    fragment.gameVideoView?.showHalfScreen()
                }
            }
            // Releases the player, removes its parent container from the root view and clears the
            // fragment field so createVideo can run again.
            METHOD_VIDEO_REMOVE -> {
                fragment.gameVideoView?.let { videoPlayer ->
                    videoPlayer.release()
                    (videoPlayer.parent as? View)?.let { videoView ->
                        fragment.view!!.findViewById<FrameLayout>(R.id.game_root_view)?.removeView(videoView)
                    }
                    fragment.gameVideoView = null
                }
                // Success with type onEndedVideo is sent even when no player existed.
                callback.complete(
                    console, buildGameSuccessJson().put("type", "onEndedVideo").toString()
                )
            }
            // Dubbing branches pass the callback to GameAVHelper, which answers it itself; upload
            // also sends the fragment's classId and courseId.
            METHOD_PRELOAD_DUBBING_VIDEO -> { //预先下载视频片段
                GameAVHelper.downloadDubbingVideo(api.videoUrl, isBobbyGame, callback)
            }
            METHOD_CREATE_DUBBING_VIDEO -> { //合成配音
                GameAVHelper.compoundAudioAndVideo(api, isBobbyGame, callback)
            }
            METHOD_UPLOAD_DUBBING_VIDEO -> { //上传配音视频
                GameAVHelper.uploadVideo(api, fragment.classId, fragment.courseId, callback)
            }
            // Opens a fixed download page in the external browser; no reply is sent.
            METHOD_GOTO_UPDATE_APP -> { //更新app
                ExternalIntentUtils.openBrowser("https://topic.app.example/download.html")
            }
            METHOD_PARENT_LOCK -> { //家长锁

                // Stored before any check, so a repeat request while the dialog is open moves the
                // eventual answer to this newer callback.
                parentDialogCallback = callback
                // When the parent-control setting is off, the lock is treated as passed and
                // success is returned at once.
                if (KeyValueUtil.getBoolean("PRE_PARENT_CONTROL_ENABLE", false)) {
                    fragment.context?.let { context ->
                        if (parentControlDialog?.isShow == true) {
                            return
                        }
                        // The dialog is built once, cannot be closed by an outside tap and is
                        // reused on later requests.
                        if (parentControlDialog == null) {
                            parentControlDialog = XPopup.Builder(context)
                                .dismissOnTouchOutside(false)
                                .asCustom(ParentControlLimitDialog(context, true) { result ->
                                    if(result){
                                        // A passed check answers with success and a failed one
                                        // with fail JSON; in both cases the callback answered is
                                        // whichever one is stored when the dialog returns.
                                        parentDialogCallback?.let{ cb ->
                                            cb.complete(
                                                console,
                                                buildGameSuccessJson().toString()
                                            )
                                        }
                                    }else{
                                        parentDialogCallback?.let{ cb ->
                                            cb.complete(
                                                console,
                                                buildGameFailJson("验证失败").toString()
                                            )
                                        }
                                    }
                                })
                        }
                        parentControlDialog?.show()
                    }
                } else {
                    parentDialogCallback?.let{ cb ->
                        cb.complete(
                            console,
                            buildGameSuccessJson().toString()
                        )
                    }
                }
            }
            // Reports debug mode, a fixed APP version type, device brand, model and OS version,
            // the app version and the frame size.
            METHOD_SYSTEM_INFO -> {
                val json = buildGameSuccessJson()
                    .apply {
                        put("devEnvironment", AppDebugManager.getInstance().debugMode)
                        put("versionType", "APP")
                        put("systemVersion", "android ${DeviceUtils.getDeviceBrand()} ${DeviceUtils.getSystemModel()} ${DeviceUtils.getSystemVersion()}")
                        put("appVersion", DeviceUtils.getAppVersionName())
                    }
                // Uses the web view's laid-out size when it is positive; a missing web view or a
                // size not yet measured gives 0.
                var width = fragment.gameWebView?.width ?: 0
                var height = fragment.gameWebView?.height ?: 0
                // Falls back to the device size when the size is 0 or less, for example before
                // layout. If the activity is gone too, 0 is reported.
                if(width<=0){
                    width = fragment.activity?.let { DensityUtils.getDeviceWidth(it) } ?: width
                }
                if(height<=0){
                    height = fragment.activity?.let { DensityUtils.getDeviceHeight(it) } ?: height
                }
                json.put("frameWidth", width).put("frameHeight", height)
                callback.complete(console, json.toString())
            }
            // Exits with no reply to the page.
            METHOD_EXIT_GAME -> {
                fragment.exitGame()
            }
            // Evaluation listeners receive both the callback and this instance and answer the page
            // themselves.
            METHOD_ADD_EVALUATE_VOLUME_LISTENER -> {
                SingSoundHelper.getInstance().addVolumeListener(VolumeListener(callback, this))
            }
            METHOD_START_EVALUATE -> {
                SingSoundHelper.getInstance().start(GsonUtil.toHashMap(api.params), StartEvaluateListener(callback, this))
            }
            METHOD_STOP_EVALUATE -> {
                SingSoundHelper.getInstance().stop(StopEvaluateListener(callback, this))
            }
            METHOD_CANCEL_EVALUATE -> {
                SingSoundHelper.getInstance().cancel()
            }
            METHOD_UPLOAD_EVALUATE_DATA -> {
                SingSoundHelper.getInstance().retryUploadEvaluateData(UploadEvaluateListener(callback, this))
            }
            // Converts the page's params into a map and exits the game; the listener receives the
            // map and runs on exit.
            METHOD_NAVIGATE_TO_NATIVE -> {
                val params = GsonUtil.toHashMap(api.params)
                // classId and courseId are written last, so they overwrite any keys with the same
                // name sent by the page.
                params["classId"] = fragment.classId
                params["courseId"] = fragment.courseId
                fragment.exitGame(NavigateExitListener(params))
            }
            METHOD_RECORD -> {
                // The error listener is set again on every record call, so errors reach the latest
                // callback.
                RecordManager.getInstance().setRecordExceptionListener(RecordErrorListener(callback, this))
                // Only the exact value "start" starts recording into the current resource path;
                // any other type, null included, stops it.
                if (api.type == "start") {
                    RecordManager.getInstance().start(getCurrentGameResPath())
                    callback.complete(console, buildGameSuccessJson().put("type", "start").toString())
                } else {
                    // After stop, the reply carries recordFileName as its path.
                    RecordManager.getInstance().stop()
                    callback.complete(
                        console,
                        buildGameSuccessJson().put("type", "stop").put("path", RecordManager.getInstance().recordFileName).toString()
                    )
                }
            }
            // Hides the loading overlay once the page says the game has loaded; no reply is sent.
            METHOD_ON_LOAD_GAME_SUCCESS -> {
                LogUtils.iTag("BobbyGame", "load_game_success")
                fragment.view!!.findViewById<GameLoadingView>(R.id.game_loading_view)?.hide()
            }
            // Both the success and the error outcome of clearing the cache answer with success
            // JSON; only the success path hops back through runOnUi first.
            METHOD_CLEAR_CACHE -> {
                AppCacheManager.getInstance().clearCachesWithObservable()
                    .subscribe({
                        runOnUi {
                            callback.complete(console, buildGameSuccessJson().toString())
                        }
                    }, {
                        callback.complete(console, buildGameSuccessJson().toString())
                    })
            }
            // Sends courseId, classId, game type and the account token to the page.
            METHOD_GET_USER_INFO -> {
                callback.complete(console, buildGameSuccessJson()
                    .put("courseId", fragment.courseId)
                    .put("token", AccountManager.getInstance().getToken())
                    .put("classId", fragment.classId)
                    .put("courseType", fragment.gameType).toString()
                )
            }
            METHOD_GET_RES_PATH -> {
                // The JSON's escaped slashes (\/) are turned back into plain / so the page gets a
                // usable path.
                callback.complete(buildGameSuccessJson().put("resPath", getCurrentGameResPath()).toString()
                    .replace("\\/", "/")
                )
            }
            // Writes the page's log message to the console only; no reply is sent.
            METHOD_LOG -> {
                console?.addInfoLogcat(api.logMsg)
            }
            // Leaves the game, then posts event_to_learn across processes.
            METHOD_BOBBY_TO_LEARN -> {
                fragment.exitGame()
                LiveEventBus.get<Any>("event_to_learn")
                    .postAcrossProcess(true)
            }
            // Every key is prefixed with game_data_ so game entries stay apart from other stored
            // values; a missing key returns an empty string.
            METHOD_GET_GAME_LOCAL_STORAGE -> {
                val storageInfo = KeyValueUtil.getString("game_data_" + api.storageKeyName, "")
                callback.complete(buildGameSuccessJson().put("storageInfo", storageInfo).toString())
            }
            // Stores the value under the same prefixed key that getGameLocalStorage reads.
            METHOD_SET_GAME_LOCAL_STORAGE -> {
                KeyValueUtil.putString("game_data_" + api.storageKeyName, api.storageInfo)
                callback.complete(buildGameSuccessJson().toString())
            }
            else -> {
                // Unsupported names fail with the method name in the message.
                callback.complete(buildGameFailJson("波比Android不支持此API: ${api.methodName}").toString())
            }
        }
    }

    /**
     * Asks GameCacheManager for the current path. On NullPointerException it reads the saved key
     * for this game type instead, and an empty string comes back when nothing is saved.
     */
    private fun getCurrentGameResPath() : String {
        return try {
            GameCacheManager.getCurrentGameResPath(isBobbyGame)
        }catch (e : NullPointerException){
            KeyValueUtil.getString(if(isBobbyGame) "KEY_BOBBY_CURRENT_RES_PATH" else "KEY_CURRENT_RES_PATH", "")
        }
    }
}
