package popup2

import com.alibaba.fastjson.JSONObject

/**
 * Parameters of an ability-kit pop: the raw JSON it was opened with and the id its presenter is
 * registered under (a new pop with the same id replaces the old one).
 */
open class PopParams(val originParams: JSONObject?) {

    var popId: String = originParams?.getString("popId") ?: DEFAULT_POP_ID

    companion object {
        const val DEFAULT_POP_ID = "default"
    }
}
