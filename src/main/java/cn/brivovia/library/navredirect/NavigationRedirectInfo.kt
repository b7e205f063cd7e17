package cn.brivovia.library.navredirect

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import java.util.regex.Pattern

/**
 * A configured redirect of navigation ("routers"): navigation to target (whose params match
 * matchParams) goes to replaceTarget instead, with params rewritten (replaceParams) and added
 * (addParams).
 */
@Keep
class NavigationRedirectInfo {
    var target: String? = null
    var replaceTarget: String? = null
    var matchParams: List<MatchParamInfo>? = null
    var replaceParams: List<ReplaceParamInfo>? = null
    var addParams: List<AddParamInfo>? = null

    /** A param that must match the pattern (whole value) for the redirect to apply. */
    @Keep
    class MatchParamInfo {
        var param: String? = null
        var pattern: String? = null

        /** Compiled from pattern on first use; not written to JSON. */
        @JSONField(serialize = false)
        var patternRegex: Pattern? = null
    }

    /** The first match of pattern in param's value is replaced by replaceStr (${key} filled in). */
    @Keep
    class ReplaceParamInfo {
        var param: String? = null
        var pattern: String? = null
        var replaceStr: String = ""

        @JSONField(serialize = false)
        var patternRegex: Pattern? = null
    }

    /** A param set to value (${key} filled in from the other params). */
    @Keep
    class AddParamInfo {
        var param: String? = null
        var value: String = ""
    }
}
