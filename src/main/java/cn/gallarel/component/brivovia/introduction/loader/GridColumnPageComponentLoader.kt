/*
 * Loads a grid column page of PageColumnDTO items through BaseComponentLoader. It asks for a
 * larger default first page of eight items and sends every parsed response through the companion
 * hook onResponseParsed.
 */
package cn.gallarel.component.brivovia.introduction.loader

import android.content.Context

import cn.gallarel.component.brivovia.introduction.model.BaseColumnPageResponse
import cn.gallarel.component.brivovia.introduction.model.PageColumnDTO
import cn.gallarel.component.brivovia.model.RefreshComponentResponse
import cn.gallarel.component.brivovia.welfare.loader.BaseComponentLoader

class GridColumnPageComponentLoader(context: Context) :
    BaseComponentLoader<BaseColumnPageResponse<PageColumnDTO>>(context) {

    override fun getDefaultFirstPageSize(): Int = 8

    companion object {
        fun onResponseParsed(response: BaseColumnPageResponse<PageColumnDTO>?) {
            // Does nothing with the parsed response
        }
    }

    /**
     * Parsing is left to the base loader; a null result is passed on as null, after the hook has
     * seen it.
     */
    override fun parseResponse(refreshComponentResponse: RefreshComponentResponse): BaseColumnPageResponse<PageColumnDTO>? {
        val response = super.parseResponse(refreshComponentResponse)
        onResponseParsed(response)
        return response
    }
}
