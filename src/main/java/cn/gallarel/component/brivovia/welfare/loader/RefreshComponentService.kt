/*
 * Declares the suspending MTop endpoint that refreshes a component. The PublicParams argument is
 * sent as the request body, and the reply comes back as an MtopResult2 wrapped around an
 * NGDataResult.
 */
package cn.gallarel.component.brivovia.welfare.loader

import mtop.annotation.MtopApi
import mtop.param.Body
import cn.gallarel.component.brivovia.model.RefreshComponentResponse
import com.r2.diablo.base.data.mtop.NGDataResult
import app.marker.Named
import app.mtop.params.PublicParams
import app.api.response.MtopResult2

interface RefreshComponentService {

    /**
     * 刷新组件
     */
    @MtopApi("mtop.brivovia.cscore.component.refreshComponent")
    @Named("1.0")
    suspend fun refreshComponent(
        @Body data: PublicParams
    ): MtopResult2<NGDataResult<RefreshComponentResponse>>
}
