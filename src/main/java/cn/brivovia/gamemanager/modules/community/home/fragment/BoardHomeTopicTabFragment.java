/*
 * Shows a board's topic list as a single-type recycler feed with its own loading, empty, error and
 * load-more states. onCreate reads the board and channel from the arguments, and createModel
 * builds a BoardTopicModel for that board. firstLoadData starts the first load behind a loading
 * view, while pull-to-refresh or the home-wide refresh notification reload the list quietly. Every
 * load callback drops its result once the fragment is detached, and refreshes broadcast a
 * completion notification whether they succeed or fail.
 */
package cn.brivovia.gamemanager.modules.community.home.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.model.content.ContentChannel;
import cn.brivovia.gamemanager.modules.community.home.model.BoardTopicModel;
import cn.brivovia.gamemanager.modules.community.home.viewholder.ContentTopicFlowItemViewHolder;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.keys2.BundleUtils2;

import ptr.PtrHandler;

import app.loadmore.OnLoadMoreListener2;

import item.ListItem;

@Alias("forum_home_refresh_begin")
public class BoardHomeTopicTabFragment extends TemplateListFragment<BoardTopicModel> {

    private int mBoardId;
    private String mChannelId;
    private int mChannelType;
    private ContentChannel mContentChannel;

    @Override
    public BoardTopicModel createModel() {
        // Builds the model from mBoardId, which stays 0 if no board_id argument was read.
        return new BoardTopicModel(mBoardId);
    }

    @Override
    public boolean hasPtr() {
        return false;
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    /**
     * isRefresh false is the initial load: it shows a loading view and reports failure with an
     * error view. isRefresh true is a quiet reload that keeps the current content on failure.
     */
    private void loadListData(final boolean isRefresh) {
        if (!isRefresh) {
            showLoading();
        }

        getModel().refresh(true, new ListDataCallback<List<ListItem>, PageInfo>() {

            @Override
            public void onSuccess(List<ListItem> data, PageInfo pageInfo) {
                // A callback can arrive after the fragment has detached, so the result is dropped
                // rather than applied to views that are gone.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                // Completion is broadcast on every successful refresh, even an empty one, before
                // the content state is updated.
                if (isRefresh) {
                    if (mPtrFrameLayout != null) {
                        mPtrFrameLayout.C(false, true);
                    }
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("forum_home_refresh_complete"));
                }

                // A null or empty page shows the empty view. Otherwise the adapter contents are
                // replaced, and the footer shows more or no-more according to the model's hasNext.
                if (data == null || data.isEmpty()) {
                    showEmpty();
                } else {
                    showContent();
                    mAdapter.setAll(data);
                    if (getModel().hasNext()) {
                        showHasMoreStatus();
                    } else {
                        showNoMoreStatus();
                    }
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // A failed quiet refresh only broadcasts completion and leaves the old list
                // visible. Only the initial load shows the error view.
                if (isRefresh) {
                    if (mPtrFrameLayout != null) {
                        mPtrFrameLayout.C(false, true);
                    }
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("forum_home_refresh_complete"));
                    return;
                }
                showError(errorCode, errorMessage);
            }
        });
    }

    private void loadNext() {
        getModel().loadNext(new ListDataCallback<List<ListItem>, PageInfo>() {

            @Override
            public void onSuccess(List<ListItem> data, PageInfo pageInfo) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // Appends the next page and then sets the footer from hasNext, just as the first
                // load does.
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
                // Failure only switches the footer to its error state, and the loaded items stay.
                showLoadMoreErrorStatus();
            }
        });
    }

    @Override
    public void firstLoadData() {
        loadListData(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getBundleArguments();
        if (args != null) {
            mBoardId = BundleUtils2.getInt(args, "board_id");
            mContentChannel = BundleUtils2.getParcelable(args, "data");
            if (mContentChannel != null) {
                mChannelId = mContentChannel.channelId;
                mChannelType = mContentChannel.channelType;
            }
        }
    }

    @Override
    public void onNotify(Notification2 n) {
        super.onNotify(n);
        if ("forum_home_refresh_begin".equals(n.name)) {
            // Only the foreground tab scrolls to the top and reloads on a home-wide refresh.
            if (isForeground()) {
                if (mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(0);
                }
                loadListData(true);
            }
        }
    }

    @Override
    public void setupPtr() {
        super.setupPtr();
        // A pull may start only when the list cannot scroll further up, that is, when it is at the
        // top. The pull then reloads quietly.
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return !mRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onPositionChanged(int position) {

            }

            @Override
            public void onRefreshComplete() {

            }
        });
    }

    @Override
    public void setupList() {
        // Each row's view type comes straight from its ListItem's item type. Only type 1 is
        // registered below.
        MultiTypeViewHolderFactory viewHolderFactory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem>() {
            @Override
            public int convert(List<ListItem> list, int position) {
                ListItem item = list.get(position);
                return item.getItemType();
            }
        });

        viewHolderFactory.addTypeWithLifeCycle(1, ContentTopicFlowItemViewHolder.ITEM_LAYOUT, ContentTopicFlowItemViewHolder.class, null);

        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<ListItem>(), viewHolderFactory);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(null);

        // The footer's onLoadMore hook triggers loadNext to fetch the next page.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                loadNext();
            }
        });
    }
}
