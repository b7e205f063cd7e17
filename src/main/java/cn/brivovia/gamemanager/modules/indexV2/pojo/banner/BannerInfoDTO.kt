/*
 * Holds a banner's image url, target url and text, and gives value equality over all three fields.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.banner

import androidx.annotation.Keep

@Keep
class BannerInfoDTO {
    var url: String? = null
    var targetUrl: String? = null
    var content: String? = null

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null) return false
        if (javaClass != o.javaClass) return false
        val that: BannerInfoDTO = o as BannerInfoDTO
        if (url != that.url) return false
        if (targetUrl != that.targetUrl) return false
        // A null field matches only a null field in the other instance, because Kotlin's != treats
        // two nulls as equal.
        return if (content != that.content) false else true
    }
}
