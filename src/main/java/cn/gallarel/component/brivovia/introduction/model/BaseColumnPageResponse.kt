/*
 * Holds one page of a column component: an optional title, category tags with the selected
 * category id, content items of type T and paging data, which it exposes through
 * ComponentPageInfoProvider.
 */
package cn.gallarel.component.brivovia.introduction.model

import androidx.annotation.Keep

import cn.gallarel.component.brivovia.model.GameBaseResponse
import cn.gallarel.component.brivovia.welfare.loader.ComponentPageInfoProvider
import cn.brivovia.gamemanager.model.common.AlgorithmParams
import cn.brivovia.library.network.protocal.model.PageInfo

@Keep
class BaseColumnPageResponse<T> : GameBaseResponse(), ComponentPageInfoProvider {
    var hasTitle: Boolean? = null
    var title: String? = null
    var categoryItems: List<ColumnPageTag>? = null
    var currentCategoryId: String? = null
    var contents: List<T>? = null
    var statisticsId: String? = null
    /**
     * It starts as an empty PageInfo, so the property has a non-null type and getComponentPageInfo
     * can return it directly.
     */
    var pagination = PageInfo()
    var abBucket: AlgorithmParams? = null

    override fun getComponentPageInfo(): PageInfo {
        return pagination
    }
}
