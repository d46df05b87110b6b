/*
 * Static helpers for the update flow: starting a package download, reading version names, checking
 * the network and launching the system installer. UpdatePopup calls update for a DownloadJob and
 * installApk once a file exists. installApk delegates to the private install, which picks a file
 * URI or a FileProvider URI by API level. Exceptions in installing and version lookup are caught
 * and not rethrown.
 */
package com.evleto.component.core.update.request

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.evleto.component.core.download.DownloadJob
import com.evleto.component.core.download.DownloadManager
import com.evleto.component.core.download.ProgressListener
import com.evleto.component.core.update.UpdateInfo
import com.evleto.component.core.utils.AppCacheManager
import com.evleto.general.core.log.BobbyLogUtils
import java.io.File

class UpdateHelper {

    companion object {
        @JvmStatic
        fun installApk(activity: Activity?, apkPath: String?) {
            try {
                if (activity != null && !TextUtils.isEmpty(apkPath)) {
                    val appContext = activity.applicationContext
                    install(appContext, File(apkPath))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JvmStatic
        fun isWifiConnected(context: Context?): Boolean {
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            var isWifi = false
            if (networkInfo != null && networkInfo.isConnected) {
                when (networkInfo.type) {
                    1 -> isWifi = true
                    else -> {
                    }
                }
            }
            return isWifi
        }

        @JvmStatic
        fun update(updateInfo: UpdateInfo, progressListener: ProgressListener?): DownloadJob {
            val name = "update_" + System.currentTimeMillis()
            return DownloadManager.getInstance().request(name, updateInfo.packageX.url, AppCacheManager.getInstance().getUpdatePath(), progressListener)
        }


        /**
         * Gives the installed versionName, the empty string when that is empty, and "unknown" when
         * the lookup throws.
         */
        fun getCurrentAppVersionName(context: Context): String {
            var versionCode: String = "unknown"
            try {
                versionCode =
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName
                if (versionCode.length <= 0)
                    versionCode = ""

            } catch (e: Exception) {
                versionCode = "unknown"
            }

            return versionCode
        }

        /**
         * Reads versionName from an APK file: an unparsable archive or missing name gives the
         * empty string, an exception gives null.
         */
        fun getDownloadApkVersion(context: Context, filePath: String): String? {
            var versionCode: String? = null
            try {
                val pm = context.packageManager
                val packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES)
                versionCode = packageInfo?.versionName ?: ""
            } catch (e: Exception) {
            }

            return versionCode
        }

        /**
         * Targets this package's unknown-sources page from API 26, else the general security
         * settings; a null context does nothing.
         */
        private fun startInstallPermissionSettingActivity(context: Context?) {
            if (context == null) {
                return
            }
            //注意这个是8.0新API
            val intent = Intent()
            intent.data = Uri.parse("package:" + context.getPackageName())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
            } else {
                intent.action = Settings.ACTION_SECURITY_SETTINGS
            }
            (context as Activity).startActivity(intent)
        }

        /**
         * Below API 24 a file URI is used; from 24 on a FileProvider URI with authority
         * "<package>.provider" and read permission on the intent.
         */
        private fun install(context: Context, file: File) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val uri: Uri
                if (Build.VERSION.SDK_INT < 24) {
                    uri = Uri.fromFile(file)
                    intent.setDataAndType(
                        Uri.fromFile(file),
                        "application/vnd.android.package-archive"
                    )
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    val packageName = context.packageName + ".provider"
                    uri = FileProvider.getUriForFile(context, packageName, file)
                }

                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                // Every activity able to handle the intent is granted the URI, so whichever
                // installer the system picks can open the file.
                val resInfoList = context.packageManager.queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )

                for (resolveInfo in resInfoList) {
                    context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, 3)
                }

                // NEW_TASK is needed because this starts from the application context; failures
                // are logged.
                context.startActivity(intent)
            } catch (e: Exception) {
                BobbyLogUtils.e(e)
            }

        }
    }
}
