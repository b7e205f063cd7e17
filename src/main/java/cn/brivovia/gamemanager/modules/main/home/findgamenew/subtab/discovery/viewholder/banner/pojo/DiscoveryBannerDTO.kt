/*
 * Holds the list of banner entries for the discovery banner card.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder.banner.pojo

import androidx.annotation.Keep

@Keep
class DiscoveryBannerDTO {

    var banners: List<DiscoveryBannerSubDTO>? = null

}
