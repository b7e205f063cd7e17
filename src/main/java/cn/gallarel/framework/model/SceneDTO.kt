/*
 * Record for a scene, holding its version id, name, containers, id and partial-refresh flag.
 */
package cn.gallarel.framework.model

import androidx.annotation.Keep

@Keep
class SceneDTO {
    /**
     * 场景版本id
     */
    var sceneVersionUniqueId: String = ""

    /**
     * 场景名称
     */
    var name: String = ""

    var containers: List<ContainerDTO>? = null

    var uniqueId: String = ""

    var partialRefresh: Boolean = false
}
