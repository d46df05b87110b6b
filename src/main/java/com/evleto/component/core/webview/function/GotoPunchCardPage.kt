/*
 * Checks punch-card parameters sent by a web page and opens the course punch-card screen. classId,
 * courseId, todayGainCoinCount and recordId are checked in that order, and the first empty one
 * produces a fail reply naming it. Otherwise a success reply is sent, and the values are turned
 * into Ints in a Bundle for navigateContainerActivity with "/class/CourseDetailPunchCardFragment".
 */
package com.evleto.component.core.webview.function

import android.os.Bundle
import android.text.TextUtils

import com.evleto.component.core.router.navigateContainerActivity
import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.general.core.base.BaseFragmentActivity

import java.util.HashMap

import org.json.JSONObject

class GotoPunchCardPage(private val activity: BaseFragmentActivity) : BaseFun() {
    fun gotoPunchCardPage(data: Any, handler: CompletionHandler<String>) {
        try {
            val jsonObject = data as JSONObject
            //classId	课程的表id(非课程id)
            //courseId	课程id
            //recordId	课程记录表id
            //todayGainCoinCount 用户通过本节课获得的代币数
            //isSigned	用户是否已打卡过
            val classId = jsonObject.optString("classId")
            val courseId = jsonObject.optString("courseId")
            val todayGainCoinCount = jsonObject.optString("todayGainCoinCount")
            val recordId = jsonObject.optString("recordId")
            // isSigned is not checked; optBoolean gives false when the key is absent.
            val isSigned = jsonObject.optBoolean("isSigned")

            val map = HashMap<String?, String?>()
            if (TextUtils.isEmpty(classId)) {
                map[getSTATUS()] = getFail()
                map[getERROR_MSG()] = "classId不能为空"
                handler.complete(getGson().toJson(map))
            } else if (TextUtils.isEmpty(courseId)) {
                map[getSTATUS()] = getFail()
                map[getERROR_MSG()] = "courseId不能为空"
                handler.complete(getGson().toJson(map))
            } else if (TextUtils.isEmpty(todayGainCoinCount)) {
                map[getSTATUS()] = getFail()
                map[getERROR_MSG()] = "todayGainCoinCount不能为空"
                handler.complete(getGson().toJson(map))
            } else if (TextUtils.isEmpty(recordId)) {
                map[getSTATUS()] = getFail()
                map[getERROR_MSG()] = "recordId不能为空"
                handler.complete(getGson().toJson(map))
            } else {
                map[getSTATUS()] = getSuccess()
                // The success reply goes out before the Int conversion. A value such as "12a"
                // makes toInt throw, and the catch block only prints it. In that case the page has
                // already received success, but no navigation happens.
                handler.complete(getGson().toJson(map))

                gotoPunchCardPage(
                    classId?.toInt() ?: 0,
                    courseId?.toInt() ?: 0,
                    recordId?.toInt() ?: 0,
                    todayGainCoinCount?.toInt() ?: 0,
                    isSigned
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun gotoPunchCardPage(
        classId: Int,
        courseId: Int,
        recordId: Int,
        todayGainCoinCount: Int,
        isSigned: Boolean,
    ) {
        val bundle = Bundle()
        // The Bundle keys differ from the JSON names; for example, recordId is stored as
        // "course_record_id".
        bundle.putInt("class_id", classId)
        bundle.putInt("course_id", courseId)
        bundle.putInt("course_record_id", recordId)
        bundle.putBoolean("course_is_signed", isSigned)
        bundle.putInt("user_today_gain_coin_count", todayGainCoinCount)

        activity.navigateContainerActivity("/class/CourseDetailPunchCardFragment", true, bundle)
    }
}
