/*
 * Shows a two-column staggered list of content items (video, picture and text holders) with
 * pull-to-refresh, load-more paging and optional topic and category headers. The content type
 * argument picks the model in createModel and also drives the page name, toolbar, refresh
 * permission and where a tapped item navigates. loadListData replaces the list through the model's
 * refresh and rebuilds the headers from the callback's extra value, while loadNext appends pages;
 * both use hasNext to set the footer. A scroll listener moves the category tab view between its
 * header and the list container so it stays pinned at the top.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.callback4.ItemBinder;
import app.keys2.BundleUtils2;
import app.lite.LiteNavigator;
import app.loadmore.OnLoadMoreListener2;
import app.util.BundleBuilder2;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.model.content.moment.MomentSceneCode;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.ChannelContentLiteModel;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.GameContentLiteModel;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.pojo.Extra;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.pojo.IndexContentLite;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder.EmptyViewHolder;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder.ExtraCategoryViewHolder;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder.ExtraTopicViewHolder;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder.IndexPic1r1ViewHolder;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder.IndexPic4r3ViewHolder;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder.IndexPic5r4ViewHolder;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder.IndexTextViewHolder;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder.IndexVideo16r9ViewHolder;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder.IndexVideo1r1ViewHolder;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder.IndexVideo4r3ViewHolder;
import cn.brivovia.gamemanager.modules.main.home.mine.model.FavoriteVideoModel;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.library.util.ToastUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ptr.PtrHandler;

import item.ListItem;

/**
 * 类描述：图文视频列表
 */

public class ContentLiteListFragment extends TemplateListFragment<LiteNavigator> {
    /**
     * Type 2 selects ChannelContentLiteModel, an "sy_fx_" page name and pull-to-refresh; 3 selects
     * GameContentLiteModel, a toolbar and page "yxzq_wjsp"; 4 selects FavoriteVideoModel with no
     * pull-to-refresh; other values fall back to the channel model and the base page name.
     */
    private int mContentLiteType = 2;
    private int mTabType;
    private int mTabId;
    private int mChannelId;
    private int mGameId;
    private int mCategoryId;
    private String mGameName;
    private ExtraTopicViewHolder mExtraTopicViewHolder;
    private ExtraCategoryViewHolder mCategoryViewHolder;
    private PageInfo mPageInfo;
    private FrameLayout mListContainer;

    @Override
    public void onCreate(Bundle bundle) {
        // Read before super.onCreate, unlike the other arguments, so the type is already set if
        // base setup calls createModel, hasToolBar or hasPtr.
        mContentLiteType = BundleUtils2.getInt(getBundleArguments(), "content_lite_type");
        super.onCreate(bundle);
        mTabId = BundleUtils2.getInt(getBundleArguments(), "tab_id");
        mTabType = BundleUtils2.getInt(getBundleArguments(), "tab_type");
        mChannelId = BundleUtils2.getInt(getBundleArguments(), "channel_id");
        mGameId = BundleUtils2.getInt(getBundleArguments(), "gameId");
        mCategoryId = BundleUtils2.getInt(getBundleArguments(), "category_id");
        mGameName = BundleUtils2.getString(getBundleArguments(), "gameName");
    }

    @Override
    public String getPageName() {
        if (mContentLiteType == 2) {
            return "sy_fx_" + BundleUtils2.getString(getBundleArguments(), "stat");
        } else if (mContentLiteType == 3) {
            return "yxzq_wjsp";
        }
        return super.getPageName();
    }

    @Override
    public boolean hasToolBar() {
        return mContentLiteType == 3;
    }

    @Override
    public boolean hasPtr() {
        // Type 4 never offers pull-to-refresh, and checkCanDoRefresh below refuses every type but
        // 2, so only type 2 lists can refresh by pulling.
        if (mContentLiteType == 4) {
            return false;
        }
        return super.hasPtr();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_content_lite_list;
    }

    @Override
    public void setupToolBar() {
        if (mToolBar != null) {
            mToolBar.setSubMode(mGameName + "视频", "");
        }
    }

    @Override
    public void setupList() {
        mListContainer = (FrameLayout) $(R.id.list_container);
        // Two vertical columns; GAP_HANDLING_NONE stops the manager from moving items to close
        // gaps, and with no item animator, setAll and addAll redraw without change animations.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(null);
        // 6dp between items and 8dp at the outer left and right edges; CustomDecoration splits
        // this between the two columns.
        mRecyclerView.addItemDecoration(new CustomDecoration(DensityUtil2.dpToPx(getContext(), 6f), DensityUtil2.dpToPx(getContext(), 8f), DensityUtil2.dpToPx(getContext(), 8f)));

        MultiTypeHolderFactory factory = new MultiTypeHolderFactory<>(new MultiTypeHolderFactory.ViewTypeConverter<ListItem>() {
            @Override
            public int convert(List<ListItem> list, int position) {
                // Each item's view type is whatever getItemType returns, matched against the types
                // registered below.
                return list.get(position).getItemType();
            }
        });
        // One click binder shared by every content holder: videos open the moment feed flow,
        // pictures open the post detail page, and other items get no navigation here.
        ItemBinder<IndexContentLite> itemBinder = new ItemBinder<IndexContentLite>() {
            @Override
            public void bind(View view, IndexContentLite indexContentLite, int position) {
                if (indexContentLite.isVideo()) {
                    // A video with a full contentDetail goes straight to the feed flow with the
                    // favourite scene code; without one, the simpleContent summary is passed and
                    // the scene context depends on the content type.
                    if (indexContentLite.contentDetail != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", indexContentLite.contentDetail.contentId);
                        bundle.putParcelable("content_detail", indexContentLite.contentDetail);
                        bundle.putString("source", MomentSceneCode.SCENECODE_FAVORITE);
                        view.findViewById(R.id.iv_background);

                        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.MOMENT_FEED_FLOW, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        // For type 2 the scene context holds the item's tab, channel and category
                        // ids; otherwise it holds its game and category ids, each as a string in
                        // the serializable map.
                        if (mContentLiteType == 2) {
                            HashMap<String, String> sceneContext = new HashMap<>();
                            sceneContext.put("tabId", String.valueOf(indexContentLite.mTabId));
                            sceneContext.put("channel", String.valueOf(indexContentLite.mChannelId));
                            sceneContext.put("categoryId", String.valueOf(indexContentLite.mCategoryId));

                            bundle.putString("source", MomentSceneCode.SCENECODE_INDEX_DISCOVERY_CHANNEL);
                            bundle.putSerializable("scene_context", sceneContext);
                            bundle.putString("from_column", indexContentLite.mChannelColumnName);
                            bundle.putInt("from_column_position", position);
                        } else {
                            HashMap<String, String> sceneContext = new HashMap<>();
                            sceneContext.put("gameId", String.valueOf(indexContentLite.mGameId));
                            sceneContext.put("categoryId", String.valueOf(indexContentLite.mCategoryId));
                            bundle.putString("source", MomentSceneCode.SCENECODE_GAME_DETAIL);
                            bundle.putSerializable("scene_context", sceneContext);
                            bundle.putString("from_column", indexContentLite.mChannelColumnName);
                            bundle.putInt("from_column_position", position);
                        }
                        // This branch reads simpleContent without a check, so a video item lacking
                        // contentDetail must carry simpleContent.
                        bundle.putString("content_id", indexContentLite.simpleContent.contentId);
                        bundle.putParcelable("content", indexContentLite.simpleContent);

                        bundle.putString("rec_id_val", indexContentLite.getRecId());
                        view.findViewById(R.id.iv_background);
                        PageRouterMapping.MOMENT_FEED_FLOW.jumpTo(bundle);
                    }
                } else if (indexContentLite.isPic()) {
                    // Pictures ignore the content type and send only the id, content summary,
                    // recommendation id and column name and position to POST_DETAIL.
                    Bundle b = new BundleBuilder2()
                            .putString("content_id", indexContentLite.simpleContent.contentId)
                            .putParcelable("content", indexContentLite.simpleContent)
                            .putString("rec_id_val", indexContentLite.getRecId())
                            .putString("from_column", indexContentLite.mChannelColumnName)
                            .putInt("from_column_position", position)
                            .putParcelable("content", indexContentLite.simpleContent)
                            .create();
                    PageRouterMapping.POST_DETAIL.jumpTo(b);
                }
            }
        };
        // Videos use types 101 to 103, pictures 104 to 106 and text 108; CustomDecoration spaces
        // only types from 101 to 108, so a content type outside that range would get no spacing.
        factory.withTypeAndListener(103, IndexVideo1r1ViewHolder.ITEM_LAYOUT, IndexVideo1r1ViewHolder.class, itemBinder);
        factory.withTypeAndListener(102, IndexVideo4r3ViewHolder.ITEM_LAYOUT, IndexVideo4r3ViewHolder.class, itemBinder);
        factory.withTypeAndListener(101, IndexVideo16r9ViewHolder.ITEM_LAYOUT, IndexVideo16r9ViewHolder.class, itemBinder);


        factory.withTypeAndListener(106, IndexPic1r1ViewHolder.ITEM_LAYOUT, IndexPic1r1ViewHolder.class, itemBinder);
        factory.withTypeAndListener(104, IndexPic4r3ViewHolder.ITEM_LAYOUT, IndexPic4r3ViewHolder.class, itemBinder);
        factory.withTypeAndListener(105, IndexPic5r4ViewHolder.ITEM_LAYOUT, IndexPic5r4ViewHolder.class, itemBinder);
        // 单独的文字帖子
        factory.withTypeAndListener(108, IndexTextViewHolder.ITEM_LAYOUT, IndexTextViewHolder.class, itemBinder);

        factory.withType(-1, EmptyViewHolder.ITEM_LAYOUT, EmptyViewHolder.class);

        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<>(), factory);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Nothing to pin until initTopicAndCategory has created the category holder and
                // its tab view is attached somewhere.
                if (mCategoryViewHolder == null || mCategoryViewHolder.getTabView() == null || mCategoryViewHolder.getTabView().getParent() == null) {
                    return;
                }

                // 分类栏滑出顶部时固定到列表容器上，回到可见区域时放回原位置
                if (mCategoryViewHolder.getTabViewParent().getTop() <= 0) {
                    // The parent checks make each move happen once per crossing, not on every
                    // scroll event, and the view is removed from its current parent first because
                    // a View can have only one parent.
                    if (mCategoryViewHolder.getTabView().getParent() != mListContainer) {
                        ((ViewGroup) mCategoryViewHolder.getTabView().getParent()).removeView(mCategoryViewHolder.getTabView());
                        // Layout params -1 and -2 mean match-parent width and wrap-content height.
                        mListContainer.addView(mCategoryViewHolder.getTabView(), new FrameLayout.LayoutParams(-1, -2));
                    }

                } else {
                    // Once the header is back below the top, the tab view returns to the holder's
                    // own parent with the same params.
                    if (mCategoryViewHolder.getTabView().getParent() != mCategoryViewHolder.getTabViewParent()) {
                        ((ViewGroup) mCategoryViewHolder.getTabView().getParent()).removeView(mCategoryViewHolder.getTabView());
                        mCategoryViewHolder.getTabViewParent().addView(mCategoryViewHolder.getTabView(), new FrameLayout.LayoutParams(-1, -2));
                    }

                }


            }
        });
        // The footer fetches the next page through loadNext; its state is then set by
        // showHasMoreStatus, showNoMoreStatus or showLoadMoreErrorStatus.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                loadNext();
            }
        });
    }

    @Override
    public void setupPtr() {
        super.setupPtr();

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // A refresh starts only when the list cannot scroll further up, that is, when it
                // is at its top, and only for type 2.
                return !mRecyclerView.canScrollVertically(-1)
                        && mContentLiteType == 2;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                ((LiteNavigator) getModel()).open(0, "qb");
                // The model was just reopened with category 0 and the "qb" stat, the same open
                // call the category listener makes with a chosen tab's id and stat; refresh true
                // also resets the category holder's UI.
                loadListData(true);
            }

            @Override
            public void onRefreshComplete() {

            }

            @Override
            public void onOffsetChanged(int offset) {

            }
        });
    }

    @Override
    public void firstLoadData() {
        // The first load is not a pull refresh, so headers are kept and the category UI is not
        // reset.
        loadListData(false);
    }

    @Override
    public void setupStateView() {
        super.setupStateView();
        if (mContentLiteType == 2) {
            mNGStateView.setNestedScrollingEnabled(true);
        }
    }

    private void loadListData(final boolean refresh) {
        // The loading state appears only when nothing is shown yet; otherwise the old list stays
        // visible until the result arrives.
        if (mAdapter.getDataList().isEmpty()) {
            showLoading();
        }

        ((LiteNavigator) getModel()).refresh(true, new ListDataCallback<List<ListItem>, Object>() {
            @Override
            public void onSuccess(List<ListItem> list, Object o) {
                // Results that arrive after the fragment has lost its activity are dropped.
                if (getActivity() == null) {
                    return;
                }
                // The second value is checked here as PageInfo and later as Extra, which carries
                // the header data.
                if (o instanceof PageInfo) {
                    mPageInfo = (PageInfo) o;
                }

                if (refresh) {
                    mPtrFrameLayout.C(false, true);
                    if (mCategoryViewHolder != null) {
                        mCategoryViewHolder.resetUI();
                    }
                }

                // An empty result shows the empty state only if nothing is displayed; otherwise,
                // as after picking an empty category, the old items stay and a toast is shown.
                if (list == null || list.isEmpty()) {
                    if (mAdapter.getDataList().isEmpty()) {
                        showEmpty();
                    } else {

                        ToastUtils.showAppShortMessage("该分类下暂无数据");
                    }
                } else {
                    showContent();
                    // setAll replaces the whole list, so a category switch or a refresh never
                    // mixes old and new items.
                    mAdapter.setAll(list);
                    if (refresh) {
                        // After a pull refresh all headers are dropped and initTopicAndCategory
                        // re-adds whichever ones the new Extra provides; on other loads the
                        // existing headers stay.
                        mAdapter.removeAllHeader();
                    }

                    initTopicAndCategory(o);

                    if (((LiteNavigator) getModel()).hasNext()) {
                        showHasMoreStatus();
                    } else {
                        showNoMoreStatus();
                    }
                }

            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                if (getActivity() == null) {
                    return;
                }

                if (refresh) {
                    mPtrFrameLayout.C(false, true);
                }

                // Same rule as for an empty result: the full error view only when no items are
                // shown, a toast when an older list is still visible.
                if (mAdapter.getDataList().isEmpty()) {
                    showError(errorCode, errorDesc);
                } else {
                    ToastUtils.showAppShortMessage("刷新失败");
                }
            }


        });


    }

    /**
     * Builds the topic and category headers from an Extra value; any other object, including
     * PageInfo or null, adds nothing.
     */
    private void initTopicAndCategory(Object pO) {
        if (pO instanceof Extra) {
            Extra extra = (Extra) pO;
            if (extra.topicList != null && !extra.topicList.isEmpty()) {

                // Holders are created once and bound to the first non-empty lists seen; later
                // Extra values reuse them without calling setData again.
                if (mExtraTopicViewHolder == null) {
                    mExtraTopicViewHolder = new ExtraTopicViewHolder(LayoutInflater.from(getContext()).inflate(ExtraTopicViewHolder.ITEM_LAYOUT, mRecyclerView, false));
                    mExtraTopicViewHolder.setData(extra.topicList);

                    mExtraTopicViewHolder.setListener(null);
                }
                // Removing before adding keeps the holder from being added as a second header.
                mAdapter.removeHeader(mExtraTopicViewHolder);
                mAdapter.addHeader(mExtraTopicViewHolder);
            }

            if (extra.categoryTabList != null && !extra.categoryTabList.isEmpty()) {

                if (mCategoryViewHolder == null) {
                    mCategoryViewHolder = new ExtraCategoryViewHolder(LayoutInflater.from(getContext()).inflate(ExtraCategoryViewHolder.ITEM_LAYOUT, mRecyclerView, false));
                    mCategoryViewHolder.setData(extra.categoryTabList);

                    // Choosing a category reopens the model with its id and stat and reloads with
                    // refresh false, so the headers stay and the category UI is not reset.
                    mCategoryViewHolder.setListener((app.callback4.TagSelectListener) category -> {
                        int categoryId = category.categoryId;
                        ((LiteNavigator) getModel()).open(categoryId, category.stat);
                        loadListData(false);
                    });
                }
                mAdapter.removeHeader(mCategoryViewHolder);
                mAdapter.addHeader(mCategoryViewHolder);
            }

        }
    }

    /**
     * Asks the model for the next page and appends it; afterwards the footer follows hasNext, or
     * shows the load-more error state on failure.
     */
    private void loadNext() {
        ((LiteNavigator) getModel()).loadNext(new ListDataCallback<List<ListItem>, Object>() {
            @Override
            public void onSuccess(List<ListItem> list, Object o) {
                // Also drops results when the fragment is no longer added, not only when its
                // activity is gone.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                mAdapter.addAll(list);

                if (((LiteNavigator) getModel()).hasNext()) {
                    showHasMoreStatus();
                } else {
                    showNoMoreStatus();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                showLoadMoreErrorStatus();
            }
        });

    }

    @Override
    public LiteNavigator createModel() {
        // Reads mContentLiteType and, depending on it, mGameId and mCategoryId or the channel, tab
        // and tab type ids, so those fields must be set before the model is created.
        switch (mContentLiteType) {
            case 3:
                return new GameContentLiteModel(mGameId, mCategoryId);
            case 4:
                return new FavoriteVideoModel();

            default:
                break;
        }
        return new ChannelContentLiteModel(mChannelId, mTabId, mTabType);
    }


    /**
     * Spaces the staggered grid: span 0 gets left on its outer side and half of itemSpace on its
     * inner side, mirrored for span 1. With 6dp and 8dp from setupList, a left item gets 8dp left
     * and 3dp right and its neighbour 3dp left and 8dp right, so the columns sit 6dp apart.
     */
    public class CustomDecoration extends RecyclerView.ItemDecoration {

        private int itemSpace;
        private int left;
        private int right;

        public CustomDecoration(int itemSpace, int left, int right) {
            this.itemSpace = itemSpace;
            this.left = left;
            this.right = right;
        }

        @Override
        public void getItemOffsets(Rect pRect, View pView, RecyclerView pRecyclerView, RecyclerView.State pState) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) pView.getLayoutParams();
            if (layoutParams.getSpanIndex() == 0) {
                pRect.left = left;
                pRect.right = itemSpace / 2;
            } else {
                pRect.left = itemSpace / 2;
                pRect.right = right;
            }
            // Every content item also gets itemSpace below it, 6dp here, which sets the vertical
            // gap.
            pRect.bottom = itemSpace;
            RecyclerView.ViewHolder viewHolder = pRecyclerView.getChildViewHolder(pView);
            int itemViewType = viewHolder.getItemViewType();
            // View types outside 101 to 108, such as the -1 empty holder, get no offset at all.
            if (itemViewType > 108 || itemViewType < 101) {
                pRect.set(0, 0, 0, 0);
            }


            // The category header is found by its view type equalling the holder's hashCode; it
            // gets 8dp above and below and no side offsets.
            if (mCategoryViewHolder != null && itemViewType == mCategoryViewHolder.hashCode()) {
                pRect.set(0, DensityUtil.dpToPx(getContext(), 8f), 0, DensityUtil.dpToPx(getContext(), 8f));
            }
        }
    }

    public RecyclerViewAdapter getAdapter() {
        return mAdapter;
    }
}
