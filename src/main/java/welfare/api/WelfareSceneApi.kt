/*
 * Declares a suspending Mtop call that sends the public parameters as its body and returns a
 * wrapped welfare scene response, tagged with Named 1.0.
 */
package welfare.api

import cn.gallarel.scene.gamezone.welfare.model.WelfareSceneResponse

import com.r2.diablo.base.data.mtop.NGDataResult

import app.api.response.MtopResult2

import app.marker.Named

import app.mtop.params.PublicParams

import mtop.annotation.MtopApi
import mtop.param.Body


interface WelfareSceneApi {
    @Named("1.0")
    @MtopApi("mtop.selberix.ng.game.box.zone.welfare")
    suspend fun fetchWelfareScene(
        @Body data: PublicParams
    ): MtopResult2<NGDataResult<WelfareSceneResponse>>
}
