/*
 * Holds the fields of an ad popup; gameId defaults to 0 and every other field to null.
 */
package cn.brivovia.resourceposition.component.pojo

import androidx.annotation.Keep

@Keep
class AdPopupData {
    var action: String? = null
    var materialId: String? = null
    var materialUrl: String? = null
    var gameId = 0
    var autoDownload: String? = null
    var configItemId // 运营位id
            : String? = null
}
