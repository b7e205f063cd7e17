/*
 * Shows the games of one category, either as an embedded tab, whose navigation arrives under
 * "data", or as a sub page, whose navigation onCreate builds from separate arguments. The
 * navigation is settled before super.onCreate and is handed to a fragment-scoped
 * CategoryListViewModel in createModel. CategoryDetailHeaderView reports sort and filter changes
 * through the StateChangeListener callbacks, which push them into the view model and refresh the
 * list. The view model's statement data reveals the filter header. Each game list update may build
 * a ranking header in mHeadView, which then receives the fragment's visibility events. Page-view
 * stats and tracking apply only to sub pages that have a category tag.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.CollectionUtils;
import app.keys2.BundleUtils2;
import app.threads2.TaskExecutors;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateViewModelFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.HomeFragmentV2;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryNavigationList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryRankTagList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryStatementData;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request.RequestCategoryGameList;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbsFindGameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.list.CategoryDetailHeaderView;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.list.CategoryGameList;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.viewModel.CategoryListViewModel;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.ItemRankGameExpandableViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.ItemRankGameRecVideoViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.ItemRankHeaderViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.SubscribeGameViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.WantedGameViewHolder;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.FileSizeUtil;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import keep.KeepAnnotation;

import ui.list.callback.ItemClickListener;

import observable.DataList;

import java.util.ArrayList;
import java.util.List;

@KeepAnnotation
public class CategoryListTabFragment extends TemplateViewModelFragment<CategoryListViewModel> implements CategoryDetailHeaderView.StateChangeListener {
    /**
     * Never null once onCreate has run: it is either taken from the arguments or built there.
     */
    private CategoryNavigationList.Navigation mCurNavigation;
    /**
     * True only when the navigation was built from separate arguments; it gates the sub page name,
     * tracking and page-view stats.
     */
    private boolean mIsSubPage;
    /**
     * mCateId, mCateTag and mFromCol are filled only on the sub page path and stay null for
     * embedded tabs.
     */
    private String mCateId;
    private String mCateTag;
    private CategoryDetailHeaderView mCategoryDetailHeaderView;
    private ViewGroup mHeadView;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Overwritten in onCreate from the "has_tolbar" argument, with true used when that argument is
     * absent.
     */
    private boolean mHasToolBar = true;
    /**
     * Stays null until showHeader first runs; each later call replaces it.
     */
    private ItemRankHeaderViewHolder mItemRankHeaderViewHolder;
    private String mFromCol;

    /**
     * The header is worth showing only when the tag exists and at least one of its game list or
     * category list has entries.
     */
    private boolean needShowHeader(CategoryRankTagList.CategoryRankTag tag) {
        return tag != null && (!CollectionUtils.isEmpty(tag.getGameList()) || !CollectionUtils.isEmpty(tag.getCateList()));
    }

    private void setupCollapsingToolBarHeight() {
        // Posted to the main thread instead of run inline, so the toolbar sizes are read in a
        // later message.
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mHasToolBar && mToolBar != null && mToolBar.getVisibility() == View.VISIBLE) {
                    // The collapsing layout stops collapsing at the toolbar's height, and the rank
                    // header gets a top margin of that height so it sits below the toolbar.
                    mCollapsingToolbarLayout.setMinimumHeight(mToolBar.getHeight());
                    int toolBarHeight = mToolBar.getMeasuredHeight();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mHeadView.getLayoutParams();
                    layoutParams.setMargins(0, mToolBar.getHeight(), 0, 0);
                } else {
                    // Without a visible toolbar, the layout may collapse completely.
                    mCollapsingToolbarLayout.setMinimumHeight(0);
                }
            }
        });
    }

    private void statPageView() {
        // Only sub pages with a category tag log a page view, which matches the condition in
        // getTrackItem.
        if (mIsSubPage && !TextUtils.isEmpty(mCateTag)) {
            BizLogBuilder
                .make("page_view")
                .eventOfPageView()
                .put("page", getPageName())
                .commit();
        }

    }

    private void updateViewInfo(CategoryDetailHeaderView categoryDetailHeaderView) {
        // Acts only when the callback comes from this fragment's own header view; callbacks from
        // any other view are ignored.
        if (categoryDetailHeaderView == mCategoryDetailHeaderView) {
            mCategoryDetailHeaderView.setContentText(categoryDetailHeaderView.getContentText());
            mCategoryDetailHeaderView.setSizeText(categoryDetailHeaderView.getSizeText());
            mCategoryDetailHeaderView.setSortText(categoryDetailHeaderView.getSortText());
            mCategoryDetailHeaderView.setStatementData(categoryDetailHeaderView.getStatementData());
        }
    }

    /**
     * Builds a type-1 ranking tag carrying the list's ad games, with a divider. When the new tag
     * has no cateTag, it takes the current navigation's tag, which relies on onCreate having set
     * mCurNavigation.
     */
    public CategoryRankTagList.CategoryRankTag generateCategoryRankTag(CategoryGameList categoryGameList) {
        CategoryRankTagList.CategoryRankTag topRankTag = new CategoryRankTagList.CategoryRankTag();
        topRankTag.setAdGameList(categoryGameList.getAdpGamesInfoDTO());
        topRankTag.needDivide = true;
        topRankTag.setType(1);
        if (TextUtils.isEmpty(topRankTag.cateTag)) {
            topRankTag.cateTag = mCurNavigation.getCateTag();
        }
        return topRankTag;
    }


    @Override
    public int getLayoutId() {
        return R.layout.findgame_category_list;
    }

    @Override
    public String getPageName() {
        // Embedded tabs are named from the "data" navigation. Sub pages never have one, so they
        // fall through to "fl_sub_" plus the tag: a category_tag of "puzzle" gives
        // "fl_sub_puzzle". Anything else gets an empty name.
        CategoryNavigationList.Navigation navigation = (CategoryNavigationList.Navigation) BundleUtils2.getParcelable(getBundleArguments(), "data");
        if (navigation != null && !FileSizeUtil.isEmpty(navigation.getCateTag())) {
            return "fl_" + navigation.getCateTag();
        } else if (mIsSubPage && !TextUtils.isEmpty(mCateTag)) {
            return "fl_sub_" + mCateTag;
        }
        return "";
    }

    @Override
    public TrackItem getTrackItem() {
        // Only sub pages with a tag use the base class's track item; every other case gets a track
        // item with an empty name.
        if (mIsSubPage && !TextUtils.isEmpty(mCateTag)) {
            return super.getTrackItem();
        }
        return new TrackItem("");
    }

    @Override
    public boolean hasToolBar() {
        return mHasToolBar;
    }

    /**
     * A null game is ignored. The ad ids are added only when adm is present, and fromColumn is
     * passed through unchanged.
     */
    public void jumpToDetail(Game game, String fromColumn) {
        if (game == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", game.getGameId());

        bundle.putString("from_column", fromColumn);
        if (game.adm != null) {
            bundle.putInt("ad_position", game.adm.adpId);
            bundle.putInt("ad_material", game.adm.admId);
        }
        bundle.putParcelable("game", game);

        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_DETAIL, bundle);
    }

    @Override
    public void onBackground() {
        // The ranking header hears about visibility changes before the base class does, and only
        // once showHeader has created it.
        if (mItemRankHeaderViewHolder != null) {
            mItemRankHeaderViewHolder.onInvisibleToUser();
        }
        super.onBackground();
    }

    @Override
    public void onCreate(Bundle bundle) {
        Bundle arguments = getBundleArguments();
        // Read before super.onCreate so that setupToolBar and the base class's setup already see
        // the final toolbar choice.
        mHasToolBar = BundleUtils2.getBoolean(arguments, "has_tolbar", true);
        // Resolved before super.onCreate so that later callbacks which dereference mCurNavigation,
        // such as createModel, setupToolBar and onInitView, find it set.
        mCurNavigation = (CategoryNavigationList.Navigation) BundleUtils2.getParcelable(getBundleArguments(), "data");
        // Opened as a sub page without a navigation: build one from the arguments
        if (mCurNavigation == null) {
            Bundle bundleArguments = getBundleArguments();
            String title = bundleArguments.getString("title");
            // The "stat_info" argument is stored as the navigation's ad position id.
            String adpId = bundleArguments.getString("stat_info");
            mCateId = bundleArguments.getString("category_id");
            mCateTag = bundleArguments.getString("category_tag");
            mFromCol = bundleArguments.getString("from_column");

            mCurNavigation = new CategoryNavigationList.Navigation();
            // Navigations built for sub pages always get type 2.
            mCurNavigation.setType(2);
            mCurNavigation.setAdpId(adpId);
            mCurNavigation.setCateId(mCateId);
            mCurNavigation.setCateTag(mCateTag);
            mCurNavigation.setName(title);

            mIsSubPage = true;

        }
        super.onCreate(bundle);
    }

    @Override
    public void onForeground() {
        // Mirrors onBackground: the header is told it is visible again, both at once and through
        // its delayed callback.
        if (mItemRankHeaderViewHolder != null) {
            mItemRankHeaderViewHolder.onVisibleToUser();
            mItemRankHeaderViewHolder.onVisibleToUserDelay();
        }
        super.onForeground();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Both headers start hidden. Statement data reveals the filter header, and showHeader
        // reveals the ranking header.
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) $(R.id.collapse_toolbar);
        mCategoryDetailHeaderView = (CategoryDetailHeaderView) $(R.id.header);
        mHeadView = (ViewGroup) $(R.id.rank_header);
        mHeadView.setVisibility(View.GONE);
        mCategoryDetailHeaderView.setOnStateChangedListener(this);
        mCategoryDetailHeaderView.setVisibility(View.GONE);

        // Each emission replaces the filter options and makes the filter header visible, even when
        // the list is null or empty.
        mPageViewModel.getCategoryStatementItemData().observe(this, new Observer<List<CategoryStatementData.CategoryStatementItemData>>() {
            @Override
            public void onChanged(@Nullable List<CategoryStatementData.CategoryStatementItemData> categoryStatementItemData) {
                mCategoryDetailHeaderView.setStatementData(categoryStatementItemData);
                mCategoryDetailHeaderView.setVisibility(View.VISIBLE);
            }
        });
        mCategoryDetailHeaderView.setCateTag(mCurNavigation.getCateTag());
        mCategoryDetailHeaderView.setupCategoryButton();

        // A null list is skipped. When needShowHeader rejects the tag, the ranking header keeps
        // its current state, so it stays hidden if it was never shown.
        mPageViewModel.mCategoryGameList.observe(this, new Observer<CategoryGameList>() {
            @Override
            public void onChanged(@Nullable CategoryGameList gameList) {
                if (gameList == null) {
                    return;
                }

                CategoryRankTagList.CategoryRankTag tag = generateCategoryRankTag(gameList);
                if (needShowHeader(tag)) {
                    showHeader(tag);
                }
            }
        });
    }

    @Override
    public void onOptionsChanged(CategoryDetailHeaderView categoryDetailHeaderView, List<CategoryStatementData.CategoryStatementItemData> options) {
        updateViewInfo(categoryDetailHeaderView);
        List<RequestCategoryGameList.Option> optionList = new ArrayList<>();

        if (options != null) {
            for (CategoryStatementData.CategoryStatementItemData option : options) {
                RequestCategoryGameList.Option opt = new RequestCategoryGameList.Option();
                opt.setConditionFlag(option.getConditionFlag());
                opt.setOptionFlag(option.optionFlag);
                optionList.add(opt);
            }
        }
        mPageViewModel.setOptions(optionList);
        mPageViewModel.updateFilterTitles(categoryDetailHeaderView.getSortText(), categoryDetailHeaderView.getContentText(), categoryDetailHeaderView.getSizeText());
        refresh(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar-dependent heights are recomputed on every resume.
        setupCollapsingToolBarHeight();
    }

    @Override
    public void onSortChanged(CategoryDetailHeaderView categoryDetailHeaderView, int sortType) {
        // The new sort type and the current filter titles are stored in the view model before
        // reloading, so the refresh uses them.
        updateViewInfo(categoryDetailHeaderView);
        mPageViewModel.setSorted(sortType);
        mPageViewModel.updateFilterTitles(categoryDetailHeaderView.getSortText(), categoryDetailHeaderView.getContentText(), categoryDetailHeaderView.getSizeText());
        refresh(false);
    }

    @Override
    public void setupListAndAdapter() {
        super.setupListAndAdapter();

        // Each item's viewType must be one of the four ids registered below.
        MultiTypeViewHolderFactory viewHolderFactory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<AbsFindGameItemData>() {
            @Override
            public int convert(List<AbsFindGameItemData> data, int position) {
                return data.get(position).viewType;
            }
        });

        ItemClickListener innerClickListener = new ItemClickListener<AbsFindGameItemData>() {
            @Override
            public void onItemClick(View view, DataList dataList, int pos, AbsFindGameItemData item) {
                // The cast assumes that every item clicked in these view types is a GameItemData.
                GameItemData gameItemData = (GameItemData) item;
                if (gameItemData != null) {
                    Game game = gameItemData.game;
                    // The detail page receives the item's category tag as its column. The click is
                    // logged even when game is null, in which case game_id is 0 and game_status is
                    // 1; a downloadable game logs status 2.
                    jumpToDetail(game, gameItemData.cateTag);
                    // 点击统计
                    BizLogBuilder
                        .make("click")
                        .eventOfItemClick()
                        .setArgs("column_name", gameItemData.cateTag)
                        .setArgs("game_id", game == null ? 0 : game.getGameId())
                        .setArgs("game_status", game != null && game.isDownloadAble() ? 2 : 1)
                        .commit();
                }
            }
        };

        // Type 905 has no click listener, while 903 and 906 share a layout but bind it with
        // different holders.
        viewHolderFactory.addType(905, R.layout.horizontal_rec_game_expandable_view, ItemRankGameExpandableViewHolder.class);
        viewHolderFactory.addTypeWithListener(903, R.layout.horizontal_rec_video_expandable_view, ItemRankGameRecVideoViewHolder.class, innerClickListener);
        viewHolderFactory.addTypeWithListener(906, R.layout.horizontal_rec_video_expandable_view, SubscribeGameViewHolder.class, innerClickListener);
        viewHolderFactory.addTypeWithListener(904, R.layout.find_game_subtab_item_game, WantedGameViewHolder.class, innerClickListener);

        // The adapter reads the view model's list directly, so the list shows whatever the view
        // model puts into mAdapterList.
        mAdapter = new RecyclerViewAdapter(getContext(), mPageViewModel.mAdapterList, viewHolderFactory);
        mRecyclerView.setAdapter(mAdapter);

        HomeFragmentV2.resizePadding(mRecyclerView);
    }

    @Override
    public void setupToolBar() {
        super.setupToolBar();
        mToolBar.setListener(new ToolBar.BackTagNavListener("bdejy"));
        // On sub pages the title comes from the "title" argument stored in the built navigation.
        mToolBar.setTitle(mCurNavigation.getName());
    }

    @Override
    public void showContent() {
        super.showContent();
        // The page view is logged after the base class has shown the content, and only under
        // statPageView's conditions.
        statPageView();

    }

    /**
     * Each call builds a new holder on the same header view and binds the tag. It reports the
     * header visible right away, because no foreground event will follow for data that arrives
     * later. Clicks open the detail page with the tag's cateTag as the column.
     */
    public void showHeader(final CategoryRankTagList.CategoryRankTag tag) {
        mHeadView.setVisibility(View.VISIBLE);
        mItemRankHeaderViewHolder = new ItemRankHeaderViewHolder(mHeadView);
        mItemRankHeaderViewHolder.onBindItemData(tag);
        mItemRankHeaderViewHolder.onVisibleToUser();
        mItemRankHeaderViewHolder.onVisibleToUserDelay();
        mItemRankHeaderViewHolder.setListener(new ValueCallback<Game>() {
            @Override
            public void onReceiveValue(Game game) {
                jumpToDetail(game, tag.cateTag);
            }
        });
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public boolean hasPtr() {
        return false;
    }

    @Override
    public CategoryListViewModel createModel() {
        // A fragment-scoped model that receives the navigation settled in onCreate.
        CategoryListViewModel viewModel = createFragmentViewModel(CategoryListViewModel.class);
        viewModel.setNavigation(mCurNavigation);
        return viewModel;
    }

    @Override
    public String getSimpleName() {
        return "CategoryTab";
    }
}
