/*
 * Extends BaseMusicInfo with a list position, nested Detail and WordText objects, several id
 * strings, a type, a creation date, a tag name and a nested list of SongInfo tags. All fields are
 * mutable, and the strings default to empty. Equality and hashing combine the base class's result
 * with a chosen subset of these fields.
 */
package com.evleto.component.core.base.bean

import com.evleto.component.core.musicplayer.bean.BaseMusicInfo

class SongInfo : BaseMusicInfo() {
    var positionInList: Int? = null

    var detail: Detail? = null

    var wordText: WordText? = null

    var resourceId = ""

    var stationId = ""
    var resourceCourseId = ""
    var classForSongId = ""
    var classForTabSongId = ""
    var classForStationId = ""
    var classForResourceCourseId = ""
    var type = ""
    var createDate: String? = null
    var tagName = ""
    /**
     * Starts as an empty list, and its entries are themselves SongInfo objects.
     */
    var tagList: ArrayList<SongInfo> = ArrayList()
    var fromType: String? = null

    companion object {
        const val TYPE_CLASS = "class"
        const val TYPE_SONG_CLASS = "song_class"
        const val TYPE_RESOURCE = "resource"
        const val TYPE_COURSE = "course"
        const val TYPE_COLLECT = "collect"
        const val TYPE_STATION = "station"
    }


    /**
     * Two songs are equal only if super.equals agrees and every compared field matches.
     * resourceCourseId, classForResourceCourseId, tagName and tagList are not compared, so songs
     * that differ only in those fields count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SongInfo) return false
        if (!super.equals(other)) return false

        if (positionInList != other.positionInList) return false
        if (detail != other.detail) return false
        if (wordText != other.wordText) return false
        if (resourceId != other.resourceId) return false
        if (stationId != other.stationId) return false
        if (classForSongId != other.classForSongId) return false
        if (classForTabSongId != other.classForTabSongId) return false
        if (classForStationId != other.classForStationId) return false
        if (type != other.type) return false
        if (createDate != other.createDate) return false
        if (fromType != other.fromType) return false

        return true
    }

    /**
     * Hashes the same fields that equals compares, so equal objects get equal hashes, and a null
     * field adds 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        // The Int is added as its own value, so positionInList 3 gives 31 * base + 3, and null
        // gives 31 * base.
        result = 31 * result + (positionInList ?: 0)
        result = 31 * result + (detail?.hashCode() ?: 0)
        result = 31 * result + (wordText?.hashCode() ?: 0)
        result = 31 * result + resourceId.hashCode()
        result = 31 * result + stationId.hashCode()
        result = 31 * result + classForSongId.hashCode()
        result = 31 * result + classForTabSongId.hashCode()
        result = 31 * result + classForStationId.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (createDate?.hashCode() ?: 0)
        result = 31 * result + (fromType?.hashCode() ?: 0)
        return result
    }

}
