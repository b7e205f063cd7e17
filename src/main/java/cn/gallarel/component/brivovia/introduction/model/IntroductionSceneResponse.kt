/*
 * Response body that wraps a single nullable SceneDTO.
 */
package cn.gallarel.component.brivovia.introduction.model

import androidx.annotation.Keep

import cn.gallarel.framework.model.SceneDTO

@Keep
class IntroductionSceneResponse {
    var scene: SceneDTO? = null
}
