/*
 * Router match condition: a target compared with the action's class name, plus param/pattern pairs
 * whose compiled Pattern is left out of JSON and filled in by the matcher.
 */
package com.norrirel.elromex.timingmatcher.router

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.norrirel.elromex.timingmatcher.AbsVelbeVelInfo

import java.util.regex.Pattern

@Keep
open class RouterVelbeVelInfo: AbsVelbeVelInfo() {
    var target: String? = null
    var matchParams: List<MatchParamInfo>? = null

    @Keep
    class MatchParamInfo {
        var param: String? = null
        var pattern: String? = null
        @JSONField(serialize = false)
        var patternRegex: Pattern? = null
    }
}
