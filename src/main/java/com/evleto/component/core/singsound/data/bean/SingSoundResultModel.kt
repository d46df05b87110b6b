/*
 * Nested data holders for the scoring engine's result: an overall score plus an optional list of
 * per-word details, each with a type and a score.
 */
package com.evleto.component.core.singsound.data.bean

/**
 * 打分引擎返回的结果（只取用到的字段）
 */
class SingSoundResultModel {

    var result: Result? = null

    class Result {
        /**
         * 总分
         */
        var overall: Float = 0f

        /**
         * 实时评测的逐词结果
         */
        var realtime_details: List<RealtimeDetail>? = null
    }

    class RealtimeDetail {
        /**
         * 1 为未读到的词
         */
        var dp_type: Int = 0

        var score: Float = 0f
    }
}
