/*
 * Nullable holder for a head video's video URL, cover URL and game id.
 */
package cn.gallarel.component.brivovia.headvideo.model

import androidx.annotation.Keep

@Keep
class HeadVideoDTO {
    var videoUrl: String? = null
    var coverUrl: String? = null
    var gameId: Int? = null
}
