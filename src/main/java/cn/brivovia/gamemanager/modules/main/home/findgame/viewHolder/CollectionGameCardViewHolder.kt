/*
 * Shows a card made of a title row, a background image and a list of games with a footer view
 * built from the card's action, and attaches click statistics to the card and footer. onCreateView
 * runs initView once to find the views and attach an empty adapter, so it must run before
 * onBindData. Each bind then fills the title, loads the background and refills the adapter. Every
 * game gets its own stat map from its index, the card's itemPosition and the ComponentInfo stat
 * map, and statView hangs click trackers carrying the same component data on views.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.viewHolder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CollectionGameCardDTO
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.SingleGame
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.imageload.ImageLoader
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import track.metalog.MetaLogTracker

class CollectionGameCardViewHolder(itemView: View) : AbsResComponentItemViewHolder<CollectionGameCardDTO>(itemView) {

    companion object {
        val LAYOUT_ID = R.layout.layout_collection_game_card

        fun getLayoutId(): Int = LAYOUT_ID
    }

    private lateinit var mBackgroundImageView: ImageLoadView
    private lateinit var mBackgroundMask: ImageView
    private lateinit var mCardTitle: GameCardTitle
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Created once in initView and reused on every bind; bindAdapter empties it each time before
     * refilling.
     */
    private lateinit var mAdapter: RecyclerViewAdapter<SingleGame>

    private fun bindAdapter(data: CollectionGameCardDTO) {
        // Items, headers and footers are all cleared so a reused holder does not keep old games or
        // add a second footer on rebind.
        mAdapter.clear()
        mAdapter.removeAllHeader()
        mAdapter.removeAllFooter()

        // Stat maps are set before the games are handed to the adapter. The index passed here is
        // 0-based.
        data.games.forEachIndexed { index, game ->
            game.statMap=getItemStatMap(game, index)
        }
        mAdapter.addAll(data.games)

        val moreView = MoreView(context)
        moreView.setData(data.actionTitle, data.action)
        mAdapter.addFooter(moreView)

        // The footer's tracker uses spmd "gd_below" and carries the action as "url", along with
        // the card-level parameters from statView.
        statView(moreView, "gd_below", mapOf("url" to data.action))
    }

    private fun bindImage(data: CollectionGameCardDTO) {
        if (ImageUtils.isGifUrl(data.imageUrl)) { // gif 图片不添加蒙层
            mBackgroundImageView.setVisible()
            mBackgroundMask.setGone()

            // In this branch the mask stays gone even after a successful load, and an error hides
            // only the image.
            ImageUtils.loadImageIntoViewWithListener(
                mBackgroundImageView, data.imageUrl,
                object : ImageLoader.ImageLoadListener {
                    override fun onImageLoadFinish(url: String?, resource: Drawable?) {
                        if (resource != null) {
                            mBackgroundImageView.setVisible()
                            // 设置 ImageView 的高度为 ImageView 宽度的 160：702
                            val height = mBackgroundImageView.width * 160 / 702
                            val layoutParams = mBackgroundImageView.layoutParams
                            layoutParams.height = height
                            mBackgroundImageView.setLayoutParams(layoutParams)
                            mBackgroundImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    }

                    override fun onImageLoadError(url: String?, e: Exception?) {
                        mBackgroundImageView.setGone()
                    }
                })
        } else {
            ImageUtils.loadImageIntoViewWithListener(
                mBackgroundImageView, data.imageUrl,
                object : ImageLoader.ImageLoadListener {
                    override fun onImageLoadFinish(url: String?, resource: Drawable?) {
                        // A null resource changes nothing. The mask appears only together with a
                        // loaded image, so it never covers empty space.
                        if (resource != null) {
                            mBackgroundMask.setVisible()
                            mBackgroundImageView.setVisible()
                            // 设置 ImageView 的高度为 ImageView 宽度的 9：16
                            val height = mBackgroundImageView.width * 9 / 16
                            val layoutParams = mBackgroundImageView.layoutParams
                            layoutParams.height = height
                            mBackgroundImageView.setLayoutParams(layoutParams)
                            mBackgroundImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    }

                    override fun onImageLoadError(url: String?, e: Exception?) {
                        mBackgroundImageView.setGone()
                        mBackgroundMask.setGone()
                    }
                })
        }
    }

    /**
     * Builds the per-game stat map that bindAdapter stores on each SingleGame.
     */
    private fun getItemStatMap(singleGame: SingleGame, position: Int): HashMap<String, String> {
        return HashMap<String,String>().apply {
            // When game is null, Kotlin's toString on the null value yields the text "null", not
            // an empty string.
            put("game_id", singleGame.game?.gameId.toString())
            put("game_name", singleGame.game?.gameName ?: "")

            put("item_name", rawData?.copywriting ?: "")

            // For example, index 0 is reported as "1".
            put("position", (position + 1).toString()) // 游戏 Item 在卡片中的位置
            put("card_position", (itemPosition + 1).toString()) // 卡片在组件中的位置
            // Added last, so any same-named keys from the ComponentInfo map overwrite the values
            // put above.
            putAll((data as ComponentInfo).toStatMap())
        }
    }

    private fun initView(view: View) {
        mBackgroundImageView = view.findViewById(R.id.iv_background)
        mBackgroundMask = view.findViewById(R.id.iv_background_mask)
        mCardTitle = view.findViewById(R.id.game_card_title)

        mRecyclerView = view.findViewById(R.id.recycler_view)
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.requestFocus();
        // 设置 RecyclerView
        val multiTypeViewHolderFactory: MultiTypeViewHolderFactory<SingleGame> =
            MultiTypeViewHolderFactory<SingleGame>().apply {
                // Only one type (0) is registered, so every game row is built by GameViewHolder.
                addType(
                    0,
                    GameViewHolder.getLayoutId(),
                    GameViewHolder::class.java
                )
            }
        mAdapter = RecyclerViewAdapter(
            context,
            ArrayList<SingleGame>(),
            multiTypeViewHolderFactory
        )
        mRecyclerView.setAdapter(mAdapter)
    }

    /**
     * Does nothing for a null view. card_type from the ComponentInfo stat map selects the tracker,
     * and card_position is reported 1-based.
     */
    private fun statView(statView: View?, spmD: String, statMap: Map<String, String?>? = null) {
        statView?.let {
            val map = (data as ComponentInfo).toStatMap()
            MetaLogTracker.getInstance().createClickTracker(it, map["card_type"])
                .putParam("spmd", spmD)
                .putParam("card_position", itemPosition + 1)
                .putParam("item_name", rawData?.copywriting)
                .putAllParams(statMap)
                .putAllParams(map)
        }
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        initView(convertView)
    }

    /**
     * The title, image and list are bound before the card-level tracker, which is given an empty
     * spmd.
     */
    override fun onBindData(info: ComponentInfo, data: CollectionGameCardDTO) {
        mCardTitle.setData(data.cornerMark, data.copywriting)
        bindImage(data)
        bindAdapter(data)

        statView(itemView, "")
    }
}
