/*
 * Holds the list of header image items; the list may be null.
 */
package cn.gallarel.component.brivovia.headbanner.model

import androidx.annotation.Keep

@Keep
class HeadTopImagesDTO {
    var images  : List<HeadTopImageItem>? = null
}
