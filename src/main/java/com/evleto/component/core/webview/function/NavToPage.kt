/*
 * Routes a navigation request from the web page to a native screen. navigateToNative reads a page
 * name and an optional params object from the JSON payload. LOGIN needs no params; every other
 * page returns early when params is absent. Each recognised page builds a Bundle from params and
 * opens a route through the router extension functions on the activity, and unknown names match no
 * branch and do nothing. MAIN_COURSE and both EXPAND_COURSE cases also finish the current
 * activity. GAME moves to the main thread and asks for microphone and storage permissions before
 * opening the game route. Any exception is printed and swallowed.
 */
package com.evleto.component.core.webview.function

import android.Manifest
import android.os.Bundle

import com.evleto.component.core.router.navigateContainerActivity
import com.evleto.component.core.router.navigateFullScreenActivity
import com.evleto.component.core.router.navigateActivity
import com.evleto.component.core.router.navigateLoginActivity
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.utils.helper.CourseDetailHelper
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.general.core.base.BaseFragmentActivity
import com.jeremyliao.liveeventbus.LiveEventBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import org.json.JSONObject

/**
 * Holds only the activity. JsFunction builds a new instance for every bridge call.
 */
class NavToPage(private val activity: BaseFragmentActivity) {

    fun navigateToNative(data: Any, handler: CompletionHandler<String>) {
        try {
            // A non-JSONObject payload throws ClassCastException, which the catch at the end
            // absorbs.
            val jsonObject = data as JSONObject
            val page = jsonObject.optString("page")
            // params may be null at this point, which is why LOGIN is handled before the params
            // check.
            val params = jsonObject.optJSONObject("params")
            if (page == null) return
            if (page == "LOGIN") {
                activity.navigateLoginActivity()
                return
            }
            params ?: return
            when (page) {
                "COURSE_DETAIL" -> {
                    val courseId = params.optString("courseId")
                    val classId = params.optString("classId")
                    val courseType = params.optString("courseType")
                    // The course type picks the fragment route. For example, NEW_CHILDREN_SONG
                    // maps to CourseDetailChildrenSongFragment, SONG_V4 to the V4 variant, and
                    // anything else, including an empty type, to CourseDetailFragment.
                    val path = when(courseType) {
                        "CHILDREN_SONG", "NEW_CHILDREN_SONG" -> "/class/CourseDetailChildrenSongFragment"
                        "SONG_V4" -> "/class/CourseDetailChildrenSongFragmentV4"
                        else -> "/class/CourseDetailFragment"
                    }
                    // toInt throws NumberFormatException for an empty or non-numeric id. A missing
                    // classId, for example, gives "" and abandons the navigation inside the catch.
                    activity.navigateContainerActivity(path, true, CourseDetailHelper.getCourseDetailBundle(courseId.toInt(), classId.toInt(), "", ""))
                }
                "RECOMMEND_FOR_GIFT" -> {
                    val rfgRecommendType = params.optString("type")
                    // Only the exact value RECOMMEND opens RfgFragment. Any other type, including
                    // an empty one, opens the poster fragment. Both routes receive the type under
                    // rfg_recommend_type.
                    if (rfgRecommendType == "RECOMMEND") {
                        activity.navigateContainerActivity("/class/RfgFragment", true, Bundle().apply {
                            putString("rfg_recommend_type", rfgRecommendType)
                        })
                    } else {

                        activity.navigateContainerActivity("/class/RfgGeneratePosterFragment", true, Bundle().apply {
                            putString("rfg_recommend_type", rfgRecommendType)
                        })
                    }
                }
                "MAIN_COURSE" -> {
                    // This screen finishes first, then the whole params object is posted to any
                    // observer of EVENT_SWITCH_TO_CLASS.
                    activity.finish()
                    LiveEventBus.get("EVENT_SWITCH_TO_CLASS", JSONObject::class.java).post(params)
                }
                "GAME" -> {
                    // Moves onto the main thread before the permission request, because this
                    // method runs on the bridge's calling thread.
                    Observable.just(params).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        startGame(activity, it)
                    }
                }
                "VIDEO" -> {
                    // Absent fields become empty strings through optString, so a VideoInfo is
                    // always built.
                    val videoInfo = VideoInfo(params.optString("title"), params.optString("coverUrl"),
                        params.optString("videoUrl"), params.optString("videoSubtitleUrl"))
                    val videoList = arrayListOf(videoInfo)
                    // The same one-item list is passed for both list arguments.
                    activity.navigateFullScreenActivity(videoList, videoList, true)
                }
                "SING_THE_SONG" -> {

                    val courseId = params.optString("courseId")
                    val classId = params.optString("classId")
                    val bundle = Bundle().apply {
                        putString("course_id", courseId)
                        putString("class_id", classId)
                        // From this entry, pos is always 0.
                        putInt("pos", 0)
                    }
                    activity.navigateContainerActivity("/class/ClassSongFunFragment", true, bundle)
                }
                "SPEAKING_STATION" -> {

                    val courseId = params.optString("courseId")
                    val classId = params.optString("classId")
                    val bundle = Bundle().apply {
                        putString("course_id", courseId)
                        putString("class_id", classId)
                    }
                    activity.navigateContainerActivity("/class/ClassSpokenFragment", true, bundle)
                }
                "EXPAND_COURSE" -> {

                    val courseId = params.optString("courseId")
                    val classId = params.optString("classId")
                    val courseName = params.optString("courseName")
                    val bundle = Bundle().apply {
                        putString("course_id", courseId)
                        putString("class_id", classId)
                        // Page type is 2 here and the title comes from courseName.
                        // EXPAND_COURSE_V4 uses type 3 and a fixed title instead.
                        putInt("parent_course_page_type", 2)
                        putBoolean("from_h5", true)
                        putString("title_name", courseName)
                    }

                    activity.navigateContainerActivity("/class/CourseParentCourseFragment", true, bundle)
                    // The new route is opened before this activity is finished.
                    activity.finish()
                }
                "EXPAND_COURSE_V4" -> {

                    val courseId = params.optString("courseId")
                    val classId = params.optString("classId")
                    // courseName is read but not used.
                    params.optString("courseName")
                    val bundle = Bundle().apply {
                        putString("course_id", courseId)
                        putString("class_id", classId)
                        putInt("parent_course_page_type", 3)
                        putBoolean("from_h5", true)
                        putString("title_name", "家长拓展")
                    }

                    activity.navigateContainerActivity("/class/CourseParentCourseFragment", true, bundle)
                    activity.finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startGame(activity: BaseFragmentActivity, data: JSONObject) {
        // Asks for microphone and storage permissions. The two strings explain that recording is
        // for read-along and storage is for downloading courses, then point the user to settings.
        // The game bundle is built and /game/start opened only inside the callback, with type
        // NORMAL and ids that are empty strings when absent.
        PermissionUtil.checkGranted(
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            activity,
            "波比星球想获取麦克风和存储权限，麦克风权限用于跟读录音，存储权限用于下载课程。",
            "该功能需要存储读写权限和录音(麦克风)权限才能正常进行，请到设置界面打开相应权限。"
        ) {
            // data is the params object from the GAME case, so courseId and classId are read from
            // params, not from the top-level payload.
            val courseId = data.optString("courseId")
            val classId = data.optString("classId")
            val bundle = Bundle().apply {
                putString("BUNDLE_GAME_COURSE_ID", courseId)
                putString("BUNDLE_GAME_CLASS_ID", classId)
                putString("BUNDLE_GAME_TYPE", "NORMAL")
            }
            activity.navigateActivity("/game/start", true, bundle)
        }
    }
}
