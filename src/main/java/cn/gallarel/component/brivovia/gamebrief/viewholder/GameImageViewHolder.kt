package cn.gallarel.component.brivovia.gamebrief.viewholder

import android.view.View
import android.widget.ImageView
import cn.gallarel.component.brivovia.model.ImageDTO
import app.list.item.ListItemCallback as OnItemClickListener
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.library.imageload.ImageLoader
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.imageloader.ImageRequestOptions

class GameImageViewHolder(itemView: View) : ItemViewHolder<ImageDTO>(itemView) {
    private val mIvGameImage: ImageView
    private val mIvGameImageOptions: ImageRequestOptions

    init {
        mIvGameImage = `$`(R.id.iv_game_image)
        mIvGameImageOptions = ImageRequestOptions()
        mIvGameImageOptions.setErrorResId(R.drawable.default_icon_9u)
        mIvGameImageOptions.placeholderResId = cn.gallarel.component.brivovia.R.color.color_bg_3
        mIvGameImageOptions.setFirstFrameOnly(false)
        mIvGameImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (getListener<Any>() is OnItemClickListener<*>) {
                    (getListener<Any>() as OnItemClickListener<Any>).onItemAction(view, getAdapterPosition(), data)
                }
            }
        })
    }

    public override fun onBindItemData(data: ImageDTO?) {
        super.onBindItemData(data)
        if (getListener<Any>() is OnItemClickListener<*>) {
            (getListener<Any>() as OnItemClickListener<Any>).bindItem(mIvGameImage, data!!, itemPosition)
        }
        mIvGameImage.post(object : Runnable {
            override fun run() {
                ImageLoader.loadImageInto(mIvGameImage, data!!.url, mIvGameImageOptions)
            }
        })
    }

    companion object {
        private val RES_ID_LANDSCAPE: Int = R.layout.layout_game_detail_header_media_image_landscape
        val landscapeResId: Int
            get() = RES_ID_LANDSCAPE

        private val RES_ID_PORTRAIT: Int = R.layout.layout_game_detail_header_media_image_portrait
        val portraitResId: Int
            get() = RES_ID_PORTRAIT
    }
}
