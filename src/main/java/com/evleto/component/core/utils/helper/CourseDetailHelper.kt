/*
 * Routes a user from a course entry to the right screen, and keeps a few markers in KeyValueUtil.
 * gotoGameActivity checks that the fragment is attached, asks PermissionUtil for microphone and
 * storage access, and opens the game activity with class, course and review type in a Bundle.
 * gotoDetailFragment passes the course type through isNotSupport, which either shows a "not
 * supported" popup or runs a routing block that picks one of three detail fragments, each fed by
 * getCourseDetailBundle. showNotificationPop shows the notification settings popup at most about
 * once a week, using checkShowUnlockLimit to read the stored day and saveCurrentDate to write it.
 * The last three functions store, read and reset the id of the currently playing course, with 0 as
 * both default and reset value.
 */
package com.evleto.component.core.utils.helper

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.net.CourseType
import com.evleto.component.core.router.navigateActivity
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.NotificationUtils
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.component.core.widget.SettingNotificationPopup
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.utils.KeyValueUtil
import com.lxj.xpopup.XPopup
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CourseDetailHelper {
    companion object {
        // 游戏
        fun gotoGameActivity(
            fragment: AppMVVMFragment?,
            classId: String,
            courseId: String,
            reviewCourseType: String
        ) {
            // Returns before any permission request when the fragment is null, not added, detached
            // or without an activity, so checkGranted and navigateActivity are only reached with
            // an attached fragment.
            if (fragment == null || fragment.isAdded.not() || fragment.isDetached || fragment.activity == null) {
                return
            }
            // The trailing lambda is handed to checkGranted as its callback, so whether and when
            // navigation runs is decided inside PermissionUtil.
            PermissionUtil.checkGranted(
                arrayOf(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                tipMsg = "波比星球想获取麦克风和存储权限，麦克风权限用于跟读录音，存储权限用于下载课程。",
                deniedMsg = "学习课程需要获取麦克风权限和存储权限，请在系统设置中打开相应设置。",
                fragment = fragment
            ) {
                // Playback and its notification are stopped before the game screen is opened.
                MusicPlayUtil.stopPlayAndCloseNotification()
                val bundle = Bundle()
                bundle.putString("BUNDLE_GAME_CLASS_ID", classId)
                bundle.putString("BUNDLE_GAME_COURSE_ID", courseId)
                bundle.putString("BUNDLE_GAME_TYPE", reviewCourseType)
                fragment.navigateActivity("/game/start", true, bundle)
            }
        }

        fun gotoDetailFragment(
            fragment: BaseFragment?,
            courseType: String?,
            courseId: Int?,
            classId: Int?,
            classType: String,
            title: String?
        ) {
            // isNotSupport returns without running the block when courseType is null or empty, so
            // such a call neither logs the page view nor navigates.
            fragment?.activity?.isNotSupport(courseType) {
                // Both children's song types share one fragment, "SONG_V4" gets its own, and every
                // other supported type falls through to the general course detail fragment; each
                // branch logs the same page-view event first.
                if (courseType == "CHILDREN_SONG"
                    || courseType == "NEW_CHILDREN_SONG"
                ) {
                    SensorsEventUtil.onPageView("app_course_detail_visit")
                    gotoChildrenDetail(
                        fragment,
                        getCourseDetailBundle(courseId, classId, classType, title)
                    )
                } else if (courseType == "SONG_V4") {
                    SensorsEventUtil.onPageView("app_course_detail_visit")
                    gotoChildrenDetailV4(
                        fragment,
                        getCourseDetailBundle(courseId, classId, classType, title)
                    )
                } else {
                    SensorsEventUtil.onPageView("app_course_detail_visit")
                    gotoCourseDetail(
                        fragment,
                        getCourseDetailBundle(courseId, classId, classType, title)
                    )
                }
            }
        }

        fun getCourseDetailBundle(
            courseId: Int?,
            classId: Int?,
            classType: String,
            title: String?
        ): Bundle {
            val bundle = Bundle()
            // Null ids become 0 and a null title becomes an empty string, so the receiving screen
            // always finds a fully filled CourseDetailParam under "course_detail_param".
            val param = CourseDetailParam(
                courseId = courseId ?: 0,
                classId = classId ?: 0,
                classType = classType,
                title = title ?: ""
            )
            bundle.putParcelable("course_detail_param", param)
            return bundle
        }

        private fun gotoChildrenDetail(fragment: BaseFragment?, bundle: Bundle) {
            fragment?.navigateFragment("/class/CourseDetailChildrenSongFragment", true, bundle)
        }

        private fun gotoChildrenDetailV4(fragment: BaseFragment?, bundle: Bundle) {
            fragment?.navigateFragment("/class/CourseDetailChildrenSongFragmentV4", true, bundle)
        }

        private fun gotoCourseDetail(fragment: BaseFragment?, bundle: Bundle) {
            fragment?.navigateFragment("/class/CourseDetailFragment", true, bundle)
        }

        /**
         * An empty type does nothing, a type rejected by CourseType.isCourseNotSupport shows a
         * one-button popup that closes on back or outside touch, and any other type runs block.
         */
        private fun FragmentActivity.isNotSupport(
            courseType: String?,
            block: (() -> Unit)? = null
        ) {
            if (TextUtils.isEmpty(courseType)) return
            courseType?.let {
                if (CourseType.isCourseNotSupport(it)) {
                    val popup = XPopup.Builder(this)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .asCustom(
                            CorePopDialog.Builder(this)
                                .titleText("暂不支持当前课程类型。")
                                .positiveText("知道了")
                                .negativeText(null)
                                .positiveListener(null)
                                .negativeListener(null)
                                .build()
                        )
                    popup.show()
                } else {
                    block?.invoke()
                }
            }
        }

        //是否打开通知开关，打开返回true
        private fun checkNotification(context: Context): Boolean {
            return NotificationUtils.checkNotificationPermission(context)
        }

        private fun openNotificationPermission(activity: FragmentActivity) {
            XPopup.Builder(activity)
                .asCustom(SettingNotificationPopup(activity))
                .show()
        }

        /**
         * 通知提醒设置弹窗
         * 引导 = 每周最多展现一次
         */
        fun showNotificationPop(activity: FragmentActivity?, classType: String?) {
            // A null activity shows no popup and leaves the stored date unchanged.
            if (activity == null) {
                return
            }
            if (!TextUtils.isEmpty(classType)) {  //班级课程
                // The popup needs notifications to be off and the weekly gate to be open; saving
                // today's date right after showing it restarts the seven-day wait.
                if (!checkNotification(activity) && checkShowUnlockLimit()) {
                    openNotificationPermission(activity)
                    //保存上一次显示的时间
                    saveCurrentDate()
                }
            } else {
                if (!checkNotification(activity) && checkShowUnlockLimit()) {
                    openNotificationPermission(activity)
                    saveCurrentDate()
                }
            }
        }

        /**
         * 进入课程详情页
         */
        const val KEY_ENTER_COURSE_DETAIL_SHOW_NOTIFICATION_POP =
            "key_enter_course_detail_show_notification_pop"
        private fun saveEnterCourseDetail() {
            KeyValueUtil.putBoolean(KEY_ENTER_COURSE_DETAIL_SHOW_NOTIFICATION_POP, false)
        }

        private fun getEnterCourseDetail(): Boolean {
            return KeyValueUtil.getBoolean(KEY_ENTER_COURSE_DETAIL_SHOW_NOTIFICATION_POP, true)
        }

        const val KEY_SHOW_NOTIFICATION_POP_ONCE_A_WEEK =
            "key_show_notification_pop_once_a_week"
        private fun checkShowUnlockLimit(): Boolean {
            val showUnlockLimitStr = KeyValueUtil.getString(KEY_SHOW_NOTIFICATION_POP_ONCE_A_WEEK, "")
            // An empty stored value means the popup has never been recorded as shown, so the gate
            // is open.
            if (TextUtils.isEmpty(showUnlockLimitStr)) {
                return true
            }
            // The stored day is read with the same "yyyy-MM-dd" pattern that saveCurrentDate
            // writes, which gives midnight of that day.
            val showUnlockLimitDate = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.CHINA
            ).parse(showUnlockLimitStr)

            val calendar = Calendar.getInstance(Locale.CHINA)
            calendar.time = Date()
            // Moves this moment back seven days, keeping the current time of day.
            calendar.add(Calendar.DAY_OF_MONTH, -7)
            val lastWeekDate = calendar.time
            // Example: a day saved six days ago has a midnight later than now minus seven days, so
            // the result is false. A day saved seven days ago has a midnight earlier than that
            // point, so the result is true on the seventh day, unless it is exactly midnight now.
            return showUnlockLimitDate.compareTo(lastWeekDate) < 0
        }

        private fun saveCurrentDate() {
            KeyValueUtil.putString(
                KEY_SHOW_NOTIFICATION_POP_ONCE_A_WEEK,
                SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
            )
        }

        const val KEY_CURRENT_PLAYING_AUDIO_COURSEID = "key_current_playing_courseId"
        /**
         * Stores the id under a fixed key. getCurrentCourseId returns 0 when nothing was saved,
         * and destroyCourseId writes 0, so a reset cannot be told apart from a stored id of 0.
         */
        fun saveCurrentCourseId(courseId: Int) {
            KeyValueUtil.putInt(KEY_CURRENT_PLAYING_AUDIO_COURSEID, courseId)
        }

        fun getCurrentCourseId(): Int {
            return KeyValueUtil.getInt(KEY_CURRENT_PLAYING_AUDIO_COURSEID, 0)
        }

        fun destroyCourseId() {
            KeyValueUtil.putInt(KEY_CURRENT_PLAYING_AUDIO_COURSEID, 0)
        }
    }
}
