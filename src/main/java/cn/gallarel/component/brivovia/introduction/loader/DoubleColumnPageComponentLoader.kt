/*
 * Loads a column page of PageColumnDTO items through BaseComponentLoader, changing only the
 * default first page size to four and passing each parsed response to the companion hook
 * onResponseParsed before returning it.
 */
package cn.gallarel.component.brivovia.introduction.loader

import android.content.Context

import cn.gallarel.component.brivovia.introduction.model.BaseColumnPageResponse
import cn.gallarel.component.brivovia.introduction.model.PageColumnDTO
import cn.gallarel.component.brivovia.model.RefreshComponentResponse
import cn.gallarel.component.brivovia.welfare.loader.BaseComponentLoader

class DoubleColumnPageComponentLoader(context: Context) :
    BaseComponentLoader<BaseColumnPageResponse<PageColumnDTO>>(context) {

    override fun getDefaultFirstPageSize(): Int = 4

    companion object {
        fun onResponseParsed(response: BaseColumnPageResponse<PageColumnDTO>?) {
            // Does nothing with the parsed response
        }
    }

    /**
     * The base class still does the parsing; its result, null included, goes to onResponseParsed
     * and is then returned unchanged.
     */
    override fun parseResponse(refreshComponentResponse: RefreshComponentResponse): BaseColumnPageResponse<PageColumnDTO>? {
        val response = super.parseResponse(refreshComponentResponse)
        onResponseParsed(response)
        return response
    }
}
