/*
 * Shows the upgrade popup for a locked course or class. It uses a LevelMsg read as JSON from
 * SharePreUtil under a key built from the state and the current user id. If nothing is stored or
 * the JSON does not parse, no dialog appears; the popup cannot be dismissed by touching outside
 * it.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.text.TextUtils
import com.cyvonex.appengine.utils.SharePreUtil
import com.evleto.component.core.base.bean.LevelMsg
import com.evleto.component.core.utils.AccountManager
import com.evleto.general.network.utils.GsonUtil
import com.lxj.xpopup.XPopup

/**
 * description：等级不足（课程/班级未解锁）时弹出升级弹窗
 * 弹窗内容为班级信息接口下发的 notAccessMsg / classRightMsg（CoursesFragment 按用户保存）
 */
class LevelDialogHelper {

    companion object {
        // 课程未解锁
        const val COURSESTATE = 1
        // 班级未解锁
        const val CLASSSTATE = 2

        fun openDialog(context: Context, state: Int) {
            val userId = AccountManager.getInstance().getUser()?.id
            // Class state keys also include the stored classId, e.g.
            // "level_class_<classId>_<userId>"; any other state reads the course key. A missing
            // user puts the text "null" in place of the id.
            val key = if (state == CLASSSTATE) {
                "level_class_" + SharePreUtil.getStringData(context, "classId", "") + "_" + userId
            } else {
                "level_course_$userId"
            }
            val json = SharePreUtil.getStringData(context, key, "")
            if (TextUtils.isEmpty(json)) return
            val levelMsg = GsonUtil.getObject(json, LevelMsg::class.java) ?: return
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asCustom(NotAccessDialog(context, levelMsg))
                .show()
        }
    }
}
