/*
 * Holds one recommended item's tracking data: an optional extension map read by key, a unique id,
 * an optional algorithm bucket, and a position shifted to be one-based.
 */
package model.recommend

import cn.brivovia.gamemanager.model.common.AlgorithmParams

class RecommendItemInfo(mExtParams: Map<String, Any>?,
                        position: Int?,
                        prototypeUniqueId: String,
                        abBucketDTO: AlgorithmParams? = null) {
    private val extParams = mExtParams
    private val prototypeUniqueId = prototypeUniqueId
    private val abBucket = abBucketDTO
    /**
     * A null position becomes -1 and then 0; a position of 3 becomes 4.
     */
    private val position: Int = (position ?: -1) + 1
    private var extraTag: String = ""

    fun getAbBucket() = abBucket

    fun getPrototypeUniqueId() = prototypeUniqueId

    /**
     * Values come back untyped as Any; a missing map or key gives 0.
     */
    fun getGameId() = extParams?.get("game_id") ?: 0

    fun getGameName() = extParams?.get("game_name") ?: ""

    fun getPosition(): Int = position

    fun getUniqueId() = prototypeUniqueId

    fun getSceneId() = extParams?.get("scene_id") ?: ""

    fun getSelectedTab() = extParams?.get("selected_tab") ?: ""

    fun getSpmC() = extParams?.get("spm_c") ?: ""

    fun getExtraTag(): String = extraTag

    fun setExtraTag(extraTag: String) {
        this.extraTag = extraTag
    }
}
