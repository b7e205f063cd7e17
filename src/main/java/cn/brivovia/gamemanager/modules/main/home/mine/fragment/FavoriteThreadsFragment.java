/*
 * Shows the user's favorite threads as a paged list on top of TemplateListFragment. firstLoadData
 * runs loadListData, which requests the first page again and replaces all rows, while the
 * load-more footer created in setupList runs loadNext to append later pages. After every
 * successful page the model's hasNext picks the footer state, and every callback does nothing once
 * the fragment has left its activity.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import android.view.View;

import app.loadmore.OnLoadMoreListener2;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.FavoriteThreadsEntityModel;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.FavoriteThreadsEntity;
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.FavoriteThreadsEntityItemViewHolder;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

import item.ListItem;

public class FavoriteThreadsFragment extends TemplateListFragment<FavoriteThreadsEntityModel> {

    @Override
    public void firstLoadData() {
        loadListData(false);
    }

    /**
     * With isPullRefresh false the loading state shows before the request; with true it is skipped
     * and B is called on the pull-to-refresh layout once data arrives.
     */
    private void loadListData(boolean isPullRefresh) {
        if (!isPullRefresh) {
            showLoading();
        }
        // Passes true on every call; afterwards the model's hasNext reflects the page just loaded.
        getModel().refresh(true, new ListDataCallback<List<FavoriteThreadsEntity>, PageInfo>() {
            @Override
            public void onSuccess(List<FavoriteThreadsEntity> data, PageInfo pageInfo) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (isPullRefresh) {
                    mPtrFrameLayout.B();
                }
                // Empty or null data shows the empty state without clearing the adapter.
                if (data == null || data.isEmpty()) {
                    showEmpty();
                    return;
                }
                showContent();
                mAdapter.setAll(data);
                // Example: if more pages remain, hasNext is true and the footer offers more; on
                // the last page the no-more footer shows.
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
                // The full error state replaces the list, unlike a failed loadNext.
                showError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Appends one more page; reached only from the load-more listener, after a first page has set
     * the model's position.
     */
    private void loadNext() {
        getModel().loadNext(new ListDataCallback<List<FavoriteThreadsEntity>, PageInfo>() {
            @Override
            public void onSuccess(List<FavoriteThreadsEntity> data, PageInfo pageInfo) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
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
                // Existing rows stay visible; only the footer shows the error.
                showLoadMoreErrorStatus();
            }
        });
    }

    @Override
    public void setupList() {
        super.setupList();
        MultiTypeViewHolderFactory factory = new MultiTypeViewHolderFactory<>();
        // Type 0 binds every row to FavoriteThreadsEntityItemViewHolder; the row click listener
        // has no body.
        factory.addTypeWithListener(
                0,
                FavoriteThreadsEntityItemViewHolder.ITEM_LAYOUT,
                FavoriteThreadsEntityItemViewHolder.class,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<ListItem>(), factory);
        // The adapter is attached before the load-more footer is built around it.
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
        // Only the base setup runs; no refresh handler is installed here.
        super.setupPtr();
    }

    @Override
    public void setupToolBar() {
        // Sets two right icons and the title in one chain; no toolbar listener is set here.
        mToolBar.setRightIcon1(R.drawable.ic_ng_navbar_messagebox_icon)
                .setRightIcon2(R.drawable.ic_ng_navbar_download_icon_dark)
                .setTitle("测试列表");
    }

    @Override
    public FavoriteThreadsEntityModel createModel() {
        return new FavoriteThreadsEntityModel();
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
