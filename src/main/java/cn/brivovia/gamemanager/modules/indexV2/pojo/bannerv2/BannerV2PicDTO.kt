/*
 * Adds a picture banner's url, target url and text to the shared banner item fields.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.bannerv2

import androidx.annotation.Keep
import cn.brivovia.gamemanager.modules.indexV2.pojo.banner.BannerInfoDTO

@Keep
class BannerV2PicDTO : BannerV2ItemBaseDTO() {
    var banner: BannerInfoDTO? = null
}
