/*
 * Gives banner sub-item holders a shared slot for a color callback and the last extracted color,
 * which starts as white.
 */
package cn.gallarel.component.brivovia.headbanner

import android.graphics.Color
import android.view.View

import cn.brivovia.library.imageload.ImageLoader
import cn.brivovia.library.stat.BizLogItemViewHolder

abstract class HeadBannerBaseSubViewHolder<T> constructor(itemView: View) :
    BizLogItemViewHolder<T>(itemView) {

    var colorAnalysisCallback: ImageLoader.ColorCallback? = null
    var analysisColor: Int = Color.WHITE
}
