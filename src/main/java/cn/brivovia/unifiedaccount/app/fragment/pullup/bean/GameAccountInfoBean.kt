/*
 * Mutable holder for one game account item; every field defaults to an empty string, false or
 * zero.
 */
package cn.brivovia.unifiedaccount.app.fragment.pullup.bean

import androidx.annotation.Keep

@Keep
class GameAccountInfoBean {
    var accountId = ""

    var remark = ""

    var gameId = 0

    var ucid = 0L

    var description = ""

    var isCountDown = false

    var localId = 0L
    var aliasId = 0L
    var subDescription = ""
    var thirdDescription = ""
    var tagUrl = ""
    var tagType = ""

    var lastLoginInfo = ""
}
