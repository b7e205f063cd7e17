/*
 * Extends GameZoneApi, so one implementation serves both the home call and this tourist zone call,
 * which share request and result types.
 */
package cn.brivovia.mtop

import cn.gallarel.scene.gamezone.model.GameZoneDTO
import com.r2.diablo.base.data.mtop.NGDataResult
import mtop.annotation.MtopApi
import mtop.param.Body
import app.mtop.params.PublicParams
import app.api.response.MtopResult2 as MtopResult
import app.marker.Named

interface TouristGameZoneApi : GameZoneApi {

    @MtopApi("mtop.selberix.ng.game.discover.tourist.zone")
    @Named("1.0")
    suspend fun getTouristGameZone(@Body data: PublicParams) : MtopResult<NGDataResult<GameZoneDTO>>?
}
