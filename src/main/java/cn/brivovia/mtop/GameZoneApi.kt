/*
 * Declares a suspending mtop call for game zone home data; it takes PublicParams as the request
 * body and may return null.
 */
package cn.brivovia.mtop

import cn.gallarel.scene.gamezone.model.GameZoneDTO
import com.r2.diablo.base.data.mtop.NGDataResult
import mtop.annotation.MtopApi
import mtop.param.Body
import app.mtop.params.PublicParams
import app.api.response.MtopResult2 as MtopResult
import app.marker.Named

interface GameZoneApi {

    @MtopApi("mtop.selberix.ng.game.box.zone.home")
    @Named("1.0")
    suspend fun getGameZoneHome(@Body data: PublicParams) : MtopResult<NGDataResult<GameZoneDTO>>?

}
