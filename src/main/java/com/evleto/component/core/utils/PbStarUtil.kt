/*
 * Holds per-lesson recording state in one process-wide instance, keyed by zero-based lesson index:
 * star scores, audio URLs and first-record flags, plus the current page, page count and total
 * recording count. The star map feeds both the page-unlock check and the overall completion and
 * average score. clear resets everything, while resetToFirstPage keeps the cover image, the
 * refresh flag and both totals.
 */
package com.evleto.component.core.utils

import kotlin.math.roundToInt

class PbStarUtil private constructor() {

    companion object {
        @get:JvmName("instance")
        val instance: PbStarUtil
            get() = Holder.instance

        @JvmStatic
        fun getInstance() = instance

        /**
         * The nested object is initialized on first access, so the single instance is created
         * lazily.
         */
        object Holder {
            val instance = PbStarUtil()
        }
    }

    private val starHashMap = HashMap<Int, Int>()
    private val audioHashMap = HashMap<Int, String>()
    private val firstRecordHashMap = HashMap<Int, Boolean>()

    var alreadyUploadRecord = false
    var refreshListWhenBackAfterUploadRecord = false

    var imageCover = ""

    var totalRecordSize = 0
    var curPosition = 0
    var totalPageSize = 0

    /**
     * 单课 key（index from 0），value星星
     */
    fun putStar(key: Int, value: Int) {
        starHashMap[key] = value
    }

    fun getStar(key: Int) = starHashMap[key]

    /**
     * 单课 key（index from 0），value是否是第一次录制
     */
    fun putFirstRecord(key: Int, value: Boolean) {
        firstRecordHashMap[key] = value
    }

    fun getFirstRecord(key: Int) = firstRecordHashMap[key]

    /**
     *  当前页完成录制 --> 对应的下一节可点击;
     *  如果是最后两排已经是最后一部分了，则什么时候都可点击
     */
    fun isCurrentPageFinishRecord(): Boolean {
        // The first page and the last two pages always count as finished; with totalPageSize 10,
        // positions 0, 8 and 9 return true, and any other page needs a star stored under its
        // index.
        if (curPosition == 0 || curPosition == totalPageSize - 2 || curPosition == totalPageSize - 1) {
            return true
        }
        return getStar(curPosition) != null
    }

    /**
     * 全部录制完成：已打分的数量等于总录制数
     */
    fun isFinishRecord(): Boolean {
        if (totalRecordSize == 0) {
            return true
        }
        // Counts distinct scored indexes, so rescoring a lesson does not raise the count; zero
        // expected recordings counts as finished.
        return totalRecordSize == starHashMap.size
    }

    /**
     * 单课 key（index from 0），value作品
     */
    fun putAudioUrl(key: Int, value: String) {
        audioHashMap[key] = value
    }

    fun getAudioUrl(key: Int) = audioHashMap[key]

    /**
     * 获取总分
     */
    fun getStarSum(): Int {
        var sum = 0
        for (element in starHashMap) {
            sum += element.value
        }
        return sum
    }

    /**
     * 获取平均分
     */
    fun getAverageStar(): Int {
        if (totalRecordSize == 0) {
            return 0
        }
        // Divides by the expected total rather than the scored count, so unscored lessons pull the
        // result down: a sum of 13 over 4 recordings gives 3.25, rounded to 3.
        return (getStarSum().toFloat() / totalRecordSize).roundToInt()
    }

    @JvmName("alreadyUploadRecordFun") fun getAlreadyUploadRecord() = alreadyUploadRecord
    @JvmName("alreadyUploadRecordSet") fun setAlreadyUploadRecord(value: Boolean) { alreadyUploadRecord = value }
    @JvmName("refreshListWhenBackFun") fun getRefreshListWhenBackAfterUploadRecord() = refreshListWhenBackAfterUploadRecord
    @JvmName("refreshListWhenBackSet") fun setRefreshListWhenBackAfterUploadRecord(value: Boolean) { refreshListWhenBackAfterUploadRecord = value }
    @JvmName("imageCoverFun") fun getImageCover() = imageCover
    /**
     * A null cover from Java is stored as an empty string.
     */
    @JvmName("imageCoverSet") fun setImageCover(value: String?) { imageCover = value ?: "" }
    @JvmName("totalRecordSizeFun") fun getTotalRecordSize() = totalRecordSize
    @JvmName("curPositionSet") fun setCurPosition(value: Int) { curPosition = value }
    /**
     * Explicit getter names stop these properties from clashing with the same-named functions on
     * the JVM.
     */
    @get:JvmName("currentPageFinishRecord") val isCurrentPageFinishRecord: Boolean get() = isCurrentPageFinishRecord()
    @get:JvmName("finishRecord") val isFinishRecord: Boolean get() = isFinishRecord()
    @get:JvmName("averageStar") val averageStar: Int get() = getAverageStar()

    fun clear() {
        starHashMap.clear()
        audioHashMap.clear()
        firstRecordHashMap.clear()

        alreadyUploadRecord = false

        refreshListWhenBackAfterUploadRecord = false

        imageCover = ""

        totalRecordSize = 0
        curPosition = 0

        totalPageSize = 0
    }

    /**
     * Unlike clear, this leaves totalRecordSize, totalPageSize, imageCover and the refresh flag
     * unchanged.
     */
    fun resetToFirstPage() {
        starHashMap.clear()
        audioHashMap.clear()
        firstRecordHashMap.clear()

        alreadyUploadRecord = false

        curPosition = 0
    }

}
