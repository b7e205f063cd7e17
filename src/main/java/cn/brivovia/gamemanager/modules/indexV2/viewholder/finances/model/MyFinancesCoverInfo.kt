package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model

import androidx.annotation.Keep

/**
 * Base of the payloads shown with the cover carousel.
 */
@Keep
open class MyFinancesCoverInfo {
    var carouselBannerInfo: List<MyFinancesCover>? = null
}
