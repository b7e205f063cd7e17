/*
 * Renders a card with three tabs (played, reserved, beta) over a ViewPager, where each page is a
 * MineGameBronzeItemViewHolder showing one MyGameDTO. onCreateView finds the views, builds the
 * pager adapter and adds the tab styling listener. onBindItemData then normalizes the MineGames
 * into mGameDTOList, feeds the adapter, links the tabs, swaps each tab for a CustomTabView and
 * re-registers the page listener. Selecting a page resizes the pager to one or two sub-item rows
 * and points the "more" link at that page's DTO. pageSelected and the tab loop read mGameDTOList
 * by index, so list order and tab order must match.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.minegame.bronze

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.TextFormatter
import app.mine.MineTracker
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory
import cn.brivovia.gamemanager.business.common.util.getColorById
import cn.brivovia.gamemanager.modules.indexV2.viewholder.opentestv2.ViewHolderPagerAdapter
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.MineGameExtend
import cn.brivovia.gamemanager.modules.main.home.model.pojo.MineGames
import cn.brivovia.gamemanager.modules.main.home.model.pojo.MyGameDTO
import cn.brivovia.library.stat.BizLogItemViewHolder
import com.google.android.material.tabs.TabLayout
import com.r2.diablo.arch.component.navigation.Navigation

class MineGameBronzeViewHolder(itemView: View): BizLogItemViewHolder<MineGames>(itemView) {

    companion object{
        @JvmStatic
        fun getLayoutId(): Int = LAYOUT_ID

        val LAYOUT_ID = R.layout.vh_mine_game_bronze
    }

    private lateinit var mTabLayout: TabLayout
    private lateinit var mTvMore: TextView
    private lateinit var mViewPager: ViewPager

    private lateinit var mAdapter: ViewHolderPagerAdapter<MyGameDTO<MineGameExtend>>
    private var mGameDTOList: List<MyGameDTO<MineGameExtend>>? = null

    /**
     * Keeps the last height animator so that a new page change can cancel it first; without that,
     * two animators would write the same height in turn.
     */
    var mHeightChangeAnimator: ValueAnimator? = null

    private var mPageChangeListener: ViewPager.OnPageChangeListener? = null

    private fun animationToHeight(view: View, toHeight: Int) {
        val heightChangeAnimator = mHeightChangeAnimator
        if (heightChangeAnimator != null) {
            if (heightChangeAnimator.isRunning) {
                heightChangeAnimator.cancel()
            }
        }

        // Checked after cancelling, so a redundant request still stops any older animation that is
        // heading elsewhere.
        if (view.height == toHeight) {
            return
        }

        // This animator has no target: HeightUpdateListener writes each value into layoutParams,
        // for example from 200 to 410 px over 300 ms.
        val animator = ObjectAnimator.ofInt(view.height, toHeight)
        animator.addUpdateListener(HeightUpdateListener(view))
        animator.duration = 300L
        animator.start()

        mHeightChangeAnimator = animator
    }

    /**
     * Mutates the passed MineGames. A missing section becomes an empty DTO, so the list always has
     * three entries. Every DTO and item also gets the card's level and starLevel, and each item
     * its tab id, so sub-item tracking can report them.
     */
    private fun handleMineGamesData(mineGames: MineGames) {
        if (mineGames.playing == null) {
            mineGames.playing = MyGameDTO<MineGameExtend>()
        }
        if (mineGames.reserved == null) {
            mineGames.reserved = MyGameDTO<MineGameExtend>()
        }
        if (mineGames.betas == null) {
            mineGames.betas = MyGameDTO<MineGameExtend>()
        }
        mineGames.playing.run {
            tabId = "played"
            tabName = "玩过"
        }
        mineGames.reserved.run {
            tabId = "order"
            tabName = "预约"
        }
        mineGames.betas.run {
            tabId = "test"
            tabName = "内测"
        }

        // This order sets the tab order: index 0 is played, 1 is reserved, 2 is beta.
        mGameDTOList = listOf(mineGames.playing, mineGames.reserved, mineGames.betas)
        mGameDTOList?.forEach {
            it.level = mineGames.level
            it.starLevel = mineGames.starLevel
            it.data?.forEach { bean ->
                bean.level = mineGames.level
                bean.starLevel = mineGames.starLevel
                bean.tabId = it.tabId
            }
        }
    }

    private fun initTab() {
        // Only type 0 is registered, so every page uses the same holder.
        val viewHolderFactory = MultiTypeHolderFactory<MyGameDTO<MineGameExtend>>().apply {
            withType(
                0,
                MineGameBronzeItemViewHolder.LAYOUT_ID,
                MineGameBronzeItemViewHolder::class.java
            )
        }
        mAdapter = ViewHolderPagerAdapter(viewHolderFactory)
        // These callbacks only restyle the custom tab views; switching pages comes from
        // setupWithViewPager.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.run {
                    selectTab(this, true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.run {
                    selectTab(this, false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun pageSelected(position: Int, first: Boolean) {
        // Returns only when the list has not been built yet.
        val dto = mGameDTOList?.get(position) ?: return
        dto.run {
            var height = context.resources.getDimensionPixelOffset(R.dimen.mine_game_bronze_sub_item_height)
            data?.let {
                // Empty or single-item lists get one row; two or more get two rows plus a divider.
                // With a 100 px row and a 10 px divider, that is 100 or 210. The height never
                // exceeds two rows.
                if (it.isNotEmpty() && it.size != 1) {
                    height = 2 * height + context.resources.getDimensionPixelSize(R.dimen.mine_game_bronze_sub_item_divider_height)
                }
            }
            // The first bind sets the height directly, with no animation from the recycled height.
            if (first) {
                mViewPager.layoutParams.height = height
                mViewPager.requestLayout()
            } else {
                animationToHeight(mViewPager, height)
            }

            // Rebound on each page change, so "more" opens the selected tab's moreAction.
            mTvMore.setOnClickListener(MoreClickListener(dto))
        }
    }

    private class HeightUpdateListener(val view: View): ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            view.layoutParams = view.layoutParams.apply {
                // The cast holds because the animator is built with ofInt.
                height = animation.animatedValue as Int
            }
        }
    }

    private class MoreClickListener(val dto: MyGameDTO<MineGameExtend>): View.OnClickListener {

        override fun onClick(v: View?) {
            Navigation.jumpTo(dto.moreAction, null)
        }
    }

    private fun selectTab(tab: TabLayout.Tab, selected: Boolean) {
        // Tabs still without a CustomTabView, as before bind attaches one, are left unstyled.
        if (tab.customView !is CustomTabView) {
            return
        }

        val customTabView = tab.customView as CustomTabView
        val context = customTabView.context

        val tvTabName = customTabView.tvTabName
        tvTabName.setTextColor((if (selected) R.color.mine_game_tab_selected else R.color.mine_game_tab_normal).getColorById(context))

        val tvTabCount = customTabView.tvTabCount
        tvTabCount.setTextColor((if (selected) R.color.mine_game_tab_count_selected else R.color.mine_game_tab_count_normal).getColorById(context))

        val vIndicator = customTabView.vIndicator
        // INVISIBLE rather than GONE keeps the indicator's space, so tab widths do not shift on
        // selection.
        vIndicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)

        mTabLayout = convertView.findViewById(R.id.tab_layout)
        mTvMore = convertView.findViewById(R.id.tv_more)
        mViewPager = convertView.findViewById(R.id.view_pager)

        initTab()
    }

    override fun onBindItemData(data: MineGames) {
        super.onBindItemData(data)
        handleMineGamesData(data)

        // handleMineGamesData has just set mGameDTOList, so it is not null here.
        mAdapter.setData(mGameDTOList!!)
        mViewPager.adapter = mAdapter
        // setupWithViewPager recreates the tabs from the adapter, so the custom views must be
        // attached after it.
        mTabLayout.setupWithViewPager(mViewPager)

        for (i in 0 until mTabLayout.tabCount) {
            val dto = mGameDTOList?.get(i) ?: return

            val tab = mTabLayout.getTabAt(i)
            tab?.let { b ->
                val context = mTabLayout.context
                val customTabView = CustomTabView(context)
                tab.customView = customTabView
                customTabView.tvTabName.text = dto.tabName
                customTabView.tvTabCount.text = TextFormatter.formatBadgeCount(dto.count)
                b.tag = dto
                // The custom view takes the touch itself, so it has to select its tab explicitly.
                customTabView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mTabLayout.selectTab(b)
                    }
                })
                // The first tab gets its selected look directly, since its custom view was
                // attached after the tab was already selected.
                if (i == 0) {
                    selectTab(b, true)
                }

                MineTracker.trackBronzeTab(
                    customTabView, dto.tabId, data.level, data.starLevel
                )
            }
        } //for

        // Removing the previous listener keeps rebinds from stacking page listeners that would
        // each resize the pager.
        mPageChangeListener?.let { mViewPager.removeOnPageChangeListener(it) }
        val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                pageSelected(position, false)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        }
        mPageChangeListener = pageChangeListener
        mViewPager.addOnPageChangeListener(pageChangeListener)
        // Sizes the pager for the first page at once and binds "more" to it.
        pageSelected(0, true)

        MineTracker.trackBronzeAll(mTvMore, data.level, data.starLevel)
    }
}
