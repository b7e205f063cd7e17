/*
 * Binds one game-collection card made of a title, a background image whose height follows its
 * width, and a nested RecyclerView of game items. onCreateView looks up the views and builds the
 * nested adapter from the subclass's itemViewHolderFactory. onBindData then fills the title, loads
 * the image, empties the adapter so the subclass can refill it through bindGames, and registers
 * click tracking for the card. Subclasses can reuse statView and getItemStatMap to tag their own
 * views with the card's statistics.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.gone
import cn.brivovia.gamemanager.business.common.util.visible
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo.BaseCollectionGameCardDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.view.GameCardTitleWithMore
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.imageload.ImageLoader
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import track.metalog.MetaLogTracker

/**
 * 游戏卡片基类：标题、背景图和游戏列表
 */
abstract class BaseCollectionGameCardViewHolder<T : BaseCollectionGameCardDTO>(itemView: View) : AbsResComponentItemViewHolder<BaseCollectionGameCardDTO>(itemView) {


    private lateinit var mAdapter: RecyclerViewAdapter<FindGameItemData>
    private lateinit var mBackgroundImageView: ImageLoadView
    private lateinit var mBackgroundMask: ImageView
    /**
     * Left public so subclasses can reach the title view after onCreateView has set it.
     */
    lateinit var mCardTitle: GameCardTitleWithMore
    private lateinit var mRecyclerView: RecyclerView

    companion object {
        val LAYOUT_ID: Int = R.layout.layout_collection_game_card_new
    }

    /**
     * 绑定游戏列表
     */
    private fun bindAdapter() {
        // Items, headers and footers are cleared before bindGames, so a recycled holder keeps
        // nothing from the previous card and bindGames always starts from an empty adapter.
        mAdapter.run {
            clear()
            removeAllHeader()
            removeAllFooter()
            bindGames(this)
        }
    }

    /**
     * 绑定卡片背景图
     */
    private fun bindImage(bindData: BaseCollectionGameCardDTO) {
        // GIF backgrounds are made visible at once, without the mask, and sized to a 702:160
        // ratio. Other images keep their current visibility until loaded and are then shown with
        // the mask at 16:9.
        if (ImageUtils.isGifUrl(bindData.getImageUrl())){
            mBackgroundImageView.visible()
            mBackgroundMask.gone()
            ImageUtils.loadImageIntoViewWithListener(mBackgroundImageView,bindData.getImageUrl(),object : ImageLoader.ImageLoadListener{
                override fun onImageLoadFinish(url: String?, resource: Drawable?) {
                    if (resource != null) {
                        mBackgroundImageView.visible()
                        //按固定宽高比调整imageview的高度
                        val realHeight = mBackgroundImageView.width * 160 / 702
                        val imageViewLayoutParams = mBackgroundImageView.layoutParams
                        imageViewLayoutParams.height = realHeight
                        mBackgroundImageView.layoutParams = imageViewLayoutParams
                        mBackgroundImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                }

                override fun onImageLoadError(url: String?, e: Exception?) {
                    mBackgroundImageView.gone()
                }
            })
        }else{
            ImageUtils.loadImageIntoViewWithListener(mBackgroundImageView, bindData.getImageUrl(), object : ImageLoader.ImageLoadListener {
                override fun onImageLoadFinish(s: String?, value: Drawable?) {
                    if (value != null) {
                        mBackgroundMask.visible()
                        mBackgroundImageView.visible()
                        //按固定宽高比调整imageview的高度
                        val realHeight = mBackgroundImageView.width * 9 / 16
                        val imageViewLayoutParams = mBackgroundImageView.layoutParams
                        imageViewLayoutParams.height = realHeight
                        mBackgroundImageView.layoutParams = imageViewLayoutParams
                        mBackgroundImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                }

                override fun onImageLoadError(s: String?, e: Exception?) {
                    mBackgroundImageView.gone()
                    mBackgroundMask.gone()
                }
            })
        }

    }

    /**
     * 子类需要自己绑定游戏列表
     */
    abstract fun bindGames(adapter: RecyclerViewAdapter<FindGameItemData>)
    abstract val itemViewHolderFactory: MultiTypeViewHolderFactory<FindGameItemData>

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        initView(convertView)
    }

    private fun initView(view: View) {
        mBackgroundImageView = view.findViewById(R.id.iv_background)
        mBackgroundMask = view.findViewById(R.id.iv_background_mask)
        mCardTitle = view.findViewById(R.id.game_card_title)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        mRecyclerView.isFocusableInTouchMode = false
        mRecyclerView.requestFocus()
        // Read once when the view is created. The adapter keeps this factory for every later bind,
        // starting from an empty list that bindAdapter fills.
        val factory = itemViewHolderFactory
        mAdapter = RecyclerViewAdapter(context, ArrayList(), factory)
        mRecyclerView.adapter = mAdapter
    }

    override fun onBindData(info: ComponentInfo, data: BaseCollectionGameCardDTO) {
        mCardTitle.setData(data.getCornerMark(),data.getCopywriting(), data.getActionTitle(), data.getAction())

        bindImage(data)
        bindAdapter()
        // Registers the whole card as a click target with an empty spmd value.
        statView(itemView, "")
    }

    /**
     * A null view is ignored. The tracker is named by the card_type entry of the component's stat
     * map, and card_position is 1-based, so itemPosition 0 gives 1. The caller's statMap is added
     * before the component's own stat map.
     */
    fun statView(statView: View?, spmD: String, statMap: Map<String, String>? = null) {
        if(statView != null) {
            val componentStatMap = this.data.toStatMap()
            MetaLogTracker.getInstance().createClickTracker(statView, componentStatMap.get("card_type"))
                .putParam("spmd",spmD)
                .putParam("card_position", itemPosition + 1)
                .putParam("card_label", rawData?.copywriting)
                .putAllParams(statMap)
                .putAllParams(componentStatMap)
        }
    }

    /**
     * Builds per-item stats for a game at a 0-based position and stores positions 1-based, so
     * position 0 with card itemPosition 2 gives "1" and "3". A null gameId becomes the string
     * "null", while a missing name or copywriting becomes empty. The component's stat map is put
     * last, so any key it shares with these entries replaces them.
     */
    fun getItemStatMap(game: GameDTO?, position:Int) = hashMapOf(
        "game_id" to (game?.gameId).toString(),
        "game_name" to (game?.gameName?:""),
        "card_label" to (rawData?.copywriting?:""),
        "position" to  (position+1).toString(),
        "card_position" to (itemPosition+1).toString(),
    ).also { map->
        map.putAll(data.toStatMap())
    }
}
