package cn.brivovia.gamemanager.modules.indexV2.viewholder.exclusivetest

import android.view.View
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.viewholder.opentestv3.IndexOpenTestV3ViewHolder
import cn.brivovia.resourceposition.component.viewholder.ResLazyItemLoader

/**
 * 猜你喜欢: the tests picked for the user; its games load lazily and again on login or logout.
 */
class IndexExclusiveTestViewHolder(itemView: View) : IndexOpenTestV3ViewHolder(itemView) {
    companion object {
        val LAYOUT_ID = R.layout.layout_index_open_test
    }

    override fun createLazyLoader(): ResLazyItemLoader {
        return ExclusiveTestLazyItemLoader()
    }
}
