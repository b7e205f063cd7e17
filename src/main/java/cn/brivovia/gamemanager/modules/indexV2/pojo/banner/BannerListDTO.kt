/*
 * Wraps the list of top banners; the list is null when absent.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.banner

import androidx.annotation.Keep

@Keep
class BannerListDTO {
    var topBanner: List<BannerDTO>? = null
}
