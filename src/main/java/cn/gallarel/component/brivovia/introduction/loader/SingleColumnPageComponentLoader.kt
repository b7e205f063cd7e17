/*
 * Loads a single column page of PageColumnDTO items through BaseComponentLoader, using a default
 * first page of four and handing each parsed response to the companion hook onResponseParsed on
 * its way back.
 */
package cn.gallarel.component.brivovia.introduction.loader

import android.content.Context

import cn.gallarel.component.brivovia.introduction.model.BaseColumnPageResponse
import cn.gallarel.component.brivovia.introduction.model.PageColumnDTO
import cn.gallarel.component.brivovia.model.RefreshComponentResponse
import cn.gallarel.component.brivovia.welfare.loader.BaseComponentLoader

class SingleColumnPageComponentLoader(context: Context) : BaseComponentLoader<BaseColumnPageResponse<PageColumnDTO>>(context) {

    override fun getDefaultFirstPageSize(): Int = 4

    companion object {
        fun onResponseParsed(response: BaseColumnPageResponse<PageColumnDTO>?) {
            // Does nothing with the parsed response
        }
    }

    /**
     * The base class does the parsing. The hook runs before the value is returned, and a null
     * result is still returned as null.
     */
    override fun parseResponse(refreshComponentResponse: RefreshComponentResponse): BaseColumnPageResponse<PageColumnDTO>? {
        val response = super.parseResponse(refreshComponentResponse)
        onResponseParsed(response)
        return response
    }

}
