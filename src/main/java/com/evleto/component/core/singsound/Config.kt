/*
 * Stores the follow-up difficulty as an English key in KeyValueUtil and converts it to and from
 * its Chinese display name through two fixed maps, falling back to normal for any unknown stored
 * value.
 */
package com.evleto.component.core.singsound

import com.evleto.general.core.utils.KeyValueUtil

/**
 * 打分配置：跟读难度
 */
object Config {

    private const val KEY_FOLLOWUP_DIFFICULTY = "KEY_FOLLOWUP_DIFFICULTY"

    private const val DEFAULT_FOLLOWUP_DIFFICULTY = "normal"

    private val mEnToCnMap: Map<String, String> = mapOf("easy" to "简单", "normal" to "标准", "hard" to "困难")

    private val mCnToEnMap: Map<String, String> = mapOf("简单" to "easy", "标准" to "normal", "困难" to "hard")

    /**
     * 跟读难度（接口参数）
     */
    @JvmStatic
    fun getFollowupDifficulty(): String {
        val difficulty = KeyValueUtil.getString(KEY_FOLLOWUP_DIFFICULTY, DEFAULT_FOLLOWUP_DIFFICULTY)
        // A stored value outside easy, normal and hard, e.g. medium, reads back as normal.
        return if (mEnToCnMap.containsKey(difficulty)) difficulty else DEFAULT_FOLLOWUP_DIFFICULTY
    }

    /**
     * 跟读难度（显示名）
     */
    @JvmStatic
    fun getCnFollowupDifficulty(): String {
        // The empty-string fallback is never reached, because getFollowupDifficulty returns only
        // keys of mEnToCnMap.
        return mEnToCnMap[getFollowupDifficulty()] ?: ""
    }

    /**
     * 切换跟读难度
     *
     * @param cnDifficulty 显示名：简单 / 标准 / 困难
     */
    @JvmStatic
    fun changeFollowupDifficulty(cnDifficulty: String) {
        val difficulty = mCnToEnMap[cnDifficulty] ?: return
        KeyValueUtil.putString(KEY_FOLLOWUP_DIFFICULTY, difficulty)
    }
}
