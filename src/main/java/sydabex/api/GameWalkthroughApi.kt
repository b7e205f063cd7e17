/*
 * Declares one suspend mtop call, version 1.0, that fetches a game walkthrough. Both the
 * NGDataResult and its IntroductionSceneResponse payload are nullable, so callers must check each
 * one.
 */
package sydabex.api

import app.mtop.params.PublicParams
import cn.gallarel.component.brivovia.introduction.model.IntroductionSceneResponse
import com.r2.diablo.base.data.mtop.NGDataResult
import app.marker.Named
import mtop.annotation.MtopApi
import mtop.param.Body
import app.api.response.MtopResult2

interface GameWalkthroughApi {

    @MtopApi("mtop.brivovia.cscore.sydabex.getGameWalkthrough")
    @Named("1.0")
    suspend fun getGameWalkthrough(@Body data: PublicParams): MtopResult2<NGDataResult<IntroductionSceneResponse?>?>
}
