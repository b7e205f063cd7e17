/*
 * Binds a game introduction record to a list item: a horizontal row of tag chips and an expandable
 * text body made from the introduction plus an optional developer note. The constructor sets up
 * the tag row once (layout manager, view-holder factory, tracking and click callback, trailing
 * spacer), and onBindData later fills the row and the text from a GameIntroDTO. mData is shared
 * state: the tag callback and the expand/collapse callback read the game id and name from it when
 * each event fires, so they report the record that was bound last.
 */
package cn.gallarel.component.brivovia.gamebrief

import android.net.Uri
import android.text.Spannable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.gamebrief.model.GameIntroDTO
import cn.gallarel.component.brivovia.gamebrief.model.GameTagDTO
import cn.gallarel.component.brivovia.gamebrief.viewholder.GameTagViewHolder
import cn.brivovia.library.uikit.generic.NgExpandableTextView
import cn.brivovia.library.uikit.recyclerview.HorizontalRecyclerView
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import app.list.item.ListItemCallback
import content.RichTextBuilder
import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder

/**
 * 游戏介绍
 */

class GameIntroComponent(itemView: View) : AbsResComponentItemViewHolder<GameIntroDTO>(itemView) {

    companion object {
        val LAYOUT_ID = R.layout.layout_comp_game_intro
        fun getLayoutId() = LAYOUT_ID
    }

    /**
     * Last bound record. onBindData compares against it to skip rebinding the same data, and the
     * tracking callbacks read it when they fire.
     */
    private var mData: GameIntroDTO? = null
    lateinit var mContent: NgExpandableTextView
    private var mTagRecyclerView: HorizontalRecyclerView? = null
    private var mTagAdapter: RecyclerViewAdapter<TypeEntry<GameTagDTO>>? = null

    init {
        initLayout()
    }

    /**
     * The introduction goes first in color_text_1, as an empty string when the brief or its
     * introduction is null. A bold heading set off by blank lines and the developer text are added
     * only when the developer description is non-empty.
     */
    private fun buildContent(gameIntroDTO: GameIntroDTO): Spannable {
        val builder = RichTextBuilder(context);
        val content= builder.setColor(itemView.resources.getColor(R.color.color_text_1))
                .appendText(gameIntroDTO.gameBrief?.introduction?:"");
        if(!TextUtils.isEmpty(gameIntroDTO.gameDeveloper?.devDes)){
            content.appendBold("\r\n\r\n开发者说\r\n")
            content.appendText(gameIntroDTO.gameDeveloper?.devDes)
        }
        return content.buildSpannable()
    }

    /**
     * Every tag gets view type 0, the only type registered with the factory, so each one is drawn
     * by GameTagViewHolder. A null list yields an empty list.
     */
    private fun buildTagList(tagList: List<GameTagDTO>?): List<TypeEntry<GameTagDTO>> {
        val list = mutableListOf<TypeEntry<GameTagDTO>>()
        tagList?.let {
            for (tagDto in tagList) {
                list.add(TypeEntry.toEntry(tagDto, 0))
            }
        }

        return list
    }

    /**
     * Blank view used as a trailing spacer in the tag row. Its width is given in dp and converted
     * to pixels, and its height matches the parent.
     */
    private fun getEmptyFootView(paddingWidth: Float): View {
        val footView = View(itemView.context)
        val paddingWidth = DensityUtil.dpToPx(context, paddingWidth)
        val layoutParams = ViewGroup.LayoutParams(paddingWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        footView.layoutParams = layoutParams

        return footView
    }

    /**
     * Both calls run from init, so the lateinit mContent is assigned before any onBindData can use
     * it.
     */
    private fun initLayout() {
        initTagLayout()
        mContent = itemView.findViewById(R.id.tv_content)
    }

    private fun initTagLayout() {
        mTagRecyclerView = itemView.findViewById(R.id.rv_tag_items)
        // Without an item animator, replacing the tags through setAll does not play change
        // animations.
        mTagRecyclerView?.itemAnimator = null
        mTagRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Reads the view type stored in each entry, which buildTagList always sets to 0.
        val typeConverter = ItemViewHolderFactory.PositionToViewTypeConverter<TypeEntry<GameTagDTO>> { list, i ->
            val entry: TypeEntry<*> = list[i]
            entry.itemType
        }

        val factory = ItemViewHolderFactory(typeConverter)

        val callback = object : ListItemCallback<GameTagDTO>() {

            // Shared by the impression in bindItem and the click in onItemAction, so both events
            // carry the same spmd.
            val spmd = "introduction_label"

            // Attaches an impression tracker to each tag with its position and name. The game id
            // and name come from mData at bind time.
            override fun bindItem(itemView: View?, tagData: GameTagDTO, position: Int) {
                MetaLogTracker.getInstance().createCustomTracker(itemView, spmc)
                    .putParam("spmd", spmd)
                    .putParam("game_id", mData?.gameId)
                    .putParam("game_name", mData?.gameName)
                    .putParam("position", position)
                    .putParam("item_name", tagData.tagName)
            }

            // The click is reported first. Navigation to the tag's action URI then happens only
            // when the tag has a non-null name.
            override fun onItemAction(v: View?, position: Int, data: GameTagDTO) {
                SpmEventBuilder().addSpmC(spmc).addSpmD(spmd).add("game_id", mData?.gameId)
                    .add("game_name", mData?.gameName).add("position", position)
                    .add("item_name", data.tagName)
                    .commitToWidgetClick()
                data.tagName?.let {
                    Navigation.jumpTo(Uri.parse(data.action), null)
                }
            }
        }
        factory.add(0, GameTagViewHolder.resId, GameTagViewHolder::class.java,callback)
        mTagAdapter = RecyclerViewAdapter(context, mutableListOf(), factory)
        mTagRecyclerView!!.adapter = mTagAdapter

        mTagRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            private var isScrolled = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (isScrolled) {
                        isScrolled = false
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                isScrolled = true
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // The footer adds 12 dp of end spacing after the last tag.
        mTagAdapter!!.addFooter(getEmptyFootView(12f))
    }

    /**
     * Records an impression for the view under the given spmd, tagged with the current game id and
     * name. A null view records nothing.
     */
    private fun viewTrackStat(view: View?, spmd: String) {
        view?.let {
            MetaLogTracker.getInstance().createCustomTracker(it, spmc)
                .putParam("spmd", spmd)
                .putParam("game_id", mData?.gameId)
                .putParam("game_name", mData?.gameName)
                .markReported()
        }

    }
    /**
     * Returns early when the new data equals the bound record, which avoids duplicate impressions
     * and text rebuilds. The tag row is visible only when the labels are non-null and non-empty,
     * and GONE otherwise.
     */
    override fun onBindData(info: ComponentInfo, data: GameIntroDTO) {
        if (mData == data) return

        this.mData = data
        if (data.gameLabels != null) {
            if (!data.gameLabels!!.isEmpty()) {
                mTagRecyclerView!!.visibility = View.VISIBLE
                mTagAdapter?.setAll(buildTagList(data.gameLabels))
            } else {
                mTagRecyclerView!!.visibility = View.GONE
            }
        } else {
            mTagRecyclerView!!.visibility = View.GONE
        }
        if (mData?.gameBrief != null) {
            mContent.visibility = View.VISIBLE
            // The text starts collapsed at three lines.
            mContent.maxLines = 3
            // The post is needed because the view's width is not known before layout, and
            // initWidth must receive it before setOriginalText. The post reads mData when it runs,
            // so a later bind that lands first decides which text is shown.
            mContent.post {
                mContent.initWidth(mContent.width)
                mContent.setOriginalText(buildContent(mData!!))
            }

            viewTrackStat(mContent, "introduction_show")
            // Opening and closing both send the same click event with spmd introduction_show, so
            // the two directions are not told apart.
            mContent.setOpenAndCloseCallback(object : NgExpandableTextView.OpenCloseCallback {
                override fun onClose() {
                    SpmEventBuilder().addSpmC(spmc).addSpmD("introduction_show")
                        .add("game_id", mData?.gameId)
                        .add("game_name", mData?.gameName)
                        .commitToWidgetClick()
                }

                override fun onOpen() {
                    SpmEventBuilder().addSpmC(spmc).addSpmD("introduction_show")
                        .add("game_id", mData?.gameId)
                        .add("game_name", mData?.gameName)
                        .commitToWidgetClick()
                }
            })
        } else {
            mContent.visibility = View.GONE
        }
        // The item-level impression is sent on every bind that is not skipped, whatever parts end
        // up visible.
        viewTrackStat(itemView, "introduction")
    }


}
