/*
 * Banner item that adds nullable title, subtitle and button text to the shared base fields.
 */
package cn.brivovia.gamemanager.modules.indexV3.pojo.topbanner

import androidx.annotation.Keep

@Keep
class TopBannerSubActivityDTO : TopBannerSubBaseDTO(){
    var title:String ?=null
    var subTitle:String ?=null
    var buttonText:String ?=null


}
