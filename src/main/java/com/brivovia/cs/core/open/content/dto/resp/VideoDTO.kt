/*
 * Parcelable response models for video content: a base video with cover images and a list of
 * playable resources, plus nested resource, header, ad tip, welfare, ad info and detail types.
 * VideoDetailDTO adds ad data and picks one resource to play by matching each entry's resolution
 * tag and reading the current network type from NetworkStateManager when called.
 */
package com.brivovia.cs.core.open.content.dto.resp

import android.os.Parcelable
import base.BaseDTO
import cn.brivovia.library.network.state.NetworkStateManager
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoDTO(
    val cover: String,
    val gifCover: String,
    val webpCover: String,
    val sourceName: String,
    val sourceUrl: String,
    //视频源集合
    val videoResourceList: List<VideoResourceDTO?>?
) : BaseDTO(), Parcelable {

    /**
     * Only resolution values "super", "high" and "normal" are recognised by
     * getSuitableVideoResource; other values are ignored there.
     */
    @Parcelize
    data class VideoResourceDTO(
        val resolution: String,
        val format: String,
        val videoUrl: String,
        val height: Int,
        val width: Int,
        val duration: Double
    ) : Parcelable

    @Parcelize
    data class VideoHeaderDTO(val value: String, val key: String) : Parcelable

    @Parcelize
    data class VideoAdTipsDTO(
        val adContent: String,
        val adPopupContent: String,
        val popup: Int,
        val adUrl: String,
        val upTime: Int
    ) : Parcelable

    @Parcelize
    data class VideoWelfareDTO(
        val iconUrl: String,
        val relatedType: Int,
        val linkUrl: String,
        val statFlag: String
    ) : Parcelable

    @Parcelize
    data class VideoAdInfoDTO(
        // 广告链接
        val adUrl: String,
        // 广告图片地址
        val adImageUrl: String,
        //广告提示相关
        val adTips: VideoAdTipsDTO,
        //福利信息相关
        val welfareList: VideoWelfareDTO
    ) : Parcelable

    @Parcelize
    data class VideoDetailDTO(
        val cover: String,
        val gifCover: String,
        val webpCover: String,
        val duration: Double,
        val coverLabel: String,
        val gifCoverLabel: String,
        val sourceName: String,
        val sourceUrl: String,
        val videoResourceList: List<VideoResourceDTO?>?,
        // 广告信息
        val adInfo: VideoAdInfoDTO
    ) : Parcelable {


        /**
         * 获取适合的视频源：WiFi 下优先超清，非 WiFi 下优先高清，否则依次取超清、高清、普清
         *
         * @return VideoResourceDTO
         */
        fun getSuitableVideoResource(): VideoResourceDTO? {
            // A null or empty list yields null.
            return if (videoResourceList.isNullOrEmpty()) {
                null
            } else if (videoResourceList.size == 1 && !videoResourceList[0]?.videoUrl.isNullOrEmpty()) {
                videoResourceList[0]
            } else {
                var vSuperVideoResourceDTO: VideoResourceDTO? = null
                var vHightVideoResourceDTO: VideoResourceDTO? = null
                var vNormalVideoResourceDTO: VideoResourceDTO? = null
                // Null entries and entries with empty URLs are skipped, and a later entry with the
                // same resolution replaces an earlier one.
                videoResourceList.forEach {
                    if (it != null && !it.videoUrl.isNullOrEmpty()) {
                        when (it.resolution ?: "") {
                            "super" -> {
                                vSuperVideoResourceDTO = it
                            }
                            "high" -> {
                                vHightVideoResourceDTO = it
                            }
                            "normal" -> {
                                vNormalVideoResourceDTO = it
                            }
                        }
                    }
                }

                // The network is read on each call, so the same object can return a different
                // resource after the connection changes.
                val networkState = NetworkStateManager.getNetworkState()
                val vIsWifi = networkState.isWifi()
                // Example: on WiFi with only high and normal, the result is high; off WiFi with
                // super and normal but no high, the result is super.
                return if (vIsWifi && vSuperVideoResourceDTO != null) {
                    vSuperVideoResourceDTO
                } else if (!vIsWifi && vHightVideoResourceDTO != null) {
                    vHightVideoResourceDTO
                } else {
                    // This is null when no entry had a recognised resolution.
                    vSuperVideoResourceDTO ?: vHightVideoResourceDTO
                    ?: vNormalVideoResourceDTO
                }
            }
        }
    }
}
