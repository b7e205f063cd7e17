/*
 * Holds the discovery banner entries; banners stays null until a payload sets it.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.viewholder.banner.pojo

import androidx.annotation.Keep

@Keep
class DiscoveryBannerDTO {

    var banners: List<DiscoveryBannerSubDTO>? = null
}
