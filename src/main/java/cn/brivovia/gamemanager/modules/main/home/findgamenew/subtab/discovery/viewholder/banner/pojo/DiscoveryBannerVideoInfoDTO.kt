/*
 * Holds a video banner's material URL, cover URL, target URL and recommend text.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder.banner.pojo

import androidx.annotation.Keep

@Keep
class DiscoveryBannerVideoInfoDTO {

    var recommend: String? = null

    var materialUrl: String? = null

    var targetUrl: String? = null

    var videoCoverUrl: String? = null

}
