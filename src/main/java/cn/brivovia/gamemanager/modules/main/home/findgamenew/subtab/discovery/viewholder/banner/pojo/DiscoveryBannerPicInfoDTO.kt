/*
 * Holds a picture banner's material URL, target URL and recommend text.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder.banner.pojo

import androidx.annotation.Keep

@Keep
class DiscoveryBannerPicInfoDTO {

    var recommend: String? = null

    var materialUrl: String? = null

    var targetUrl: String? = null

}
