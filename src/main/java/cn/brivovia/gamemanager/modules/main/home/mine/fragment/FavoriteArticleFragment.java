/*
 * Shows the user's favorite articles as a paged list built on TemplateListFragment, which provides
 * the adapter, recycler view, load-more footer and state views used here. The first load and a
 * pull-to-refresh both run loadListData, which asks the model for the first page again and
 * replaces every row. Reaching the end of the list runs loadNext, which appends the following
 * page. Each callback returns early once the fragment is detached.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import android.view.View;

import app.loadmore.OnLoadMoreListener2;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.FavoriteArticleEntityModel;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.ArticleFavoriteInfo;
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.ArticleEntityItemViewHolder;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.util.ToastUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import ptr.PtrHandler;

import item.ListItem;

public class FavoriteArticleFragment extends TemplateListFragment<FavoriteArticleEntityModel> {

    @Override
    public void firstLoadData() {
        loadListData(false);
    }

    /**
     * isPullRefresh only changes the screen handling: false shows the loading state first, while
     * true skips it and calls B on the pull-to-refresh layout when data arrives.
     */
    private void loadListData(boolean isPullRefresh) {
        if (!isPullRefresh) {
            showLoading();
        }
        getModel().refresh(true, new ListDataCallback<List<ArticleFavoriteInfo>, PageInfo>() {
            @Override
            public void onSuccess(List<ArticleFavoriteInfo> data, PageInfo pageInfo) {
                // Replies arrive asynchronously; once getActivity is null or the fragment is no
                // longer added, the result is dropped instead of updating detached views.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (isPullRefresh) {
                    mPtrFrameLayout.B();
                }
                // A null or empty first page shows the empty state and skips setAll, leaving the
                // adapter's existing rows untouched.
                if (data == null || data.isEmpty()) {
                    showEmpty();
                    return;
                }
                showContent();
                mAdapter.setAll(data);
                // Example: with three pages on the server, hasNext is true after this first page
                // and the footer offers more; with one page it is false and the no-more footer
                // shows.
                if (getModel().hasNext()) {
                    showHasMoreStatus();
                } else {
                    showNoMoreStatus();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // A first-page failure replaces the list with the error state, unlike loadNext,
                // whose failure only changes the footer.
                showError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Called only from the load-more listener set in setupList; the model tracks which page comes
     * next after a refresh or a previous loadNext.
     */
    private void loadNext() {
        getModel().loadNext(new ListDataCallback<List<ListItem>, PageInfo>() {
            @Override
            public void onSuccess(List<ListItem> data, PageInfo pageInfo) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // addAll appends, so rows from earlier pages stay in place.
                mAdapter.addAll(data);
                if (getModel().hasNext()) {
                    showHasMoreStatus();
                } else {
                    showNoMoreStatus();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                showLoadMoreErrorStatus();
            }
        });
    }

    @Override
    public void setupList() {
        super.setupList();
        MultiTypeViewHolderFactory factory = new MultiTypeViewHolderFactory<>();
        // Type 0 binds rows to ArticleEntityItemViewHolder; the click listener reacts only when
        // the clicked view's id is test_tv.
        factory.addTypeWithListener(
                0,
                ArticleEntityItemViewHolder.ITEM_LAYOUT,
                ArticleEntityItemViewHolder.class,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.test_tv) {
                            ToastUtils.showAppShortMessage(v.hashCode() + "");
                        }
                    }
                });
        // The adapter starts empty; rows arrive only through setAll and addAll in the load
        // callbacks.
        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<ListItem>(), factory);
        // The adapter is attached before the load-more footer is created around it; that footer's
        // listener runs loadNext.
        mRecyclerView.setAdapter(mAdapter);
        // 加载更多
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
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the list is at its top, meaning it cannot scroll up
                // any further (direction -1).
                return !mRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshComplete() {

            }

            @Override
            public void onPercentChange(int percent) {

            }
        });
    }

    @Override
    public void setupToolBar() {
        // Back returns through NGNavigation; both right-icon handlers are empty.
        mToolBar.setTitle("测试列表")
                .setListener(new ToolBar.ToolBarListenerAdapter() {
                    @Override
                    public void onBackClick() {
                        NGNavigation.goBack();
                    }

                    @Override
                    public void onRightIcon1Click() {
                    }

                    @Override
                    public void onRightIcon2Click() {
                    }
                });
    }

    @Override
    public FavoriteArticleEntityModel createModel() {
        return new FavoriteArticleEntityModel();
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public boolean hasPtr() {
        return false;
    }
}
