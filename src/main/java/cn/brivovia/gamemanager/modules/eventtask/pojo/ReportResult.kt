/*
 * Holds a boolean data flag from a report response, false by default.
 */
package cn.brivovia.gamemanager.modules.eventtask.pojo

import androidx.annotation.Keep

@Keep
class ReportResult {
    var data: Boolean = false

    override fun toString(): String {
        return "ReportResult(data=$data)"
    }
}
