/*
 * Prepares a game before it opens. It checks the game version with the server, downloads and
 * unzips the game project when the local copy is stale or has no index, then either reuses or
 * downloads and unzips the resource package, and finally publishes the game index URL. Each stage
 * starts from a listener of the stage before it, so the only order a caller needs is to call
 * checkGameVersion first. The UI sees progress, status text, errors and the final URL only through
 * the four LiveData fields. Each extracted resource folder is remembered in KeyValueUtil under the
 * Base64 of its download URL.
 */
package com.evleto.component.game.viewmodel

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.FileUtils
import com.evleto.component.core.okdownload.DownloadListener
import com.evleto.component.core.okdownload.OkDownloadManager
import com.evleto.component.core.utils.AppDebugManager
import com.evleto.component.core.utils.Base64Utils
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.utils.zip.ZipListener
import com.evleto.component.game.data.GameRepository
import com.evleto.component.game.data.bean.GameCourseResourceBean
import com.evleto.component.game.data.bean.GameVersionBean
import com.evleto.component.game.utils.GameCacheManager
import com.evleto.component.game.utils.GameUnZipUtil
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

import io.reactivex.disposables.Disposable

import java.io.File

import kotlin.math.roundToInt

/**
 * gameType selects one of three flows: "BOBBY", "REPEAT", or any other value, which is the course
 * flow. courseId defaults to empty. Only the REPEAT flow rejects an empty courseId; the course
 * flow passes it to the repository as it is.
 */
class GameViewModel(private val courseId: String = "",gameType:String) : BaseViewModel<GameRepository>(GameRepository.getInstance()) {
    /**
     * The literal is on the left, so a null-safe comparison just yields false. Both flags false
     * means the course flow, and one string can never set both.
     */
    private val isBobbyGame = "BOBBY" == gameType
    private val isReviewGame = "REPEAT" == gameType
    internal val TAG = "GAME_LOG"
    /**
     * Holds the task from the latest unZipFile call so that onCleared can dispose it.
     */
    private var unZipDisposable: Disposable? = null

    /**
     * Every write below uses value (setValue), which LiveData accepts only on the main thread.
     * Each new stage resets progress to 0 and replaces the status text.
     */
    val progressData: MutableLiveData<Float> by lazy { MutableLiveData<Float>() }     // 进度
    val loadingTextData: MutableLiveData<String> by lazy { MutableLiveData<String>() } // 进度提示文字
    val errorData: MutableLiveData<String> by lazy { MutableLiveData<String>() }     // 错误信息
    val successData: MutableLiveData<String> by lazy { MutableLiveData<String>() }     // 成功信息

    fun checkGameVersion() {
        loadingTextData.value = "正在检查更新..."
        progressData.value = 0f
        // Debug mode changes the file type only for the BOBBY flow. REPEAT and course games both
        // check "GAME_RELEASE".
        val fileType = when{
            isBobbyGame ->{
                if (AppDebugManager.getInstance().debugMode){//调试模式拉测试环境的
                    "GAME_BOBBY_CABIN_DEV"
                }else{
                    "GAME_BOBBY_CABIN"
                }
            }
            else ->{
                "GAME_RELEASE"
            }
        }
        repository.checkGameVersion(fileType)
                .compose(Transformer.autoCancelSchedulers(this@GameViewModel))
                .subscribe(object : DataObserver<GameVersionBean>() {
                    override fun onSuccess(data: GameVersionBean) {
                        // The local version is stored separately for the BOBBY flow and for the
                        // others, keyed by isBobbyGame.
                        val version = GameCacheManager.getGameVersion(isBobbyGame)
                        BobbyLogUtils.v(TAG, "检查游戏版本成功，当前本地版本：" + version + ",接口版本：" + data.version)
                        var taskUrl = data.url ?: ""
                        // In game debug mode the server URL is replaced by a configured project
                        // URL. This matters only when the project is actually downloaded below.
                        if (AppDebugManager.getInstance().gameDebugMode) { //调试
                            taskUrl = if (isBobbyGame)
                                AppDebugManager.getInstance().gameBobbyHouseDebugProjectUrl
                            else
                                AppDebugManager.getInstance().gameDebugProjectUrl
                        }
                        SensorsEventUtil.onClickEvent("app_bobby_common_log","isBobbyGame $isBobbyGame 当前项目下载url: $taskUrl")
                        BobbyLogUtils.v(TAG, "当前项目下载url: $taskUrl")
                        // Both conditions must hold. A matching version with no index on disk
                        // still downloads the project again. On a hit, downloadResource is passed
                        // to findGameIndex as the continuation.
                        if (version == data.version && GameCacheManager.isGameIndexExists(isBobbyGame)) { //版本相同，且游戏存在
                            GameCacheManager.findGameIndex(isBobbyGame) { downloadResource() }
                        } else {
                            // A null server version becomes "", and unZipFile then skips saving
                            // it, so the stored local version stays as it was.
                            downloadProject(taskUrl, data.version ?: "")
                        }
                    }

                    // There is no retry here; the flow ends at errorData.
                    override fun onError(errorMsg: String?) {
                        errorData.value = "检测更新异常，请检查网络"
                        BobbyLogUtils.v(TAG, "检查游戏版本接口报错：" + errorMsg)
                    }
                })
    }

    private fun downloadProject(projectUrl: String,versionName:String) {
        SensorsEventUtil.onClickEvent("app_bobby_common_log","downloadProject  $projectUrl")
        // A null server URL was already turned into "", so a missing URL, or an empty debug URL,
        // stops the flow here.
        if (projectUrl.isEmpty()) {
            errorData.value = "游戏数据异常，请稍后再试"
            return
        }
        // isProject = true makes the success path record the unzip path and the version, then go
        // on to the resource stage.
        downloadFile(projectUrl, GameCacheManager.getGameProjectDir(isBobbyGame), true,versionName)

    }

    /*** 下载游戏资源 */
    internal fun downloadResource() { //检查游戏资源并下载--gameFragment
        // Resource stage: reached after the project is found, either cached or freshly unzipped.
        SensorsEventUtil.onClickEvent("app_bobby_common_log","GameFragment downloadResource")
        when{
            isBobbyGame -> downloadBobbyResource()
            // The REPEAT flow fetches no package. It only ensures that <resDir>/<courseId> exists
            // and then starts the game.
            isReviewGame ->{//如果是“复习”游戏 创建资源目录后直接进入游戏
                if (courseId.isEmpty()){
                    errorData.value = "courseId 为空"
                    SensorsEventUtil.onClickEvent("app_bobby_common_log","GameFragment courseId 为空")
                    return
                }
                loadingTextData.value = "稍等片刻，波比马上就到"
                // For example, courseId "123" gives the resource directory followed by the
                // separator and "123".
                val filePath = GameCacheManager.getGameResDir(isBobbyGame)+ File.separator+courseId
                try {
                    // Returns true when the directory already exists or was just created. A false
                    // result and an exception both produce the same error text.
                    if (FileUtils.createOrExistsDir(filePath)){
                        starGame()
                    }else{
                        errorData.value = "创建资源目录失败"
                        SensorsEventUtil.onClickEvent("app_bobby_common_log","GameFragment downloadResource 创建资源目录失败")
                        BobbyLogUtils.v(TAG,"复习课创建资源目录失败")
                    }
                }catch (e:Exception){
                    errorData.value = "创建资源目录失败"
                    SensorsEventUtil.onClickEvent("app_bobby_common_log","GameFragment downloadResource error 创建资源目录失败")
                    BobbyLogUtils.v(TAG,"复习课创建资源目录失败,${e.message}")
                }
            }
            else -> downloadCourseResource()
        }
    }

    /** 下载课程资源 */
    private fun downloadCourseResource() {
        SensorsEventUtil.onClickEvent("app_bobby_common_log","GameFragment downloadCourseResource")
        // The course package URL comes from the resourceZipUrl field. The BOBBY flow reads the url
        // field of the same bean type instead.
        repository.getGameCourseResourceUrl(courseId)
                .compose(Transformer.autoCancelSchedulers(this@GameViewModel))
                .subscribe(object : DataObserver<GameCourseResourceBean>() {
                    override fun onSuccess(data: GameCourseResourceBean) {
                        val resUrl = data.resourceZipUrl

                        if (resUrl.isNullOrEmpty()) {
                            errorData.value = "资源下载异常，请检查网络"
                            BobbyLogUtils.v(TAG, "课程资源下载链接为空")
                            return
                        }

                        // On a cache hit, checkGameResExist also sets the current resource path,
                        // so the game can start without a download.
                        if (checkGameResExist(resUrl)) { // 已有资源
                            starGame()
                        } else {
                            // No versionName is passed, because resource unzips never store a
                            // version.
                            downloadFile(resUrl, GameCacheManager.getGameResDir(isBobbyGame), false)
                        }
                    }

                    override fun onError(errorMsg: String?) {
                        errorData.value = "资源下载异常，请检查网络"
                        BobbyLogUtils.v(TAG, "下载资源接口报错：" + errorMsg)
                    }
                })
    }

    /*** 下载波比小屋资源 */
    private fun downloadBobbyResource() {
        SensorsEventUtil.onClickEvent("app_bobby_common_log","GameFragment downloadBobbyResource")
        repository.getGameBobbyResource()
                .compose(Transformer.autoCancelSchedulers(this@GameViewModel))
                .subscribe(object : DataObserver<GameCourseResourceBean>() {
                    override fun onSuccess(data: GameCourseResourceBean) {
                        // Same handling as the course flow, except that the request takes no
                        // courseId.
                        val resUrl = data.url
                        if (resUrl.isNullOrEmpty()) {
                            errorData.value = "资源下载异常，请检查网络"
                            BobbyLogUtils.v(TAG, "波比小屋资源下载链接为空")
                            return
                        }

                        if (checkGameResExist(resUrl)) { // 已有资源
                            starGame()
                        } else {
                            downloadFile(resUrl, GameCacheManager.getGameResDir(isBobbyGame), false)
                        }
                    }

                    override fun onError(errorMsg: String?) {
                        errorData.value = "资源下载异常，请检查网络"
                        BobbyLogUtils.v(TAG, "波比小屋下载资源接口报错：" + errorMsg)
                    }
                })
    }

    private fun checkGameResExist(resUrl: String): Boolean {
        // Uses the same trimmed Base64 key that zipSuccess writes, so a package that was extracted
        // earlier is found again by its URL.
        val sUrl = Base64Utils.encode(resUrl).trim()
        val localResPath = KeyValueUtil.getString(sUrl, "")
        return when {
            // No stored path returns false without touching the current resource path.
            localResPath.isEmpty() -> false
            else -> try {
                when {
                    FileUtils.isFileExists(localResPath) -> { //本地资源存在
                        BobbyLogUtils.v(TAG, "本地资源目录存在，isBobbyGame: $isBobbyGame,localResPath: $localResPath")
                        GameCacheManager.setCurrentGameResPath(localResPath, isBobbyGame)
                        true
                    }
                    else -> {
                        // A stored path that no longer exists clears the current path and forces a
                        // new download.
                        GameCacheManager.setCurrentGameResPath("", isBobbyGame)
                        BobbyLogUtils.v(TAG, "本地资源不存在，需要下载，isBobbyGame: $isBobbyGame")
                        false
                    }
                }
            } catch (e: Exception) {
                // On an exception it returns false and leaves the current path as it was.
                false
            }
        }
    }

    /**
     * @param isProject 是否是下载项目
     */
    private fun downloadFile(url: String, dirPath: String, isProject: Boolean,versionName:String="") {
        SensorsEventUtil.onClickEvent("app_bobby_common_log","downloadProject  开始下载${if (isProject) "项目" else "资源"},下载地址：$url")
        BobbyLogUtils.v(TAG, "开始下载${if (isProject) "项目" else "资源"},下载地址：$url")
        // Retries up to 20 times with a 1000 interval between attempts. A null file name lets the
        // manager pick the name.
        OkDownloadManager.getInstance().download(url,  //url
                dirPath,   //存储地址
                null,      //保存文件名，可以为空
                20,    //最大重试次数
                1000, //失败重试间隔时间
                object : DownloadListener {
                    override fun onReady(totalLength: Long) {
                        // For example, 3,500,000 bytes is shown as "3MB" in the status text.
                        val totalLengthString = getDownloadLengthString(totalLength)
                        loadingTextData.value = "正在下载${if (isProject) "游戏模块" else "资源"}(约$totalLengthString)，请稍候..."
                        progressData.value = 0f
                    }

                    override fun onProgress(progress: Float) {
                        progressData.value = progress
                    }

                    override fun onSuccess(file: File) {
                        // Every ".zip" in the name is removed. For example, "game.zip" in dirPath
                        // unzips to dirPath/game.
                        val outputPath = dirPath+"/"+ file.name.replace(".zip", "")
                        BobbyLogUtils.v(TAG, "解压原文件路径：" + file.path + ",解压输出目录：" + outputPath)
                        if (isProject) {
                            // The project unzip path is recorded before extraction starts. The
                            // version is only saved after the unzip succeeds.
                            GameCacheManager.setProjectZipPath(outputPath, isBobbyGame) //设置解压路径
                        } else {
                            //埋点
                            SensorsEventUtil.onPageView(if (isBobbyGame) "app_monitor_bobby_house_download_success_count" else "app_monitor_course_download_success_count")
                        }
                        unZipFile(isProject, file, outputPath, url,versionName)
                    }

                    override fun onError(msg: String) {
                        // A failed project download leaves the stored version unchanged, because
                        // setGameVersion runs only after a successful unzip.
                        errorData.value = if (isProject) "游戏模块下载异常，请检查网络," + msg else "资源下载异常，请检查网络," + msg
                        if (!isProject) { // 资源下载异常
                            // A failed resource download clears the current resource path, so no
                            // stale folder remains selected.
                            GameCacheManager.setCurrentGameResPath("", isBobbyGame)
                            //埋点
                            SensorsEventUtil.onPageView(if (isBobbyGame) "app_monitor_bobby_house_download_fail_count" else "app_monitor_course_download_fail_count")
                        }
                    }

                    override fun onCancel() {

                    }
                }
        )
    }

    /**
     * 解压文件
     *
     * @param isProject 是否解压缩项目
     */
    private fun unZipFile(isProject: Boolean, zipFile: File, outputPath: String, resUrl: String,projectVersion:String) {
        SensorsEventUtil.onClickEvent("app_bobby_common_log","GameFragment unZipFile")
        // A new util is created for each call. Its listener must be set before unZip starts at the
        // end of this method.
        val unZipUtil = GameUnZipUtil()
        unZipUtil.setZipListener(object : ZipListener {
            override fun zipStart() {
                BobbyLogUtils.v(TAG, "开始解压${if (isProject) "项目" else "资源"}")
                loadingTextData.value = if (isProject) "正在解压游戏模块，请稍候..." else "正在解压资源，请稍候..."
                progressData.value = 0f
            }

            override fun zipProgress(progress: Float) {
                progressData.value = progress
            }

            override fun zipSuccess(filePath: String?) {
                SensorsEventUtil.onClickEvent("app_bobby_common_log","GameFragment zipSuccess")
                if (!isProject) { //埋点
                    SensorsEventUtil.onPageView(if (isBobbyGame) "app_monitor_bobby_house_unzip_success_count" else "app_monitor_course_unzip_success_count")
                }
                BobbyLogUtils.v(TAG, "解压${if (isProject) "项目" else "资源"}成功")
                // The next stage runs in doOnNext, so it only happens once the zip deletion emits.
                GameCacheManager.deleteFile(zipFile)
                        .doOnNext {
                            if (isProject){
                                if (projectVersion.isNotEmpty()) GameCacheManager.setGameVersion(projectVersion,isBobbyGame)
                                // A fresh project always goes on to the resource stage, the same
                                // as the cached path in checkGameVersion.
                                GameCacheManager.findGameIndex(isBobbyGame) { downloadResource() }
                            }else{
                                val newResPath = Base64Utils.encode(resUrl).trim()
                                // Maps the URL key to the extracted folder. checkGameResExist
                                // reads this on the next launch to skip the download.
                                KeyValueUtil.putString(newResPath,filePath)  //记录资源地址对应的解压目录
                                GameCacheManager.setCurrentGameResPath(filePath, isBobbyGame)
                                starGame()  //游戏模块、资源都解压完才进入游戏
                            }
                        }
                        .subscribe()
            }

            override fun zipFail(msg: String?) {
                SensorsEventUtil.onClickEvent("app_bobby_common_log","GameFragment zipFail")
                if (!isProject) {// 资源解压异常
                    //埋点
                    SensorsEventUtil.onPageView(if (isBobbyGame) "app_monitor_bobby_house_unzip_fail_count" else "app_monitor_course_unzip_fail_count")
                }
                BobbyLogUtils.v(TAG, "解压${if (isProject) "项目" else "资源"}失败，" + msg)
                // The error text is published only after the deletion emits. The resource path
                // below, however, is cleared right away.
                GameCacheManager.deleteFile(zipFile)
                        .doOnNext { errorData.setValue(if (isProject) "解压游戏模块异常，请退出重试" else "解压资源异常，请退出重试") }
                        .subscribe()
                if (!isProject) GameCacheManager.setCurrentGameResPath("", isBobbyGame)
            }

            override fun zipCancel() {
                BobbyLogUtils.v(TAG, "解压${if (isProject) "项目" else "资源"}" + "已取消")
            }

        })
        // Unzips from the zip's path into outputPath. The returned task replaces any earlier one
        // held here.
        unZipDisposable = unZipUtil.unZip(zipFile.path, outputPath) //原文件路径，文件夹路径
    }

    /*** 准备完成，进入游戏 */
    private fun starGame() {
        // All three flows end here. successData carries the index URL and is the only success
        // signal.
        BobbyLogUtils.v(TAG, "准备完成，进入游戏")
        loadingTextData.value = "稍等片刻，波比马上就到"
        successData.value = GameCacheManager.getGameIndexUrl(isBobbyGame)
    }

    /**
     * 获取文件大小字符串
     *
     * @param totalLength 文件长度，单位byte
     * @return xxKB,xxMB
     */
    private fun getDownloadLengthString(totalLength: Long): String {
        return when {
            // Below 1 MiB the size is truncated to KB and raised to at least 1. For example, 500
            // bytes gives "1KB" and 300,000 bytes gives "292KB".
            totalLength < 1024 * 1024 -> { //kb，小于1M
                val kb = totalLength / 1024
                "${when (kb) {
                    0L -> 1L
                    else -> kb
                }}KB"  //至少1KB
            }
            else -> { //大于1M
                // Exactly 1,048,576 bytes takes this branch and gives "1MB". 1,500,000 bytes gives
                // 1.43, which rounds to "1MB".
                val mb = totalLength.toDouble() / (1024 * 1024)
                "${mb.roundToInt()}MB" //四舍五入
            }
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Calls onDestroy on the download manager singleton when this ViewModel is cleared.
        OkDownloadManager.getInstance().onDestroy()
        // Disposes the last unzip only if it has not finished. Network calls are cancelled
        // separately through autoCancelSchedulers.
        if (unZipDisposable != null && !unZipDisposable!!.isDisposed) unZipDisposable?.dispose()
        BobbyLogUtils.v(TAG, "退出游戏")
    }
}
