/*
 * Shows a paged list of comments for one game and keeps it in step with tab-switch and sort-order
 * notifications. onCreate reads the game id, comment category and sort type from the fragment
 * arguments and passes them to GameCommentListViewModel, whose adapter list backs the RecyclerView
 * set up in setupList. The first load replaces the whole list, loadNext appends pages through the
 * auto load-more footer, and refreshCommentList reloads in place after a category or sort change.
 * The publish-comment view holder is built on the first onForeground, is shown or hidden on
 * foreground and background transitions, and drives the loading dialog through the LoadingView
 * methods here.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.list.GameCommentListViewModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.publish.comment.GameCommentPublishViewHolder;
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentListItemViewFactory;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;

import dialog2.LoadingDialog;

import app.activity.Notification2;

import keep.KeepAnnotation;

import java.util.List;

import app.loadmore.OnLoadMoreListener2;
import bundle.BundleReader;
import holder.ViewCreator;
import ui2.DensityUtils;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;
import item.ListItem;

/**
 * The two alias strings are the same notification names that onNotify compares against.
 */
@Alias({"notification_switch_tab", "notification_switch_game_comment_list_sort_type"})
@KeepAnnotation
public class GameCommentListFragment extends TemplateListFragment<GameCommentListViewModel> implements GameCommentPublishViewHolder.LoadingView {

    private int mGameId;
    // Starts from the "type" argument and is replaced in onNotify when a tab switch carries a
    // different type; the model is told of the change at that point.
    private int mCommentCategoryType;

    private GameDTO mGameDTO;

    // Defaults to -1 when the "sort_type" argument is absent and goes to the model in onCreate;
    // later sort changes in onNotify update the model only, not this field.
    private int mSortType;

    // 发布评论
    private GameCommentPublishViewHolder mGameCommentPublishViewHolder;

    // Created on the first showLoadingView and released by dismissLoadingView, so this field holds
    // at most one dialog.
    private LoadingDialog mLoadingDialog;

    // Needs mAdapter, so setupList calls this only after it has assigned the adapter; the footer's
    // listener is the only path into loadNext.
    private void initLoadMore() {
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                loadNext();
            }
        });
        mLoadMoreView.setNeedAutoLoadMore(true);
    }

    // Replaces the whole list with the first page. A pull refresh passes true and skips the
    // full-page loading state; the first load passes false and gets showLoading first.
    private void loadListData(final boolean fromPullRefresh) {
        // 下拉刷新不显示loading
        if (!fromPullRefresh) {
            showLoading();
        }
        getModel().refresh(true, new ListDataCallback<List<TypeItem>, PageInfo>() {
            @Override
            public void onSuccess(List<TypeItem> list, PageInfo pageInfo) {
                // Results that arrive after the fragment has left its activity are dropped, so no
                // views are touched after detachment.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                if (fromPullRefresh) {
                    mPtrFrameLayout.C(false, true);
                }

                // A null or empty first page shows the empty state; otherwise the page replaces
                // the adapter contents and the footer is set from the model's hasNext.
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
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // A failed first load swaps the whole page to the error state.
                showError(errorCode, errorMessage);
            }
        });
    }

    // Appends the next page to the adapter and resets the footer from the model's hasNext.
    private void loadNext() {
        getModel().loadNext(new ListDataCallback<List<TypeItem>, PageInfo>() {
            @Override
            public void onSuccess(List<TypeItem> list, PageInfo pageInfo) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                mAdapter.addAll(list);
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
                // A failed page changes only the footer, so the items already loaded stay on
                // screen.
                showLoadMoreErrorStatus();
            }
        });
    }

    // Reloads after a category or sort change without leaving the content view: the footer shows
    // its loading state while the model refreshes.
    private void refreshCommentList() {
        showContent();
        mLoadMoreView.showLoadingMoreStatus();
        mModel.refreshCommentList(new ListDataCallback<List<TypeItem>, PageInfo>() {
            @Override
            public void onSuccess(List<TypeItem> list, PageInfo pageInfo) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                // The footer state comes from the returned pageInfo here, not from the model's
                // hasNext. With no next page, a model that still holds items gets the no-more
                // footer, and an empty model hides the footer.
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
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                showError(errorCode, errorMessage);
            }
        });
    }

    // The publish view holder receives this fragment as its LoadingView in onForeground. Only a
    // dialog that is showing is dismissed and released; one that exists but is not showing is kept
    // for reuse by showLoadingView.
    @Override
    public void dismissLoadingView() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void firstLoadData() {
        loadListData(false);

    }

    // Hides the publish button and the tv_publish_game_comment view found through the button's
    // parent; nothing happens if onForeground has not built the holder yet.
    @Override
    public void onBackground() {
        super.onBackground();
        if (mGameCommentPublishViewHolder != null) {
            mGameCommentPublishViewHolder.itemView.setVisibility(View.GONE);
            ((View) mGameCommentPublishViewHolder.itemView.getParent()).findViewById(R.id.tv_publish_game_comment).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createModel reads mGameId and mCommentCategoryType, and they are set here before
        // getModel() is first called in this method.
        mGameId = BundleReader.getInt(getBundleArguments(), "gameId");
        mCommentCategoryType = BundleReader.getInt(getBundleArguments(), "type");
        mSortType = BundleReader.getInt(getBundleArguments(), "sort_type", -1);
        getModel().registerNotifications();
        // mGameDTO is non-null here only if setGameInfo ran before onCreate.
        getModel().setGameInfo(mGameDTO);
        getModel().setSortType(mSortType);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy, and the notification registration made
        // in onCreate is undone afterwards.
        dismissLoadingView();
        super.onDestroy();
        getModel().unregisterNotifications();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Built once. The publish button is looked up in the CoordinatorLayout that
        // DensityUtils.findParent returns for the root view, not in this fragment's own layout. It
        // is then wired to the shared view model, to this fragment as its loading view, and to the
        // fragment arguments.
        if (mGameCommentPublishViewHolder == null) {
            mGameCommentPublishViewHolder = ViewCreator.create(GameCommentPublishViewHolder.class, DensityUtils.findParent(mRootView, CoordinatorLayout.class).findViewById(R.id.btn_publish_game_comment));
            mGameCommentPublishViewHolder.setViewModel(getModel());
            mGameCommentPublishViewHolder.setLoadingView(this);
            mGameCommentPublishViewHolder.bindItem(getBundleArguments());
        }

        // Each return to the foreground shows the button and its tv_publish_game_comment sibling
        // again, undoing onBackground.
        mGameCommentPublishViewHolder.itemView.setVisibility(View.VISIBLE);
        ((View) mGameCommentPublishViewHolder.itemView.getParent()).findViewById(R.id.tv_publish_game_comment).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean observeForeground() {
        return true;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_comment_list, container, false);
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        // A tab switch is ignored only when both the tab id differs from "dp" and the tab name
        // differs from the literal, so one match is enough. The list reloads only when the
        // category actually changes, so a repeated notification with the same type does nothing.
        if (TextUtils.equals(notification.name, "notification_switch_tab")) {
            String tabId = BundleReader.getString(notification.bundle, "tab_id");
            String tabName = BundleReader.getString(notification.bundle, "tab_name");
            if (!TextUtils.equals(tabId, "dp") && !TextUtils.equals(tabName, "点评")) {
                return;
            }

            int commentType = BundleReader.getInt(notification.bundle, "type");
            if (mCommentCategoryType != commentType) {
                mCommentCategoryType = commentType;
                mModel.setCommentCategoryType(commentType);
                refreshCommentList();
            }
        } else if (TextUtils.equals(notification.name, "notification_switch_game_comment_list_sort_type")) {
            // The same rule applies to sort changes: an equal sort type is ignored. Otherwise the
            // model gets the new value, the adapter list is notified with
            // ListItem.create(sortType, 14), and the comments are reloaded.
            int sortType = BundleReader.getInt(notification.bundle, "sort_type");
            if (mModel.getSortType() != sortType) {
                mModel.setSortType(sortType);
                mModel.getAdapterList().notifyItemRangeChanged(ListItem.create(sortType, 14));
                refreshCommentList();
            }
        }
    }

    @Override
    public GameCommentListViewModel createModel() {
        // Depends on mGameId and mCommentCategoryType, which onCreate fills from the arguments.
        return new GameCommentListViewModel(mGameId, mCommentCategoryType);
    }

    // Only stored here; it reaches the model in onCreate, so a call after onCreate does not change
    // the model through this fragment.
    public void setGameInfo(GameDTO gameBasicInfo) {
        mGameDTO = gameBasicInfo;
    }

    @Override
    public void setupList() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(null);
        GameCommentListItemViewFactory factory = new GameCommentListItemViewFactory();
        factory.bindViewModel(getModel());
        // The adapter wraps the model's adapter list, the same list that onNotify notifies on a
        // sort change.
        mAdapter = new RecyclerViewAdapter<>(getContext(), getModel().getAdapterList(), factory);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll events are ignored until onForeground has created the publish holder.
                if (mGameCommentPublishViewHolder == null) {
                    return;
                }
                // Only scrolling past the top two rows is forwarded. With the first visible
                // position at 2 or more, dy reaches the holder; at 0 or 1 it does not.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 1) {
                    mGameCommentPublishViewHolder.onScrolled(dy);
                }
            }
        });

        initLoadMore();
    }

    @Override
    public void showLoadingView() {
        // Reuses the held dialog until dismissLoadingView releases it, then builds a new one on
        // the next call.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.show();
    }
}
