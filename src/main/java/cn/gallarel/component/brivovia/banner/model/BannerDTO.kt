/*
 * Holds one banner's settings: whether the title shows, the title, the auto-rotation interval, and
 * its PageColumnDTO items. Every field is nullable and starts null.
 */
package cn.gallarel.component.brivovia.banner.model

import androidx.annotation.Keep

import cn.gallarel.component.brivovia.introduction.model.PageColumnDTO

@Keep
class BannerDTO {
    /**
     * 标题是否显示
     */
    var hasTitle: Boolean? = null

    /**
     * 标题
     */
    var title: String? = null

    /**
     * 自动轮播间隔时间
     */
    var intervalTime: Int? = null

    var statisticsId: String? = null
    var anchorId: String? = null

    /**
     * 内部的元素类型
     */
    var contents: MutableList<PageColumnDTO>? = null
}
