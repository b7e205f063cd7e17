package cn.brivovia.gamemanager.modules.indexV2.pojo.bannerv2

import androidx.annotation.Keep
import cn.brivovia.resourceposition.pojo.ComponentInfo

/**
 * 首页顶部 banner v2: each entry is a sub banner component (pic, video or live).
 */
@Keep
class BannerV2DTO {
    var homeTopV2: List<ComponentInfo>? = null
}
