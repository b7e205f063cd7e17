/*
 * Binds one reservation-gift detail into a horizontal list cell. The cell shows an icon loaded
 * through ImageUtils and the item name as text.
 */
package cn.gallarel.component.brivovia.welfare.bookgift.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.welfare.model.GameBookGiftDetailDTO
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.imageload.ImageLoader

import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class BookGiftHorizontalViewHolder(itemView: View) :
    ItemViewHolder<GameBookGiftDetailDTO>(itemView) {

    private val mIconIv: ImageLoadView = itemView.findViewById(R.id.bookGiftIcon)
    private val mNameTv: TextView = itemView.findViewById(R.id.bookGiftName)
    /**
     * Views are looked up once at construction, so each bind, including after recycling, only
     * swaps the image source and the text.
     */
    override fun onBindItemData(data: GameBookGiftDetailDTO) {
        super.onBindItemData(data)
        // TextUtils.isEmpty treats both a null and an empty url as empty. Either case falls back
        // to the bundled default gift drawable, which ImageLoader.getResourceUrl turns into a
        // loadable URL.
        if (TextUtils.isEmpty(data.url)) {
            ImageUtils.loadImageIntoViewWithDefaults(
                mIconIv,
                ImageLoader.getResourceUrl(R.drawable.ng_gamezone_order_gift_default)
            )
        } else {
            ImageUtils.loadImageIntoViewWithDefaults(mIconIv, data.url)
        }
        mNameTv.text = data.itemName
    }

    companion object {
        private val RES_ID = R.layout.layout_welfare_vh_book_gift_item_horizontal

        fun getLayoutId(): Int {
            return RES_ID
        }
    }

}
