package sydabex.api

import app.mtop.params.PublicParams
import cn.gallarel.component.brivovia.introduction.model.IntroductionSceneResponse
import com.r2.diablo.base.data.mtop.NGDataResult
import mtopapi.MtopApi
import mtopparam.MtopParam
import mtopversion.MtopVersion
import app.api.response.MtopResult2

interface GameWalkthroughApi {

    /**
     * Both the result wrapper and its data may be null, so callers must check each level.
     */
    @MtopApi("mtop.brivovia.cscore.sydabex.getGameWalkthrough")
    @MtopVersion("1.0")
    suspend fun getGameWalkthrough(@MtopParam data: PublicParams): MtopResult2<NGDataResult<IntroductionSceneResponse?>?>
}
