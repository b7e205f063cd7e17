/*
 * Wraps a nullable list of component entries used as top-banner resources.
 */
package cn.brivovia.gamemanager.modules.indexV3.pojo.topbanner

import androidx.annotation.Keep
import cn.brivovia.resourceposition.pojo.ComponentInfo

@Keep
class TopBannerDTO {
   var topResources: List<ComponentInfo>? = null
}
