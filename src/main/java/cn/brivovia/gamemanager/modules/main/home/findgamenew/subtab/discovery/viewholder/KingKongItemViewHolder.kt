/*
 * Shows one shortcut icon as an image and a title; a click navigates to the item's action.
 * onCreateView must run before onBindData, because it assigns the lateinit views that the binding
 * uses. The click tracker of type "jgw" gets a 1-based position and the item's statMap.
 * KingKongViewHolder sets that statMap (card position plus component info) on the parsed icon
 * DTOs.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo.KingKongDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.util.DrawableUtils
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.component.navigation.Navigation
import track.metalog.MetaLogTracker

/**
 * 金刚位子项ViewHolder
 */
class KingKongItemViewHolder(itemView: View) :
    AbsResComponentItemViewHolder<KingKongDTO>(itemView) {
    /**
     * 布局Id
     */
    companion object {
        @LayoutRes
        val LAYOUT_ID = R.layout.vh_item_king_kong
    }

    /**
     * Assigned in onCreateView. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mImageView: ImageLoadView
    private lateinit var mTitleTextView: TextView
    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mImageView = convertView.findViewById(R.id.iv_king_kong)
        mTitleTextView = convertView.findViewById(R.id.tv_king_kong)
    }

    override fun onBindData(info: ComponentInfo, data: KingKongDTO) {
        // loadImage image
        val placeHolder: Drawable? =
            DrawableUtils.getDrawable(context, R.drawable.bg_king_kong_placeholder)
        // The placeholder drawable is shown in the image view until the material image at
        // materialUrl has loaded.
        ImageUtils.loadImageIntoViewWithOptions(
            mImageView,
            data.materialUrl,
            ImageUtils.getDefaultOptions()
                .setPlaceholder(placeHolder)
        )

        // bind data
        mTitleTextView.text = data.title

        // bind click listener
        itemView.setOnClickListener(object : View.OnClickListener {
            // A new listener is set on every bind, so a recycled view always navigates to the
            // action of the data it currently shows.
            override fun onClick(v: View?) {
                Navigation.jumpTo(data.action, null)
            }
        })

        // statics
        MetaLogTracker.getInstance().createClickTracker(itemView, "jgw")
            .putParam("card_type", "jgw")
            .putParam("btn_name", data.title)
            .putParam("position", itemPosition + 1)
            .putAllParams(data.statMap)
    }
}
