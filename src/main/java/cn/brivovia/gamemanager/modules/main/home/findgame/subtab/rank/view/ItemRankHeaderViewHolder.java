/*
 * Renders the header at the top of a rank list: a top banner of games and a row of category
 * filters. bind takes a CategoryRankTag and picks one of three banner forms by game count: none, a
 * single static banner, or a looping pager with a dot indicator. It then rebuilds the category
 * row, putting a locally made 'all' entry first. Category taps update the selection and report the
 * chosen tag and the pager's current item to the RankCategoryChangeListener. Banner taps go
 * through the private onClick to the listener held by the base class. Exposure logs fire when a
 * page is selected while the header is visible, and again on the delayed visibility callback; both
 * read mCategoryRankTag, so nothing is logged until bind has run.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryRankTagList;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbstractFindGameItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.topbanner.ItemRankHeaderViewPagerGameViewHolder;
import cn.brivovia.library.uikit.generic.indicator.CircleIndicator;
import cn.brivovia.library.uikit.generic.loopviewpager.LoopViewPager;
import cn.brivovia.library.uikit.generic.loopviewpager.NGLoopPagerAdapter;
import cn.brivovia.library.uikit.generic.loopviewpager.NGLoopViewPager;
import cn.brivovia.library.util.FileSizeUtil;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.ArrayList;
import java.util.List;

import listener.RankCategoryChangeListener;

import ui2.DensityUtils;

import app.CollectionUtils;

import app.view2.HolderBinder;
import app.view2.HolderFactory;

/**
 * 排行榜头部 viewholder
 */
public class ItemRankHeaderViewHolder extends AbstractFindGameItemViewHolder<CategoryRankTagList.CategoryRankTag> implements View.OnClickListener {

    /**
     * Gap in dp placed before every category chip except the first; bind converts it to pixels
     * with DensityUtils.dpToPx.
     */
    private static final int MARGIN_BETWEEN_ITEMS = 12;

    public final View mContainer;
    public final View mDivider;

    /**
     * 标签栏
     */
    public final View mCategoryScroll;
    public final LinearLayout mCategoryContainer;
    /**
     * Chip currently shown as selected; onClick compares taps against it to ignore repeats, and
     * clears its selected state when another chip is picked.
     */
    private View mSelectedCategory;

    /**
     * Data from the last bind; the exposure and click logs read its cateTag as the column name,
     * and the pager callbacks read its game list.
     */
    private CategoryRankTagList.CategoryRankTag mCategoryRankTag;
    /**
     * May stay null, in which case category taps still change the selection and log, but report
     * nothing.
     */
    private RankCategoryChangeListener mOnRankFilterChangedListener;

    private final ViewGroup mTopBannerViewPager;
    private final ViewGroup mTopBannerImage;
    private final NGLoopViewPager mLoopViewPager;
    private final CircleIndicator mCircleIndicator;
    /**
     * Recreated on every bind that has more than one game, replacing the pager's previous adapter.
     */
    private NGLoopPagerAdapter<ItemRankGameViewHolder, GameItemData> mAdGameNGLoopPagerAdapter;


    public ItemRankHeaderViewHolder(View itemView) {
        super(itemView);
        mContainer = itemView;
        mDivider = itemView.findViewById(R.id.divider);
        mCategoryScroll = itemView.findViewById(R.id.category_scroll);
        mCategoryScroll.setHorizontalFadingEdgeEnabled(false); // 关闭边缘模糊
        mCategoryContainer = itemView.findViewById(R.id.category_container);
        mTopBannerViewPager = itemView.findViewById(R.id.top_banner_viewpager);
        mTopBannerImage = itemView.findViewById(R.id.top_banner_image);
        mLoopViewPager = itemView.findViewById(R.id.top_banner_looper_viewpager);
        mCircleIndicator = itemView.findViewById(R.id.ci_banner);
        // Registered once in the constructor, so it survives rebinds and always reads the current
        // mCategoryRankTag.
        mLoopViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs only while the holder is visible and has been bound.
                if (isVisibleToUser() && mCategoryRankTag != null) {
                    List<Game> gameList = mCategoryRankTag.getGameList();
                    if (gameList != null && gameList.size() > 0) {
                        // The looping pager reports its own position, so it is mapped back to an
                        // index into gameList and checked against the list bounds before use.
                        int realPosition = LoopViewPager.toRealPosition(position, gameList.size());
                        if (realPosition >= 0 && realPosition < gameList.size()) {
                            Game game = gameList.get(realPosition);
                            onItemShow(game, realPosition);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Logs exposure only for games that carry ad data (game.adm): an ad_show event with the ad
     * slot and material ids, then a plain show event. The column name falls back to 'all' when
     * cateTag is empty, and column_position is one-based, so index 0 is logged as 1.
     */
    private void onItemShow(Game game, int position) {
        if (game != null && game.adm != null) {
            BizLogBuilder.make("ad_show")
                .eventOfItemExpro()
                .setArgs("column_name", TextUtils.isEmpty(mCategoryRankTag.cateTag) ? "all" : mCategoryRankTag.cateTag)
                .setArgs("column_position", (position + 1))
                .setArgs("game_id", game.getGameId())
                .setArgs("ad_position", game.adm.adpId)
                .setArgs("ad_material", game.adm.admId)
                .commit();

            BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("column_name", !TextUtils.isEmpty(mCategoryRankTag.cateTag) ? mCategoryRankTag.cateTag : "all")
                .setArgs("column_position", (position + 1))
                .setArgs("game_id", game.getGameId())
                .commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the chip that is already selected does nothing, so the listener is never told
        // about an unchanged filter.
        if (v == mSelectedCategory) {
            return;
        }
        Object tag = v.getTag();
        // Only chips built in bind carry a CateList tag; other views are ignored.
        if (tag instanceof CategoryRankTagList.CategoryRankTag.CateList) {
            CategoryRankTagList.CategoryRankTag.CateList category = (CategoryRankTagList.CategoryRankTag.CateList) tag;
            String cateTag = category.getCateTag();
            if (mSelectedCategory != null) {
                mSelectedCategory.setSelected(false);
            }
            v.setSelected(true);
            mSelectedCategory = v;
            if (mOnRankFilterChangedListener != null) {
                // Reports the new tag together with the banner pager's current item.
                mOnRankFilterChangedListener.onRankFilterChanged(cateTag, mLoopViewPager.getCurrentItem());
            }
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "flsx")
                .setArgs("btn_name", category.getCateName())
                .commit();
        }
    }

    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();
        // Auto-switching stops while hidden and restarts in onVisibleToUser, so the pager does not
        // cycle off screen.
        mLoopViewPager.setAutoSwitch(false);
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        mLoopViewPager.setAutoSwitch(true);
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        // Returns early when bind has not run yet.
        if (mCategoryRankTag == null) {
            return;
        }
        List<Game> gameList = mCategoryRankTag.getGameList();
        if (gameList != null && gameList.size() > 0) {
            int realPosition;
            // With one game the banner is a static image rather than the pager, so the pager
            // position is not consulted and index 0 is logged.
            if (gameList.size() == 1) { // 只有一个游戏
                realPosition = 0;
            } else {
                realPosition = LoopViewPager.toRealPosition(mLoopViewPager.getCurrentItem(), gameList.size()); // 正在展示的游戏位置
            }
            if (realPosition < 0 || realPosition >= gameList.size()) {
                return;
            }
            Game game = gameList.get(realPosition);
            onItemShow(game, realPosition);
        }
    }

    public void setOnRankFilterChangedListener(RankCategoryChangeListener onRankFilterChangedListener) {
        mOnRankFilterChangedListener = onRankFilterChangedListener;
    }

    @Override
    public void bind(CategoryRankTagList.CategoryRankTag data) {
        mCategoryRankTag = data;

        String bannerTag;
        // The banner tag is the cateTag itself when set; otherwise it is the tag plus '_banner'.
        // For example, an empty cateTag with getTag() returning 'hot' gives 'hot_banner'.
        if (TextUtils.isEmpty(mCategoryRankTag.cateTag)) {
            bannerTag = mCategoryRankTag.getTag() + "_banner";
        } else {
            bannerTag = mCategoryRankTag.cateTag;
        }
        final List<Game> gameList = mCategoryRankTag.getGameList();
        // An empty or null game list hides both banner forms.
        if (CollectionUtils.isEmpty(gameList)) {
            mTopBannerViewPager.setVisibility(View.GONE);
            mTopBannerImage.setVisibility(View.GONE);

        } else if (gameList.size() == 1) {
            // 只有一个就不显示viewpager，显示一张图片
            mTopBannerViewPager.setVisibility(View.GONE);
            mTopBannerImage.setVisibility(View.VISIBLE);
            // Single game: a tap on the static image reports index 0 and that one game.
            mTopBannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemRankHeaderViewHolder.this.onClick(0, gameList.get(0));
                }
            });
            // A holder is built over the header's own itemView to fill the static banner with the
            // game; it is not kept after binding.
            ItemRankHeaderViewPagerGameViewHolder gameViewHolder = new ItemRankHeaderViewPagerGameViewHolder(itemView);
            GameItemData gameItemData = new GameItemData(bannerTag, gameList.get(0), false);
            gameViewHolder.bind(gameItemData);

        } else {
            // 多余一个才有显示viewpager
            mTopBannerViewPager.setVisibility(View.VISIBLE);
            mTopBannerImage.setVisibility(View.GONE);
            // Factory the loop adapter uses to create and bind each page of the banner.
            HolderFactory<ItemRankGameViewHolder, GameItemData> viewHolderFactory = new HolderFactory<ItemRankGameViewHolder, GameItemData>() {
                @Override
                public HolderBinder<ItemRankGameViewHolder, GameItemData> createHolder() {
                    return new HolderBinder<ItemRankGameViewHolder, GameItemData>() {
                        @Override
                        public ItemRankGameViewHolder createView(Context context, ViewGroup parent) {
                            // Each page inflates its own banner item layout instead of reusing the
                            // header's views.
                            ItemRankHeaderViewPagerGameViewHolder topBannerViewHolder = new ItemRankHeaderViewPagerGameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.find_game_subtab_rank_top_banner_viewpager_item, parent, false));

                            topBannerViewHolder.getView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The position comes from the pager's current item at tap
                                    // time, mapped to a list index, while the game comes from the
                                    // tapped page's holder.
                                    ItemRankHeaderViewHolder.this.onClick(LoopViewPager.toRealPosition(mLoopViewPager.getCurrentItem(), gameList.size()), topBannerViewHolder.getGame());
                                }
                            });
                            return topBannerViewHolder;
                        }

                        @Override
                        public void bindData(Context context, ItemRankGameViewHolder viewHolder, GameItemData data) {
                            // Finds the page's index in gameList by game id so the holder knows
                            // its rank position. The loop has no break, so with repeated ids a
                            // later match overwrites the position.
                            for (Game game : gameList) {
                                if (game.getGameId() == data.game.getGameId()) {
                                    viewHolder.setPosition(gameList.indexOf(game));
                                }
                            }
                            viewHolder.bind(data);
                        }

                        @Override
                        public void onDestroyView() {

                        }
                    };
                }
            };
            // One GameItemData per game, all sharing the same bannerTag.
            List<GameItemData> gameItemDataList = new ArrayList<>(gameList.size());
            for (Game game : gameList) {
                GameItemData gameItemData = new GameItemData(bannerTag, game, false);
                gameItemDataList.add(gameItemData);
            }
            mAdGameNGLoopPagerAdapter = new NGLoopPagerAdapter<>(viewHolderFactory, gameItemDataList);
            // The pager starts at the tag's adIndex.
            mLoopViewPager.setAdapter(mAdGameNGLoopPagerAdapter, mCategoryRankTag.adIndex);
            mCircleIndicator.setViewPager(mLoopViewPager);
        }

        if (mCategoryRankTag.needDivide) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.GONE);
        }

        List<CategoryRankTagList.CategoryRankTag.CateList> categoryList = mCategoryRankTag.getCateList();
        // The category row is hidden when the server list is empty; otherwise it is rebuilt from
        // scratch on each bind.
        if (CollectionUtils.isEmpty(categoryList)) {
            mCategoryScroll.setVisibility(View.GONE);
        } else {
            mCategoryScroll.setVisibility(View.VISIBLE);
            mCategoryContainer.removeAllViews();
            int margin = DensityUtils.dpToPx(itemView.getContext(), MARGIN_BETWEEN_ITEMS);

            // A '全部' entry with an empty tag is added locally in front of the server categories,
            // so a list of 3 categories yields 4 chips.
            CategoryRankTagList.CategoryRankTag.CateList allCategory = new CategoryRankTagList.CategoryRankTag.CateList();
            allCategory.setCateTag(""); // 这样本地写死
            allCategory.setCateName("全部");

            List<CategoryRankTagList.CategoryRankTag.CateList> categories = new ArrayList<>();
            categories.add(allCategory);
            if (!CollectionUtils.isEmpty(categoryList)) {
                categories.addAll(categoryList);
            }
            final int size = categories.size();

            for (int i = 0; i < size; i++) {
                CategoryRankTagList.CategoryRankTag.CateList cateList = categories.get(i);
                // Entries without a name get no chip, but i still counts them, so the margin test
                // below uses list position, not the number of chips added.
                if (categoryList == null || TextUtils.isEmpty(cateList.getCateName())) {
                    continue;
                }

                TextView categoryView = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.rank_category_item, mCategoryContainer, false);
                categoryView.setOnClickListener(this);
                categoryView.setText(cateList.getCateName());
                categoryView.setTag(cateList);
                // Every chip after index 0 gets the left gap; the 'all' chip at index 0 never
                // does.
                if (i > 0) {
                    ((LinearLayout.LayoutParams)categoryView.getLayoutParams()).leftMargin = margin;
                }

                // 默认全部是选中的
                if (FileSizeUtil.isEmpty(mCategoryRankTag.cateTag)) {
                    // With no current cateTag, the 'all' chip at index 0 starts selected and bold.
                    if (i == 0) {
                        mSelectedCategory = categoryView;
                        categoryView.setSelected(true);
                        categoryView.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                } else {
                    // Otherwise the chip whose tag equals the current cateTag is selected; if none
                    // matches, no chip is selected in this pass.
                    if (mCategoryRankTag.cateTag.equals(cateList.getCateTag())) {
                        mSelectedCategory = categoryView;
                        categoryView.setSelected(true);
                        categoryView.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }

                mCategoryContainer.addView(categoryView);
            }
            // One exposure log each time a non-empty category row is built.
            BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("card_name", "flsx")
                .commit();
        }
    }

    /**
     * Banner tap. It first hands the game to the base-class listener, which must be a
     * ValueCallback; createHeader in RankRecyclerView sets one that calls the adapter's
     * jumpToDetail. For ad games it then logs ad_click and click, using the same one-based
     * position and column-name rules as the exposure logs.
     */
    private void onClick(int position, Game game) {
        if (getListener() != null) {
            ((ValueCallback) getListener()).onReceiveValue(game);
        }

        if (game != null && game.adm != null) {
            BizLogBuilder.make("ad_click")
                .eventOfItemClick()
                .setArgs("column_name", TextUtils.isEmpty(mCategoryRankTag.cateTag) ? "all" : mCategoryRankTag.cateTag)
                .setArgs("column_position", (position + 1))
                .setArgs("game_id", game.getGameId())
                .setArgs("ad_position", game.adm.adpId)
                .setArgs("ad_material", game.adm.admId)
                .commit();

            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("column_name", !TextUtils.isEmpty(mCategoryRankTag.cateTag) ? mCategoryRankTag.cateTag : "all")
                .setArgs("column_position", (position + 1))
                .setArgs("game_id", game.getGameId())
                .setArgs("ad_position", game.adm.adpId)
                .setArgs("ad_material", game.adm.admId)
                .commit();
        }
    }

}
