/*
 * Shows the edit history of one comment on a game as a read-only paged list with a toolbar and
 * pull to refresh. onCreate reads the game id and comment id that createModel passes to
 * GameCommentMyHistoryViewModel, whose adapter list backs the RecyclerView. Two LoadMoreView
 * instances share the adapter: a transparent status item used only by refreshList, and the auto
 * load-more footer. The first load goes through loadListData, which the pull handler set in
 * setupPtr also calls. Comment rows are registered with a listener whose click handlers all do
 * nothing.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.history.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.history.model.GameCommentMyHistoryViewModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.list.GameCommentMyHistoryItemViewHolder;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.StateItem;
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.CommentItemViewListener;
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentItemViewHolder;
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.StateItemViewHolder;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.util.BundleUtils2;
import cn.brivovia.library.util.ToastUtils;

import app.activity.Notification2;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import ptr.PtrHandler;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;
import app.loadmore.OnLoadMoreListener2;

public class GameCommentMyHistoryListFragment extends TemplateListFragment<GameCommentMyHistoryViewModel> {

    private int mGameId;
    private String mCommentId;
    private String mGameName;

    // 状态View
    private LoadMoreView mStatusItemView;

    private ToolBar toolBar;

    /**
     * The status item starts hidden with a transparent background. Its listener calls refreshList,
     * the same method that puts it into its loading and error states.
     */
    private void initListStatus() {
        mStatusItemView = LoadMoreView.createDefault(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                refreshList();
            }
        });
        mStatusItemView.setBackgroundColor(Color.TRANSPARENT);
        mStatusItemView.hide();
    }

    /**
     * The footer's listener calls loadNext with a null callback, so this fragment does no result
     * handling for later pages.
     */
    private void initLoadMore() {
        mLoadMoreView = LoadMoreView.createDefault(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                getModel().loadNext(null);
            }
        });
        mLoadMoreView.setNeedAutoLoadMore(true);
    }

    private void initToolBar() {
        toolBar = (ToolBar) $(R.id.tool_bar);
        // The back icon is drawn in white and the right icon is hidden; a back click leaves
        // through NGNavigation.goBack.
        toolBar.setBackIconVisible(true).setBackColor(ContextCompat.getColor(getContext(), R.color.white))
                .setRightIcon1Visible(false).setListener(new ToolBar.ToolBarListenerAdapter() {
            @Override
            public void onBackClick() {
                NGNavigation.goBack();
            }
        }).setTransparent(1f);
        toolBar.setTitle("点评修改历史");
    }

    /**
     * Replaces the list with the first page. A pull refresh passes true, skips showLoading, and
     * calls mPtrFrameLayout.C on both success and failure.
     */
    private void loadListData(final boolean fromPullRefresh) {
        if (!fromPullRefresh) {
            showLoading();
        }
        getModel().refresh(true, new ListDataCallback<List<TypeItem>, PageInfo>() {
            @Override
            public void onSuccess(List<TypeItem> list, PageInfo pageInfo) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                if (fromPullRefresh) {
                    mPtrFrameLayout.C(false, true);
                }

                // A null or empty page shows the empty state; otherwise the page replaces the
                // adapter contents and the footer follows the model's hasNext.
                if (list == null || list.isEmpty()) {
                    showEmpty();
                } else {
                    showContent();
                    mAdapter.setAll(list);
                    if (getModel().hasNext()) {
                        showHasMoreStatus();
                    } else {
                        showNoMoreStatus();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getActivity() == null) {
                    return;
                }

                if (fromPullRefresh) {
                    mPtrFrameLayout.C(false, true);
                }

                // When nothing is loaded yet, the page shows the error state. When items are
                // already on screen, they are kept and only a toast reports the failure.
                if (mAdapter.getDataList().isEmpty()) {
                    showError(errorCode, errorMessage);
                } else {
                    ToastUtils.showToast("刷新失败");
                }
            }
        });
    }

    /**
     * Clears the model's list and reloads from the first page. The status item serves as the
     * loading and error indicator while the footer stays hidden.
     */
    private void refreshList() {
        mModel.clearList();
        showContent();
        mStatusItemView.showLoadingMoreStatus();
        mLoadMoreView.hide();

        mModel.refresh(true, new ListDataCallback<List<TypeItem>, PageInfo>() {
            @Override
            public void onSuccess(List<TypeItem> list, PageInfo pageInfo) {
                mStatusItemView.hide();
                mAdapter.setAll(list);
                // The footer state comes from pageInfo. With a next page it offers more; without
                // one it shows no-more if the model holds items and hides otherwise.
                if (pageInfo != null && pageInfo.hasNext()) {
                    mLoadMoreView.showHasMoreStatus();
                } else {
                    if (mModel.hasList()) {
                        mLoadMoreView.showNoMoreStatus();
                    } else {
                        mLoadMoreView.hide();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Only the status item shows the error, and the footer stays hidden as refreshList
                // left it.
                mStatusItemView.showLoadMoreErrorStatus();
            }
        });
    }

    @Override
    public void firstLoadData() {
        loadListData(false);

    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gameId and comment_id feed createModel.
        mGameId = BundleUtils2.getInt(getBundleArguments(), "gameId");
        mCommentId = BundleUtils2.getString(getBundleArguments(), "comment_id");
        mGameName = BundleUtils2.getString(getBundleArguments(), "gameName");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }


    @Override
    public void onInitView() {
        super.onInitView();
        // initToolBar runs after super.onInitView returns, so the toolbar lookup happens once the
        // base setup is done.
        initToolBar();
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
    }

    @Override
    public void setupList() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(null);

        // Each row's view type comes from the item's own getItemType value.
        MultiTypeViewHolderFactory factory = new MultiTypeViewHolderFactory<TypeItem>(new MultiTypeViewHolderFactory.ViewTypeResolver<TypeItem>() {
            @Override
            public int convert(List<TypeItem> list, int position) {
                return list.get(position).getItemType();
            }
        });
        factory.addType(StateItem.ITEM_TYPE, StateItemViewHolder.RES_ID, StateItemViewHolder.class);

        // Comment rows use GameCommentItemViewHolder's layout with the history holder class. Every
        // handler in this listener is empty, so item, like, reply and more taps do nothing on this
        // page.
        factory.addTypeWithListener(102, GameCommentItemViewHolder.RES_ID, GameCommentMyHistoryItemViewHolder.class,
                new CommentItemViewListener("plxgls") {
                    @Override
                    public void onItemClick(GameCommentItemViewHolder holder, GameComment gameComment) {
                    }

                    @Override
                    public void onLikeClick(GameCommentItemViewHolder holder, GameComment gameComment) {
                    }

                    @Override
                    public void onReplyClick(GameCommentItemViewHolder holder, GameComment gameComment) {
                    }

                    @Override
                    public void onMoreClick(GameCommentItemViewHolder holder, GameComment gameComment) {
                    }
                });
        mAdapter = new RecyclerViewAdapter<>(getContext(), ((GameCommentMyHistoryViewModel) getModel()).getAdapterList(), factory);
        mRecyclerView.setAdapter(mAdapter);

        // Both LoadMoreView instances attach to the adapter assigned just above, so they must be
        // created after it; the status item is created first, then the footer.
        initListStatus();

        initLoadMore();
    }

    @Override
    public void setupPtr() {
        super.setupPtr();
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean c(PtrFrameLayout frame, View content, View header) {
                // canScrollVertically(-1) is false only when the list is at its top, so this
                // returns true there and false anywhere below.
                if (!mRecyclerView.canScrollVertically(-1)) {
                    return true;
                }
                return false;
            }

            @Override
            public void a(int offset) {

            }

            @Override
            public void onRefreshComplete() {

            }

            @Override
            public void b(PtrFrameLayout frame) {
                // Calls loadListData with fromPullRefresh set to true.
                loadListData(true);
            }
        });
    }

    @Override
    public void setupStateView() {
        super.setupStateView();
        // Replaces the default error and empty layouts with uikit_state_error_top and
        // uikit_state_empty_top.
        mNGStateView.setErrorLayoutResourceId(R.layout.uikit_state_error_top);
        mNGStateView.setEmptyLayoutResourceId(R.layout.uikit_state_empty_top);
    }

    @Override
    public GameCommentMyHistoryViewModel createModel() {
        // Built from the game id and comment id read in onCreate.
        return new GameCommentMyHistoryViewModel(mGameId, mCommentId);
    }

    @Override
    public String getModuleName() {
        return "";
    }

    @Override
    public String getPageName() {
        return "";
    }
}
