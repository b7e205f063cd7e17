/*
 * Shared nullable banner fields: material URL, action and video cover URL, extended by the
 * activity and game banner types.
 */
package cn.brivovia.gamemanager.modules.indexV3.pojo.topbanner

import androidx.annotation.Keep

@Keep
open class TopBannerSubBaseDTO {
    var materialUrl:String ?=null
    var action:String ?=null
    var videoCoverUrl:String ?=null
}
