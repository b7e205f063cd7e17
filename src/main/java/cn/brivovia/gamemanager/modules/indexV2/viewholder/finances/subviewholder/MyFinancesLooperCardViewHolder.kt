/*
 * Shows one carousel cover image. onCreateView looks up the image view once, and each bind loads
 * the item's coverUrl into it. The white color resource serves as both placeholder and error
 * image, so a slow or failed load leaves a plain white card.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder

import android.view.View

import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.MyFinancesCover
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.videoloader.utils.ImageUtils

class MyFinancesLooperCardViewHolder(itemView: View) :
    BizLogItemViewHolder<MyFinancesCover>(itemView) {
    companion object {
        fun getLayoutId() = LAYOUT_ID
        val LAYOUT_ID = R.layout.layout_my_finances_looper_card

    }

    private lateinit var mCoverImagerView: ImageLoadView

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mCoverImagerView = convertView.findViewById(R.id.iv_cover)
    }

    override fun onBindItemData(data: MyFinancesCover) {
        super.onBindItemData(data)
        val url = data.coverUrl
        ImageUtils.displayImageWithOptions(
            mCoverImagerView, url, ImageUtils.getDefaultOptions()
                .setErrorResId(R.color.white)
                .setPlaceholderResId(R.color.white)
        )
    }


}
