/*
 * Splits a batch position response into loaded positions and per-position errors keyed by
 * positionCode.
 */
package cn.brivovia.resourceposition.pojo

import androidx.annotation.Keep

@Keep
class PositionsResult {
    var errorList: List<ErrorInfo>? = null
    var successList: List<PositionInfo>? = null

    @Keep
    class ErrorInfo {
        lateinit var positionCode: String
        var errorMsg: String? = null
    }
}
