/*
 * Data model for the JS injection config, in which each entry pairs a page-URL regex with a script
 * URL.
 */
package cn.brivovia.gamemanager.business.common.ucwrap.inject

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import java.util.regex.Pattern

@Keep
class DynamicsInjectJsData {

    var injectJsList: List<InjectJsItem>? = null

    @Keep
    class InjectJsItem {
        var urlRegEx: String? = null
        var jsUrl: String? = null

        /**
         * Compiled lazily by the helper and never written back to JSON.
         */
        @JSONField(serialize = false)
        var patternRegex: Pattern? = null
    }
}
