/*
 * Base RecyclerView holder for resource components: each bind parses the ComponentInfo with
 * makeParseData, keeps the result in rawData and passes it to the subclass's onBindData.
 */
package cn.brivovia.resourceposition.component.viewholder

import android.view.View
import app.privitec.ComponentHost
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

/**
 * 封装不同业务层独立组件,通过RecyclerView进行展示.
 */
abstract class AbsResComponentItemViewHolder<T : Any?>(itemView: View) :
    BizLogItemViewHolder<ComponentInfo>(itemView), ComponentHost<T> {

    var spmc: String = ""

    // 保存一份解析后的数据
    var rawData: T? = null


    override fun onBindItemData(data: ComponentInfo) {
        super.onBindItemData(data)
        //解析数据并进行传递
        @Suppress("UNCHECKED_CAST")
        (data.makeParseData() as T?)?.let {
            rawData = it
            onBindData(data, it)
        }
    }
}
