/*
 * Carries a video banner's media address, target address, recommendation text and cover image
 * address, all nullable.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner.pojo

import androidx.annotation.Keep

@Keep
class DiscoveryBannerVideoInfoDTO {
    var materialUrl: String? = null

    var targetUrl: String? = null

    var recommend: String? = null //推荐语

    var videoCoverUrl: String? = null //视频封面
}
