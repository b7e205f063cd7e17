/*
 * Plain data holders for a header image: source URL, pixel size, and a statMap that fastjson skips
 * when serializing.
 */
package cn.gallarel.component.brivovia.headbanner.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class HeadTopImageItem {
    var originalImageUrl: String? = null
    var width = 0
    var height = 0

    @JSONField(serialize = false)
    var statMap: HashMap<String?, String?>? = null

}
