/*
 * Holds a video banner's video url, target url, cover image url and text.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.bannerv2

import androidx.annotation.Keep

@Keep
class BannerVideoInfoDTO {
    var url: String? = null
    var targetUrl: String? = null
    var videoCoverUrl: String? = null
    var content: String? = null
}
