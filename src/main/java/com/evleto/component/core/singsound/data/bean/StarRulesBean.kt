/*
 * Data holders for star rules: a list of per-type groups, each an ordered list of level
 * thresholds, with a default JSON string in the same shape.
 */
package com.evleto.component.core.singsound.data.bean

/**
 * 打分星级规则：每种评测类型（recType）各一组，分数达到 minScore 即得 level 颗星
 */
class StarRulesBean {

    var data: List<StarRuleBean>? = null

    class StarRuleBean {
        var type: String? = null

        /**
         * 按星级从低到高
         */
        var data: List<RuleBean> = emptyList()
    }

    class RuleBean {
        var level: Int = 0

        var minScore: Int = 0
    }

    companion object {
        /**
         * 在线规则取不到时使用的默认规则
         */
        const val defaultJsonString = "{\"data\":[" +
                "{\"type\":\"SENTENCE\",\"data\":[{\"level\":1,\"minScore\":20},{\"level\":2,\"minScore\":40},{\"level\":3,\"minScore\":70}]}," +
                "{\"type\":\"SONG_READ\",\"data\":[{\"level\":1,\"minScore\":20},{\"level\":2,\"minScore\":40},{\"level\":3,\"minScore\":70}]}," +
                "{\"type\":\"SONG_SING\",\"data\":[{\"level\":1,\"minScore\":20},{\"level\":2,\"minScore\":40},{\"level\":3,\"minScore\":70}]}" +
                "]}"
    }
}
