/*
 * Builds study-report web page URLs from a course type and record id, and opens them in a web
 * activity. Callers hand a HashMap from a game or animation callback either to
 * onCourseDetailListenGameData, which opens the page, or to onWebViewListenGameData, which only
 * returns the URL. gotoReportPage stops any playing music, picks a page title by type and starts
 * the web activity with the URL from getUrlByType. getUrlByType sends each known type to a private
 * builder that passes the id as text, together with the current account token, to the matching
 * H5Constant method. Types it does not list give an empty string.
 */
package com.evleto.component.core.utils.helper

import android.content.Context
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.webview.WebViewManager
import com.evleto.general.core.base.BaseFragmentActivity
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.log.XLogUtils

class StudyReportHelper {
    companion object {

        fun onCourseDetailListenGameData(context: Context?, map: HashMap<String, Any?>) {
            XLogUtils.write("课程详情页接收到动画回调======{$map}")
            // recordId is used only when the map holds it as a String, so an Int value or a
            // missing key both become "0". The later toInt() throws NumberFormatException on
            // non-numeric text such as "abc".
            val recordId = map["recordId"] as? String ?: "0"
            // courseType may be of any type and is turned into text with toString; a missing key
            // becomes "", which no branch matches.
            val courseType = map["courseType"] ?: ""
            // Nothing happens unless the context is a BaseFragmentActivity whose activityFront
            // flag is true.
            if (context is BaseFragmentActivity) {
                if (context.activityFront) {
                    //进入学习报告页面
                    gotoReportPage(context, courseType.toString(), recordId.toInt())
                }
            }
        }

        /**
         * Parses the map the same way as onCourseDetailListenGameData but opens nothing; an
         * unknown type returns "".
         */
        fun onWebViewListenGameData(map: HashMap<String, Any?>): String {
            val recordId = map["recordId"] as? String ?: "0"
            val courseType = map["courseType"] ?: ""
            return getUrlByType(courseType.toString(), recordId.toInt())
        }

        /**
         * A null type becomes "" and a null id becomes 0. Both are passed to getUrlByType, so the
         * logged URL is the same one the page opens with.
         */
        fun gotoReportPage(context: Context, courseType: String?, recordId: Int?) {
            val type = courseType ?: ""
            val id = recordId ?: 0
            BobbyLogUtils.e(
                "StudyReportHelper",
                "gotoReportPage===courseType==$courseType=====recordId====$recordId====${
                    getUrlByType(
                        type,
                        id
                    )
                }"
            )
            //进入报告页前停止正在播放的音乐
            MusicPlayUtil.stopMusicPlayIfPlaying()
            // Only the two exam types and the two monthly types get dedicated titles. Every other
            // type, including COURSE and PHONICS, falls to the else branch.
            when (type) {
                "TRAINING_EXAM" -> {//训练月考
                    WebViewManager.startWebActivity(
                        context,
                        getUrlByType(type, id),
                        "测评报告"
                    )
                }
                "EXAM" -> {//测评报告
                    WebViewManager.startWebActivity(
                        context,
                        getUrlByType(type, id),
                        "测评报告"
                    )
                }
                "SPELL_MONTH_EXAM" -> {//月考报告
                    WebViewManager.startWebActivity(
                        context,
                        getUrlByType(type, id),
                        "月度测评报告"
                    )
                }
                "LS_MONTH_EXAM" -> {//视听说 月度测评
                    WebViewManager.startWebActivity(
                        context,
                        getUrlByType(type, id),
                        "月度测评报告"
                    )
                }
                else -> {//其他
                    // The page-view event is recorded only for non-exam report types.
                    SensorsEventUtil.onPageView("app_course_report_visit")
                    WebViewManager.startWebActivity(
                        context,
                        getUrlByType(type, id),
                        "学习报告"
                    )
                }
            }
        }

        /**
         * Matching is exact and case-sensitive. Several types share a builder: TRAINING_EXAM,
         * SPELL_MONTH_EXAM and LS_MONTH_EXAM use getMonthRecord; SONG_V4 and SONG_V4_BABY use
         * getV4SongRecord; LETTER_EXPANSION and SONG_EXPANSION use getSongAndLetterRecord;
         * LS_REVIEW and SPELL_REVIEW use getReviewRecord; PHONICS and COURSE use getRecord;
         * SPEAK_WITH_CHILD and AMERICAN_PRONUNCIATION use getApAndSpeakWithChildRecord.
         */
        fun getUrlByType(courseType: String, recordId: Int): String {
            return when (courseType) {
                "TRAINING_EXAM" -> {//训练月考
                    getMonthRecord(recordId)
                }
                "LETTER_EXPANSION" -> {//字母拓展
                    getSongAndLetterRecord(recordId)
                }
                "SONG_V4_BABY" -> {//V4歌谣课
                    getV4SongRecord(recordId)
                }
                "SONG_V4" -> {//V4歌谣课
                    getV4SongRecord(recordId)
                }
                "NEW_CHILDREN_SONG" -> {//V3歌谣课
                    getV3SongRecord(recordId)
                }
                "SONG_EXPANSION" -> {//歌谣拓展课
                    getSongAndLetterRecord(recordId)
                }
                "SONG_REVIEW" -> {//歌谣复习
                    getSongReviewRecord(recordId)
                }
                "LS_REVIEW" -> {//视听说复习
                    getReviewRecord(recordId)
                }
                "SPELL_REVIEW" -> {//认字复习
                    getReviewRecord(recordId)
                }
                "EXAM" -> {//测评
                    getEvaluationRecord(recordId)
                }
                "CHILDREN_SONG" -> {//V1和V2的歌谣课
                    getv1v2Record(recordId)
                }
                "PHONICS" -> {//自然拼读
                    getRecord(recordId)
                }
                "SPEAK_WITH_CHILD" -> {//AP和同步朗读
                    getApAndSpeakWithChildRecord(recordId)
                }
                "SPELL_MONTH_EXAM" -> {//月考
                    getMonthRecord(recordId)
                }
                "LS_MONTH_EXAM" -> {//视听说 月度测评
                    getMonthRecord(recordId)
                }
                "COURSE" -> {
                    getRecord(recordId)
                }
                "AMERICAN_PRONUNCIATION" -> {//美音课程
                    getApAndSpeakWithChildRecord(recordId)
                }
                else -> { "" }
            }
        }

        /**
         * Every private builder below follows this pattern. The id is written in decimal (42
         * becomes "42"), and the token is read from AccountManager at call time, so the URL
         * carries whichever account is logged in when it is built.
         */
        private fun getRecord(recordId: Int): String {
            val r = recordId.toString()
            val t: String = AccountManager.getInstance().token
            return H5Constant.getRecord(r, t)
        }

        private fun getReviewRecord(recordId: Int): String {
            val r = recordId.toString()
            val t: String = AccountManager.getInstance().token
            return H5Constant.getReviewRecord(r, t)
        }

        private fun getSongReviewRecord(recordId: Int): String {
            val r = recordId.toString()
            val t: String = AccountManager.getInstance().token
            return H5Constant.getSongReviewRecord(r, t)
        }

        private fun getEvaluationRecord(recordId: Int): String {
            val r = recordId.toString()
            val t: String = AccountManager.getInstance().token
            return H5Constant.getEvaluationRecord(r, t)
        }

        private fun getMonthRecord(recordId: Int): String {
            val r = recordId.toString()
            val t: String = AccountManager.getInstance().token
            return H5Constant.getMonthRecord(r, t)
        }

        private fun getv1v2Record(recordId: Int): String {
            val r = recordId.toString()
            val t: String = AccountManager.getInstance().token
            return H5Constant.getv1v2Record(r, t)
        }

        private fun getV3SongRecord(recordId: Int): String {
            val r = recordId.toString()
            val t: String = AccountManager.getInstance().token
            return H5Constant.getV3SongRecord(r, t)
        }

        private fun getV4SongRecord(recordId: Int): String {
            val r = recordId.toString()
            val t: String = AccountManager.getInstance().token
            return H5Constant.getV4SongRecord(r, t)
        }

        private fun getApAndSpeakWithChildRecord(recordId: Int): String {
            val r = recordId.toString()
            val t: String = AccountManager.getInstance().token
            return H5Constant.getApAndSpeakWithChildRecord(r, t)
        }

        private fun getSongAndLetterRecord(recordId: Int): String {
            val r = recordId.toString()
            val t: String = AccountManager.getInstance().token
            return H5Constant.getSongAndLetterRecord(r, t)
        }

    }
}
