/*
 * Adds a video banner's details to the shared banner item fields.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.bannerv2

import androidx.annotation.Keep

@Keep
class BannerV2VideoDTO : BannerV2ItemBaseDTO() {
    var banner: BannerVideoInfoDTO? = null
}
