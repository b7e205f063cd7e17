/*
 * Holds one official post for a game. Fields default to empty strings, 0 and false, and @Keep
 * protects the class from shrinking.
 */
package cn.gallarel.component.brivovia.officialinfo.model

import androidx.annotation.Keep

@Keep
class OfficeInfoDTO {
    var gameId = 0
    var displayPublishTime: String = ""
    var title: String = ""
    var text: String = ""
    var isSubscribed = false
    var banner: String = ""
    var showMoreAction = false
    var gameName: String = ""
}
