/*
 * Keeps two parallel sets of game-cache state, and isBobbyGame selects the set on every call. Each
 * set has directory paths read once from AppCacheManager, plus key-value entries for the zip path,
 * the index.html path, the current resource path and the version. findGameIndex fills the index
 * entry, either from two fixed guesses under the stored zip path or by a recursive search of the
 * project directory. The getters then turn that entry into a file URL, a root folder or an
 * existence check. The Observable helpers do their work off the main thread and emit a single true
 * on the main thread.
 */
package com.evleto.component.game.utils

import com.evleto.component.core.utils.AppCacheManager
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.core.utils.StorageUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class GameCacheManager {

    companion object {
        private const val TAG = "GAME_LOG"

        /**
         * Public keys, so other code can read the current resource path directly. The BOBBY_ keys
         * below hold the same data for the other game set.
         */
        const val PREF_CURRENT_RES_PATH = "KEY_CURRENT_RES_PATH"
        private const val PREF_PROJECT_INDEX_PATH = "KEY_PROJECT_INDEX_PATH"
        private const val PREF_GAME_VERSION = "KEY_GAME_VERSION_NEW"

        const val BOBBY_CURRENT_RES_PATH = "KEY_BOBBY_CURRENT_RES_PATH"
        private const val BOBBY_PROJECT_INDEX_PATH = "KEY_BOBBY_PROJECT_INDEX_PATH"
        private const val BOBBY_GAME_VERSION = "KEY_BOBBY_GAME_VERSION_NEW"

        // 游戏的资源缓存文件夹和工程文件夹
        private lateinit var resDirPath: String
        private lateinit var projectDirPath: String

        // Bobby 游戏的资源缓存文件夹和工程文件夹
        private lateinit var bobbyResPath: String
        private lateinit var bobbyProjectPath: String

        /**
         * Runs when the companion is first touched, so every method below sees all four lateinit
         * paths already assigned.
         */
        init {
            resDirPath = AppCacheManager.getInstance().getGameResourcesCacheDirPath()
            projectDirPath = AppCacheManager.getInstance().getGameProjectCacheDirPath()

            // Bobby 游戏的资源缓存文件夹和工程文件夹
            bobbyResPath = AppCacheManager.getInstance().bobbyGameResourcesPath
            bobbyProjectPath = AppCacheManager.getInstance().bobbyGameProjectPath
        }

        /**
         * Creates whichever folder is missing for the chosen game. An exception is only logged, so
         * callers carry on as if the folders exist.
         */
        private fun initGameDir(isBobbyGame: Boolean) {
            val resDirPath = if (isBobbyGame) bobbyResPath else resDirPath
            val projectDirPath = if (isBobbyGame) bobbyProjectPath else projectDirPath
            try {
                File(resDirPath).apply {
                    if (!exists()) {
                        mkdirs()
                    }
                }
                File(projectDirPath).apply {
                    if (!exists()) {
                        mkdirs()
                    }
                }
            } catch (e: Exception) {
                BobbyLogUtils.e(TAG, "GameCacheManager: initGameDir error: ${e.message}")
            }
        }

        /**
         * 获取游戏的依赖目录 例如：game/index.html 则返回 game/
         */
        fun getGameProjectRootPath(isBobbyGame: Boolean): String {
            // Strips a trailing index.html from the stored index path, so "/x/game/index.html"
            // gives "/x/game/". A path not ending that way comes back unchanged, and no stored
            // path gives "".
            return try {
                KeyValueUtil.getString(
                    if (isBobbyGame) BOBBY_PROJECT_INDEX_PATH else PREF_PROJECT_INDEX_PATH,
                    ""
                ).removeSuffix("index.html")
            } catch (e: Exception) {
                BobbyLogUtils.e(TAG, "GameCacheManager: getGameProjectRootPath error: ${e.message}")
                ""
            }

        }

        fun getGameIndexUrl(isBobbyGame: Boolean): String =
            if (isBobbyGame) {
                "file://${KeyValueUtil.getString(BOBBY_PROJECT_INDEX_PATH, "")}"
            } else {
                "file://${KeyValueUtil.getString(PREF_PROJECT_INDEX_PATH, "")}"
            }

        fun isGameIndexExists(isBobbyGame: Boolean): Boolean {
            val indexPath = getGameIndexPath(isBobbyGame)
            // An empty stored path means findGameIndex never succeeded or cleared it, so it
            // reports false without touching the file system.
            if (indexPath.isEmpty()) {
                return false
            }
            return try {
                File(indexPath).exists()
            } catch (e: Exception) {
                false
            }
        }

        fun setGameVersion(version: String?, isBobbyGame: Boolean) {
            KeyValueUtil.putString(
                if (isBobbyGame) BOBBY_GAME_VERSION else PREF_GAME_VERSION,
                version
            )
        }

        fun getGameVersion(isBobbyGame: Boolean): String {
            return KeyValueUtil.getString(
                if (isBobbyGame) BOBBY_GAME_VERSION else PREF_GAME_VERSION,
                ""
            )
        }

        fun getGameProjectDir(isBobbyGame: Boolean): String {
            return if (isBobbyGame) {
                bobbyProjectPath
            } else {
                projectDirPath
            }
        }

        fun getGameResDir(isBobbyGame: Boolean): String {
            return if (isBobbyGame) {
                bobbyResPath
            } else {
                resDirPath
            }
        }

        fun setCurrentGameResPath(path: String?, isBobbyGame: Boolean) {
            KeyValueUtil.putString(
                if (isBobbyGame) BOBBY_CURRENT_RES_PATH else PREF_CURRENT_RES_PATH,
                path
            )
        }

        fun getCurrentGameResPath(isBobbyGame: Boolean): String {
            return KeyValueUtil.getString(
                if (isBobbyGame) BOBBY_CURRENT_RES_PATH else PREF_CURRENT_RES_PATH,
                ""
            )
        }

        /**
         * A directory goes to deleteFiles and anything else, including null, to deleteFile. The
         * emitted true does not reflect whether anything was removed.
         */
        fun deleteFile(file: File?): Observable<Boolean> {
            return Observable.create(ObservableOnSubscribe<Boolean> {
                if (file != null && file.isDirectory) {
                    StorageUtils.deleteFiles(file)
                } else {
                    StorageUtils.deleteFile(file)
                }
                it.onNext(true)
                it.onComplete()
            })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * 确保 Game 的源文件目录存在，不存在则创建
         */
        fun deleteGameSourceDir(isBobbyGame: Boolean): Observable<Boolean> {
            // Only creates the missing resource and project folders through initGameDir; nothing
            // is deleted here.
            return Observable.create(ObservableOnSubscribe<Boolean> {
                initGameDir(isBobbyGame)
                it.onNext(true)
                it.onComplete()
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }


        fun deleteCurrentResDir(isBobbyGame: Boolean): Observable<Boolean> {
            return Observable.create(ObservableOnSubscribe<Boolean> {
                // Clears only the stored current resource path to ""; files on disk are left as
                // they are.
                setCurrentGameResPath("", isBobbyGame)
                it.onNext(true)
                it.onComplete()
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        fun getGameIndexPath(isBobbyGame: Boolean): String {
                return KeyValueUtil.getString(
                    if (isBobbyGame) BOBBY_PROJECT_INDEX_PATH else PREF_PROJECT_INDEX_PATH,
                    ""
                )
        }


        fun setGameIndexPath(isBobbyGame: Boolean, path: String) {
            KeyValueUtil.putString(if (isBobbyGame) BOBBY_PROJECT_INDEX_PATH else PREF_PROJECT_INDEX_PATH, path)
        }

        /**
         * 查找游戏的index文件
         */
        fun findGameIndex(isBobbyGame: Boolean, callback: (Boolean) -> Unit) {
            // Both guesses are built on the stored zip path, so with none stored they become
            // "/index.html" and "/web-mobile/index.html". The two guesses are checked
            // synchronously on the caller's thread before any background work.
            val index = "${getProjectZipPath(isBobbyGame)}/index.html"
            val webMobileIndex = "${getProjectZipPath(isBobbyGame)}/web-mobile/index.html"
            val indexPathExists = File(index)
            if (indexPathExists.exists()) {
                BobbyLogUtils.v(TAG, "FindGameIndex:猜测地址1：$index 存在")
                setGameIndexPath(isBobbyGame, index)
                callback(true)
                return
            }
            val webMobileExists = File(webMobileIndex)
            if (webMobileExists.exists()) {
                BobbyLogUtils.v(TAG, "FindGameIndex:猜测地址2：$webMobileIndex 存在")
                GameCacheManager.setGameIndexPath(isBobbyGame, webMobileIndex)
                callback(true)
                return
            }
            BobbyLogUtils.v(TAG, "FindGameIndex:猜测地址不存在，执行遍历")
            // The fallback search starts at the project folder, not at the zip path used by the
            // guesses above.
            val resultPath = if (isBobbyGame) bobbyProjectPath else projectDirPath
            // The recursive search runs on the io scheduler, and the result and callback are
            // delivered on the main thread.
            Observable.just(resultPath)
                .subscribeOn(Schedulers.io())
                .map {
                    BobbyLogUtils.v(TAG, "FindGameIndex_map:遍历中")
                    findGameIndexUrl(resultPath, isBobbyGame)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    BobbyLogUtils.v(TAG, "FindGameIndex_next:遍历结束,是否存在：$it")
                    // findGameIndexUrl saves the path itself on success, so only the failure case
                    // needs to clear any stale entry here.
                    if (!it) setGameIndexPath(isBobbyGame, "")
                    callback(it)
                }.doOnError {
                    BobbyLogUtils.v(TAG, "FindGameIndex_map:遍历错误：${it.message}")
                    // An exception during the search is treated like not found: the entry is
                    // cleared and callback gets false.
                    setGameIndexPath(isBobbyGame, "")
                    callback(false)
                }
                .subscribe()
        }

        // 递归遍历目录，找到 index.html 时保存其路径
        private fun findGameIndexUrl(resultPath: String, isBobbyGame: Boolean): Boolean {
            // Depth-first search: the first index.html met, in listFiles order, is saved and ends
            // the search. A null listFiles result counts as no match.
            val file = File(resultPath)
            if (file.isDirectory) {
                file.listFiles()?.forEach {
                    if (it.isDirectory) {
                        if (findGameIndexUrl(it.path, isBobbyGame)) {
                            return true
                        }
                    } else {
                        if ("index.html" == it.name) {
                            setGameIndexPath(isBobbyGame, it.path)
                            BobbyLogUtils.v(TAG, "FindGameIndex_map:遍历找到index，地址为：${it.path}")
                            return true
                        }
                    }
                }
            } else {
                // When the start path is itself a file, a match returns true without saving the
                // path.
                return file.name == "index.html"
            }
            return false
        }

        /**
         * The zip path uses its own literal keys rather than the constants above.
         */
        fun setProjectZipPath(path: String, isBobbyGame: Boolean) {
            KeyValueUtil.putString(if (isBobbyGame) "bobby_game_project_zip_file_path" else "game_project_zip_file_path", path)
        }

        fun getProjectZipPath(isBobbyGame: Boolean): String {
            return KeyValueUtil.getString(if (isBobbyGame) "bobby_game_project_zip_file_path" else "game_project_zip_file_path", "")
        }

    }
}
