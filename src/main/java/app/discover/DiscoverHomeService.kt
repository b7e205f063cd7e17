/*
 * Declares the suspending network call for the discover home list; it sends the public parameters
 * as the request body, and the result may be null.
 */
package app.discover

import app.marker.Named
import app.mtop.params.PublicParams
import cn.brivovia.gamemanager.modules.indexV3.model.IndexListDTO
import com.r2.diablo.base.data.mtop.NGDataResult
import app.api.response.MtopResult2
import mtop.annotation.MtopApi
import mtop.param.Body

interface DiscoverHomeService {

    @MtopApi("mtop.selberix.ng.game.discover.home")
    @Named("1.0")
    suspend fun fetchHomeList(@Body data: PublicParams): MtopResult2<NGDataResult<IndexListDTO>>?
}
