/*
 * Turns the nested page maps that Gson left as LinkedTreeMap into CourseModelInfo objects for the
 * song-course screens. Each child entry under a known module key is serialized back to JSON and
 * parsed into CourseModelInfo. It is then stamped with page-level values that the caller must
 * already have put into the same map. addViewData publishes the whole list on dataList, while the
 * list and single-key lookups are also open to subclasses and other callers.
 */
package com.evleto.business.classes.ui.song.viewmodel

import androidx.lifecycle.MutableLiveData

import com.evleto.business.classes.data.bean.CourseModelInfo
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap

/**
 * 描述 唱歌课相关
 */
open class BaseSongCourseViewModel : BaseViewModel<ClassesRepository>(ClassesRepository.instance) {
    private val gson = Gson()
    val dataList = MutableLiveData<List<CourseModelInfo>>()

    fun addViewData(map :  LinkedTreeMap<String, Any>){
        dataList.value = getCourseModelInfoList(map)
    }

    //提供给外部使用
    fun getCourseModelInfoList(map :  LinkedTreeMap<String, Any>):List<CourseModelInfo>{
        val list = mutableListOf<CourseModelInfo>()
        for ((key, childMap) in map) {
            // 只处理已知的模块键，其余键（如 pageType）跳过
            when (key) {
                "gameDesc", "gameExample",
                "readSome", "lyric", "singSome",
                "learnSingingOne","songAnimation",
                "explainSpeaking",
                "pronunciationWork","gameDesc2",
                "guide",
                "pronKeyPoint",
                "pronExample",
                "todaySong",
                "bodyAction", "keyAction",
                "spokenBreakDown", "keyWords", "liveOverseas",
                "previewNewWords", "skillSummary",
                "lyricPractice","completeSinging",
                "speakWithChild",
                "parentChildTheatre",
                "playWithChild","readPractice" -> {
                    val info = convertToCourseModelInfo(childMap)
                    info.keyName = key
                    // pageType, curPosition, totalSize, courseId and classId use hard casts, so
                    // the map must carry them as a String and Ints (as convertData and
                    // getSpeakStationInfo put them), or the cast throws; slideId and slideType use
                    // safe casts and become null when absent.
                    info.pageType = map["pageType"] as String
                    info.curPosition = map["curPosition"] as Int
                    info.totalSize = map["totalSize"] as Int
                    info.courseId = map["courseId"] as Int
                    info.classId = map["classId"] as Int
                    info.slideId = map["slideId"] as? Int?
                    info.slideType = map["slideType"] as? String?
                    list.add(info)
                }
            }
        }
        return list
    }

    /**
     * Looks up a single module by key and returns null when the key is absent; unlike the list
     * version, any key is accepted here, not only the known module names.
     */
    fun getCourseModelInfo(map :  LinkedTreeMap<String, Any>,keyName :String):CourseModelInfo?{
        var info :CourseModelInfo? = null
        for ((tempKey, childMap) in map) {
            if (tempKey == keyName){
                info = convertToCourseModelInfo(childMap)
                info.keyName = keyName
                info.pageType = map["pageType"] as String
                info.curPosition = map["curPosition"] as Int
                info.totalSize = map["totalSize"] as Int
                info.courseId = map["courseId"] as Int
                info.classId = map["classId"] as Int
                info.slideId = map["slideId"] as? Int?
                info.slideType = map["slideType"] as? String?
            }
        }
        return info
    }

    /**
     * The child value must itself be a LinkedTreeMap, or the cast throws; the JSON round trip lets
     * Gson map its fields onto CourseModelInfo.
     */
    private fun convertToCourseModelInfo(childMap: Any): CourseModelInfo {
        val json = gson.toJson(childMap as LinkedTreeMap<String, Any>)
        return gson.fromJson(json, CourseModelInfo::class.java)
    }
}
