/*
 * Shows one rank list, such as downloads, reservations or new releases, as a multi-type
 * RecyclerView page inside the template fragment. onCreate reads the rank name and flags from the
 * arguments, and createModel passes the rank name and a category tag to RankListViewModel.
 * onInitView makes the pull-to-refresh header show the observed tag's description.
 * setupListAndAdapter binds the view model's list through view types 903 to 906. Each showContent
 * rebuilds a filter header from the current tag and logs a page view. A filter change updates the
 * view model's category tab and then refreshes the list.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.keys2.BundleUtils2;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateViewModelFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.HomeFragmentV2;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryRankTagList;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbsFindGameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.ItemRankGameExpandableViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.ItemRankGameRecVideoViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.ItemRankHeaderViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.SubscribeGameViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.WantedGameViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.viewmodel.RankListViewModel;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.FileSizeUtil;

import app.CollectionUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import observable.DataList;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import ui.list.callback.ItemClickListener;

import ptr.PtrHandler;

import rankfilter.RankFilterListener;

public class RankListTabFragment extends TemplateViewModelFragment<RankListViewModel> {

    /**
     * Defaults to true, then is replaced in onCreate by the "has_tolbar" argument.
     */
    private boolean mHasToolBar = true;

    /**
     * Found in onInitView; its text follows the description of the observed category tag.
     */
    private PtrRankListHeader mPtrHeader;

    /**
     * Comes from the "rank_name" argument and drives the page name, the toolbar title and the view
     * model.
     */
    private String mRankName;
    /**
     * When set, page names get the "zyx_" prefix through findGamePageName.
     */
    private boolean isFromFindGame;

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    /**
     * Pull-to-refresh is not requested from the template; the layout's own PtrFrameLayout is set
     * up in onInitView instead.
     */
    @Override
    public boolean hasPtr() {
        return false;
    }

    /**
     * Built lazily on first use, then reused by every header that showContent rebuilds. A filter
     * change updates the view model's category tab first, so the refresh that follows loads the
     * new tab.
     */
    private RankFilterListener getRankFilterChangeListener() {
        if (mOnRankFilterChangedListener == null) {
            mOnRankFilterChangedListener = new RankFilterListener() {
                @Override
                public void onRankFilterChanged(String newTag, int index) {
                    mPageViewModel.updateCategoryTab(newTag, index);
                    refresh(true);
                }
            };
        }
        return mOnRankFilterChangedListener;
    }

    private RankFilterListener mOnRankFilterChangedListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_findgame_ranktab;
    }

    @Override
    public String getPageName() {
        return getTabTagByRankName(mRankName);
    }

    /**
     * Called at the end of every showContent, so each content display logs one page_view with the
     * current page name.
     */
    private void statPageView() {
        BizLogBuilder.make("page_view")
                .eventOfPageView()
                .put("page", getPageName())
                .commit();
    }

    /**
     * For example, "预约榜" gives "yyb", or "zyx_yyb" when isFromFindGame is set. An empty name or
     * any unlisted name gives "".
     */
    public String getTabTagByRankName(String rankName) {
        if (FileSizeUtil.isEmpty(rankName)) {
            return "";
        }
        if(isFromFindGame){
            return findGamePageName(rankName);
        }

        switch (rankName) {
            case "下载榜":
                return "xzb";
            case "预约榜":
                return "yyb";
            case "新品榜":
                return "xpb";
        }

        return "";
    }
    private String findGamePageName(String rankName){
        switch (rankName) {
            case "下载榜":
                return "zyx_xzb";
            case "预约榜":
                return "zyx_yyb";
            case "新品榜":
                return "zyx_xpb";
        }
        return "";
    }

    @Override
    public boolean hasToolBar() {
        return mHasToolBar;
    }

    @Override
    public void firstLoadData() {
        mPageViewModel.firstLoadData();
    }

    /**
     * The arguments are read before super.onCreate, so mRankName and mHasToolBar are already set
     * if the template calls createModel or hasToolBar during it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        mHasToolBar = BundleUtils2.getBooleanWithDefault(getBundleArguments(), "has_tolbar", true);
        mRankName = BundleUtils2.getString(getBundleArguments(), "rank_name");
        isFromFindGame = BundleUtils2.getBoolean(getBundleArguments(),"findGame");
        super.onCreate(bundle);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        PtrFrameLayout ptrFrameLayout = $(R.id.ptr_view);
        // The handler only calls B on the same frame it receives, with no view model request.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void b(PtrFrameLayout frame) {
                frame.B();
            }
        });
        ptrFrameLayout.setKeepHeaderWhenRefresh(false);
        ptrFrameLayout.i(true);
        // The cast requires R.id.ptr_header in the layout to be a PtrRankListHeader; any other
        // view type throws ClassCastException here.
        mPtrHeader = (PtrRankListHeader) ptrFrameLayout.findViewById(R.id.ptr_header);

        // A null tag leaves the header's previous text unchanged.
        mPageViewModel.mCategoryRankTag.observe(this, new Observer<CategoryRankTagList.CategoryRankTag>() {
            @Override
            public void onChanged(@Nullable CategoryRankTagList.CategoryRankTag categoryRankTag) {
                if(null != categoryRankTag){
                    mPtrHeader.setText(categoryRankTag.getDescription());
                }
            }
        });
    }

    @Override
    public void setupListAndAdapter() {
        super.setupListAndAdapter();

        // Each item's own viewType picks its holder, so every item in the list must carry one of
        // the codes registered below.
        MultiTypeViewHolderFactory typeFactory = new MultiTypeViewHolderFactory<AbsFindGameItemData>(new MultiTypeViewHolderFactory.ViewTypeResolver<AbsFindGameItemData>() {
            @Override
            public int convert(List<AbsFindGameItemData> data, int position) {
                return data.get(position).viewType;
            }
        });

        // The cast assumes every clicked item is a GameItemData. The click is logged even when the
        // game is null, which jumpToDetail ignores: game_id is then 0 and game_status 1, while a
        // downloadable game gets status 2.
        ItemClickListener listener = new ItemClickListener<AbsFindGameItemData>()
        {
            @Override
            public void onItemClick(View view, DataList dataList, int position, AbsFindGameItemData data) {
                GameItemData vhData = (GameItemData) data;

                if (null != vhData) {
                    Game game = vhData.game;
                    jumpToDetail(game, vhData.cateTag);
                    BizLogBuilder.make("click")
                            .eventOfItemClick()
                            .setArgs("column_name", vhData.cateTag)
                            .setArgs("game_id", null == game? 0 : game.getGameId())
                            .setArgs("game_status", null != game && game.isDownloadAble() ? 2 : 1)
                            .commit();
                }
            }
        };

        // Type 905 has no click listener. Types 903 and 906 share one layout but use different
        // holders.
        typeFactory.addType(905, R.layout.horizontal_rec_game_expandable_view, ItemRankGameExpandableViewHolder.class);
        typeFactory.addTypeWithListener(903, R.layout.horizontal_rec_video_expandable_view, ItemRankGameRecVideoViewHolder.class,listener);
        typeFactory.addTypeWithListener(906, R.layout.horizontal_rec_video_expandable_view, SubscribeGameViewHolder.class,listener);
        typeFactory.addTypeWithListener(904, R.layout.find_game_subtab_item_game, WantedGameViewHolder.class,listener);

        // The adapter is bound to the view model's mAdapterList, so list contents come from the
        // view model.
        mAdapter = new RecyclerViewAdapter(getContext(), mPageViewModel.mAdapterList, typeFactory);
        mRecyclerView.setAdapter(mAdapter);
        // The list's padding is adjusted through HomeFragmentV2.resizePadding.
        HomeFragmentV2.resizePadding(mRecyclerView);
    }

    /**
     * A null game does nothing. Ad position and material ids are added only when the game has ad
     * data.
     */
    public void jumpToDetail(Game game, String fromColumn) {
        if (null == game) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", game.getGameId());
        bundle.putString("from_column", fromColumn);
        if (null != game.adm) {
            bundle.putInt("ad_position", game.adm.adpId);
            bundle.putInt("ad_material", game.adm.admId);
        }
        bundle.putParcelable("game", game);
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_DETAIL, bundle);
    }

    /**
     * The category tag comes from the "data" argument. mRankName must already be set, which
     * onCreate does before calling super.
     */
    @Override
    public RankListViewModel createModel() {
        RankListViewModel rankListViewModel = createFragmentViewModel(RankListViewModel.class);
        rankListViewModel.setCategoryRankTag((CategoryRankTagList.CategoryRankTag) BundleUtils2.getParcelable(getBundleArguments(),"data"));
        rankListViewModel.setRankName(mRankName);
        return rankListViewModel;
    }

    @Override
    public String getSimpleName() {
        return "RankTab";
    }

    @Override
    public void setupToolBar() {
        super.setupToolBar();

        // Back navigation is tagged "sub_rank". The title is set only for a non-empty rank name,
        // otherwise the toolbar keeps its default.
        mToolBar.setListener(new ToolBar.BackTagNavListener("sub_rank"));
        if (!FileSizeUtil.isEmpty(mRankName)) {
            mToolBar.setTitle(mRankName);
        }
    }

    /**
     * A header is worth showing only when the tag is non-null and has at least one game or one
     * category.
     */
    private boolean needShowHeader(CategoryRankTagList.CategoryRankTag categoryRankTag) {
        return null != categoryRankTag && null != categoryRankTag && (!CollectionUtils.isEmpty(categoryRankTag.getGameList())
                || !CollectionUtils.isEmpty(categoryRankTag.getCateList()));
    }

    @Override
    public void showContent() {
        super.showContent();

        final CategoryRankTagList.CategoryRankTag categoryRankTag = mPageViewModel.mCategoryRankTag.getValue();
        if (needShowHeader(categoryRankTag)) {
            // Existing headers are removed first, so repeated showContent calls keep a single
            // filter header.
            mAdapter.removeAllHeader();
            ItemRankHeaderViewHolder itemRankHeaderViewHolder = new ItemRankHeaderViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.find_game_subtab_rank_header, null, false));
            itemRankHeaderViewHolder.setOnRankFilterChangedListener(getRankFilterChangeListener());
            itemRankHeaderViewHolder.setData(categoryRankTag);
            // The tag is captured as it was when the header was built, so header clicks report
            // that tag's cateTag.
            itemRankHeaderViewHolder.setListener(new ValueCallback<Game>() {
                @Override
                public void onReceiveValue(Game game) {
                    jumpToDetail(game, categoryRankTag.cateTag);
                }
            });

            mAdapter.addHeader(itemRankHeaderViewHolder);
            // Scrolling to the top makes a newly built header visible.
            mRecyclerView.scrollToPosition(0);
        }

        statPageView();
    }
}
