/*
 * Builds the app's cache directory paths and measures or deletes that cache. The base directory
 * comes from StorageUtils.getCacheDirectory with the game debug flag from AppDebugManager, so
 * debug and normal runs may resolve to different roots. The game paths insert a .nomedia folder
 * before their last segment outside debug mode, and the picture book path always does. Each path
 * getter catches failures and returns an empty string. clearCaches runs the deletion on a new
 * thread through clearCachesWithObservable and shows a toast on the main thread with the outcome.
 */
package com.evleto.component.core.utils;

import com.evleto.component.core.widget.toast.ToastExtensionsKt;
import com.evleto.general.core.log.BobbyLogUtils;
import com.evleto.general.core.utils.ContextUtil;
import com.evleto.general.core.utils.FileSizeUtil;
import com.evleto.general.core.utils.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 应用管理
 */
public class AppCacheManager {
    public static AppCacheManager getInstance() {
        return Singleton.instance;
    }

    /**
     * 获取缓存大小
     */
    public String getCacheSizeByFormat() {
        // Any failure reading sizes leaves the total at 0, so the formatted result then shows
        // zero.
        long size = 0;
        try {
            size += FileSizeUtil.getFileOrFilesSize(getCacheDirPath());
        } catch (Exception ignored) {
        }

        return FileSizeUtil.formatFileSizeMB(size);
    }

    /**
     * Root for the viewShot, glide and cache-size paths and for clearing; empty when the context
     * or directory lookup throws.
     */
    public String getCacheDirPath() {
        try {
            boolean gameDebugMode = AppDebugManager.getInstance().getGameDebugMode();
            File cacheDir = StorageUtils.getCacheDirectory(ContextUtil.getInstance().getContext(), gameDebugMode);
            return cacheDir.getPath();
        } catch (Exception e) {
            BobbyLogUtils.e(e);
        }
        return "";
    }

    public String getUpdatePath() {
        try {
            // Built from the context's external cache directory rather than getCacheDirPath; if
            // that directory is unavailable the exception is caught and an empty string returned.
            return ContextUtil.getInstance().getContext().getExternalCacheDir().getPath() + File.separator + "update";
        } catch (Exception ignored) {
        }
        return "";
    }

    public String getViewShotPath() {
        try {
            // If getCacheDirPath returned empty, this yields a path that starts with the
            // separator, such as /viewShot.
            return getCacheDirPath() + File.separator + "viewShot";
        } catch (Exception ignored) {
        }
        return "";
    }

    public String getGlideDiskCachePath() {
        try {
            return getCacheDirPath() + File.separator + "glide";
        } catch (Exception ignored) {
        }
        return "";
    }

    public String getGameProjectCacheDirPath() {
        try {
            boolean gameDebugMode = AppDebugManager.getInstance().getGameDebugMode();
            String gameProjectPath = StorageUtils.getCacheDirectory(ContextUtil.getInstance().getContext(), gameDebugMode).getPath();

            // 测试环境不需要添加.nomedia标记
            if (gameDebugMode) {
                return gameProjectPath + File.separator + "game";
            } else {
                // The dot-named folder is hidden, and in non-debug mode the game files sit inside
                // it, for example <cache>/.nomedia/game.
                return gameProjectPath + File.separator + ".nomedia" + File.separator + "game";
            }
        } catch (Exception e) {
        }
        return "";
    }

    public String getBobbyGameProjectPath() {
        try {
            boolean gameDebugMode = AppDebugManager.getInstance().getGameDebugMode();
            String gameProjectPath = StorageUtils.getCacheDirectory(ContextUtil.getInstance().getContext(), gameDebugMode).getPath();

            // 测试环境不需要添加.nomedia标记
            if (gameDebugMode) {
                return gameProjectPath + File.separator + "bobbyGame";
            } else {
                return gameProjectPath + File.separator + ".nomedia" + File.separator + "bobbyGame";
            }
        } catch (Exception e) {
        }
        return "";
    }

    public String getGameResourcesCacheDirPath() {
        try {
            boolean gameDebugMode = AppDebugManager.getInstance().getGameDebugMode();
            String gameResourcesPath = StorageUtils.getCacheDirectory(ContextUtil.getInstance().getContext(), gameDebugMode).getPath();

            // 测试环境不需要添加.nomedia标记
            if (gameDebugMode) {
                return gameResourcesPath + File.separator + "gameResources";
            } else {
                return gameResourcesPath + File.separator + ".nomedia" + File.separator + "gameResources";
            }
        } catch (Exception e) {
        }
        return "";
    }

    public String getBobbyGameResourcesPath() {
        try {
            boolean gameDebugMode = AppDebugManager.getInstance().getGameDebugMode();
            String gameResourcesPath = StorageUtils.getCacheDirectory(ContextUtil.getInstance().getContext(), gameDebugMode).getPath();

            // 测试环境不需要添加.nomedia标记
            if (gameDebugMode) {
                return gameResourcesPath + File.separator + "bobbyGameResources";
            } else {
                return gameResourcesPath + File.separator + ".nomedia" + File.separator + "bobbyGameResources";
            }
        } catch (Exception e) {
        }
        return "";
    }

    public String getPictureBookCacheDirPath() {
        try {
            // Always passes false, so this root ignores the game debug flag.
            String pictureBookCacheDirPath = StorageUtils.getCacheDirectory(ContextUtil.getInstance().getContext(), false).getPath();
            return pictureBookCacheDirPath + File.separator + ".nomedia" + File.separator + "pictureBook";
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 使用Observable实现清理
     */
    public Observable<Object> clearCachesWithObservable() {
        // Emits one item after the delete returns; an exception thrown by the delete reaches the
        // subscriber as onError.
        Observable<Object> longObservable = Observable.create(emitter -> {
            StorageUtils.deleteFileOrDirectory(new File(getCacheDirPath()));
            emitter.onNext("clear all");
        });

        // Deletion runs on a fresh thread and results arrive on the main thread, where the toasts
        // are shown.
        return longObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 清除Cache
     */
    public void clearCaches() {
        clearCachesWithObservable().subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // Success toast after the delete; a failure shows the retry toast from onError
                // instead.
                ToastExtensionsKt.showToast("清理成功!", false);
            }

            @Override
            public void onError(Throwable e) {
                ToastExtensionsKt.showToast("清理失败，请重试!", false);
            }

            @Override
            public void onComplete() {
                ToastExtensionsKt.showToast("清理成功!", false);
            }
        });
    }

    private static class Singleton {
        static AppCacheManager instance = new AppCacheManager();
    }
}
