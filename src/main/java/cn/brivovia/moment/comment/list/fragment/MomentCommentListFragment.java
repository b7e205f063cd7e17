/*
 * Shows the comment list for one content item in a RecyclerView, paging through CommentListModel,
 * and keeps it in step with comment deletions and newly published comments that arrive as
 * notifications. onCreate reads the content id, ucid and an optional comment to focus from the
 * arguments, and onInitView builds the adapter and starts the first load. Comments published
 * before that first load succeeds are parked in mTempData and merged into the top of the list when
 * it arrives; after it, they are inserted directly. An empty header view stands in for the list
 * whenever it has no comments.
 */
package cn.brivovia.moment.comment.list.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.model.content.comment.ContentComment;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.moment.comment.list.model.CommentListModel;
import cn.brivovia.moment.comment.list.model.pojo.MomentComment;
import cn.brivovia.moment.comment.list.view.CommentListEmptyHeader;
import cn.brivovia.moment.comment.list.viewholder.CommentItemViewHolder;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;

import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import app.keys2.BundleUtils2;

import item.ListItem;

import app.loadmore.OnLoadMoreListener2;

/**
 * 内容评论列表
 */
@Alias({"notify_moment_comment_delete", "notify_moment_publish_comment_success"})
public class MomentCommentListFragment extends TemplateListFragment<CommentListModel> {
    // createModel reads the order argument with Bundle.getInt, which returns 0, the same value as
    // ORDER_BY_NEW, when the argument is absent.
    public static final int ORDER_BY_NEW = 0;
    public static final int ORDER_BY_HOT = 1;

    private RecyclerViewAdapter<ListItem> mAdapter;
    private long mUCId;

    private String mFocusedCommentId;
    private String mContentId;
    // Set on the first successful load; it decides whether a published comment is inserted at once
    // or parked in mTempData.
    private boolean mHasLoadedOnce;
    private List<ListItem<MomentComment>> mTempData;
    private CommentListEmptyHeader mEmptyHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTempData = new ArrayList<>();
        Bundle bundle = getBundleArguments();
        mUCId = BundleUtils2.getLong(bundle, "ucid");
        mFocusedCommentId = BundleUtils2.getString(bundle, "comment_id");
        mContentId = BundleUtils2.getString(bundle, "content_id");
    }

    @Override
    public void onInitView() {
        super.onInitView();

        getModel().setPendingCommentId(mFocusedCommentId);
        MultiTypeViewHolderFactory<ListItem> viewHolderFactory = new MultiTypeViewHolderFactory<>(
                new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem>() {
                    @Override
                    public int convert(List<ListItem> list, int position) {
                        return list.get(position).getItemType();
                    }
                }
        );
        // Only type 0 is registered, so every list item is expected to carry a MomentComment; the
        // click callback does nothing.
        viewHolderFactory.addTypeWithListener(0,
                CommentItemViewHolder.ITEM_LAYOUT, CommentItemViewHolder.class, new CommentItemViewHolder.ItemClickListener<MomentComment>() {
                    @Override
                    public void onItemClick(View itemView, MomentComment data, int position) {

                    }
                });

        mAdapter = new RecyclerViewAdapter<ListItem>(getContext(), new ArrayList(), viewHolderFactory);
        mRecyclerView.setAdapter(mAdapter);
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                loadNext();
            }
        });
        // The footer comes off right after the load-more view is created and goes back only once a
        // non-empty first page arrives.
        mAdapter.removeAllFooter();
        // Both the error and the empty-state retry buttons rerun the first-page load.
        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(false);
            }
        });
        mNGStateView.setOnEmptyViewBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(false);
            }
        });
        loadData();
    }

    private void loadData() {
        showLoading();
        loadListData(false);
    }

    private void loadListData(boolean refresh) {
        getModel().refresh(refresh, new ListDataCallback<List<ListItem<MomentComment>>, Bundle>() {
            @Override
            public void onSuccess(List<ListItem<MomentComment>> data, Bundle pageBundle) {
                // Callbacks can arrive after the fragment is detached, so all UI work is skipped
                // then.
                if (!isAdded()) {
                    return;
                }
                mHasLoadedOnce = true;
                showContent();
                if (data != null && !data.isEmpty()) {
                    mAdapter.removeHeader(mEmptyHeader);
                    // setAll replaces the adapter contents with this page; parked comments whose
                    // id the page already contains are dropped so they are not shown twice, and
                    // the rest go in at index 0, so the last parked one ends up on top.
                    mAdapter.setAll(data);
                    // 插入尚未出现在列表中的本地新评论
                    if (!mTempData.isEmpty()) {
                        List<String> existData = new ArrayList<>();
                        for (ListItem<MomentComment> item : data) {
                            existData.add(item.getEntry().comCommentVO.commentId);
                        }
                        for (ListItem<MomentComment> item : mTempData) {
                            if (!existData.contains(item.getEntry().comCommentVO.commentId)) {
                                mAdapter.add(item, 0);
                            }
                        }
                        mTempData.clear();
                    }

                    mAdapter.addFooter(mLoadMoreView);

                    if (!TextUtils.isEmpty(mFocusedCommentId)) {
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            if (TextUtils.equals(((MomentComment) mAdapter.getDataList().get(i).getEntry()).comCommentVO.commentId, mFocusedCommentId)) {
                                // The focus id is cleared once matched, so later loads do not
                                // scroll to it again.
                                mFocusedCommentId = null;
                                mRecyclerView.smoothScrollToPosition(i);
                            }
                        }
                    }

                    if (getModel().hasNext()) {
                        showHasMoreStatus();
                    } else {
                        showNoMoreStatus();
                    }
                } else {
                    // 数据为空，无更多
                    showNoMoreStatus();
                    // With an empty page and nothing parked, the empty header is added only if the
                    // adapter holds no items; parked comments instead fill the list and no header
                    // is added.
                    if (mTempData.isEmpty()) {
                        if (mAdapter.getCount() == 0) {
                            // 空布局
                            mEmptyHeader = new CommentListEmptyHeader(getContext());
                            mAdapter.addHeader(mEmptyHeader);
                        }
                    } else {
                        // 插入本次操作的评论
                        for (ListItem<MomentComment> item : mTempData) {
                            mAdapter.add(item, 0);
                        }
                        mTempData.clear();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                showError(errorCode, errorMessage);
            }
        });
    }

    // Appends the next page at the end; on failure the existing items stay and only the load-more
    // footer shows the error.
    private void loadNext() {
        getModel().loadNext(new ListDataCallback<List<ListItem>, Bundle>() {
            @Override
            public void onSuccess(List<ListItem> data, Bundle pageBundle) {
                if (!isAdded()) {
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
                if (!isAdded()) {
                    return;
                }
                showLoadMoreErrorStatus();
            }
        });
    }

    @Override
    public void onNotify(Notification2 notification) {
        String event = notification.name;
        switch (event) {
            case "notify_moment_comment_delete":
                String commentId = notification.bundle.getString("comment_id");
                List<ListItem> elements = mAdapter.getDataList();
                // Removes only the first type-0 item with the deleted id, then shows the empty
                // header if nothing is left; the header object is created once and reused.
                for (int i = 0; i < elements.size(); i++) {
                    ListItem item = elements.get(i);
                    if (item.getItemType() != 0) {
                        continue;
                    }
                    MomentComment comment = (MomentComment) item.getEntry();
                    if (comment != null && comment.comCommentVO != null
                            && TextUtils.equals(comment.comCommentVO.commentId, commentId)) {
                        mAdapter.remove(i);
                        break;
                    }
                }
                if (mAdapter.getDataList().isEmpty()) {
                    if (mEmptyHeader == null) {
                        mEmptyHeader = new CommentListEmptyHeader(getContext());
                    }
                    mAdapter.addHeader(mEmptyHeader);
                }
                // Walks mTempData backwards so a removal does not shift entries not yet checked;
                // this keeps a comment deleted before the first load from being merged back in.
                for (int j = mTempData.size() - 1; j >= 0; j--) {
                    MomentComment temp = mTempData.get(j).getEntry();
                    if (temp != null && temp.comCommentVO != null
                            && TextUtils.equals(temp.comCommentVO.commentId, commentId)) {
                        mTempData.remove(j);
                    }
                }
                break;
            case "notify_moment_publish_comment_success":
                ContentComment contentComment = notification.bundle.getParcelable("comment");
                ListItem<MomentComment> item = null;
                String contentId = notification.bundle.getString("content_id");
                long ucid = notification.bundle.getLong("ucid");
                if(contentComment != null){
                    // Wraps the published comment with the content id, ucid and the firstload tag
                    // as type 0, the only registered type.
                    MomentComment newComment = new MomentComment(contentComment, contentId, ucid, "firstload");
                    item = new ListItem<>(newComment, 0);
                }
                // A notification without a comment parcel changes nothing.
                if (item == null) {
                    break;
                }
                if (mHasLoadedOnce) {
                    // Takes out the empty header before the first real comment goes in, then
                    // scrolls to the top and shows content in case another state view was showing.
                    if (mAdapter.getDataList().isEmpty()) {
                        mAdapter.removeHeader(mEmptyHeader);
                    }
                    mAdapter.add(item, 0);
                    mRecyclerView.smoothScrollToPosition(0);
                    showContent();
                } else {
                    // Before the first load, setAll would overwrite a comment added to the
                    // adapter, so it waits here instead.
                    mTempData.add(item);
                }
                break;
        }
    }

    @Override
    public void setupList() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // No item animator, so setAll and top inserts redraw without change animations.
        mRecyclerView.setItemAnimator(null);
    }

    @Override
    public CommentListModel createModel() {
        // Uses the content id and ucid set in onCreate, so the model must be created after
        // onCreate has run.
        int order = getBundleArguments().getInt("order");
        return new CommentListModel(mContentId, mUCId, order);
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public boolean hasPtr() {
        // No pull-to-refresh; every load in this fragment passes refresh as false.
        return false;
    }

    @Override
    public void onActivityBackPressed() {

    }
}
