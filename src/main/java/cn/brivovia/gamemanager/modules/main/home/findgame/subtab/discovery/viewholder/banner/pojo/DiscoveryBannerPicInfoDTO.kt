/*
 * Carries a picture banner's image address, target address and recommendation text, all nullable.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner.pojo

import androidx.annotation.Keep

@Keep
class DiscoveryBannerPicInfoDTO {

    var materialUrl: String? = null

    var targetUrl: String? = null

    var recommend: String? = null //推荐语
}
