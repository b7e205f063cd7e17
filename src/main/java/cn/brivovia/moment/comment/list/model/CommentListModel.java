/*
 * Pages a moment's comments from a paginated network API for a list view and turns each page into
 * list items. refresh resets the shared PageInfo and asks for the first page, while loadNext asks
 * for the page PageInfo points to; each successful response updates PageInfo, so hasNext and the
 * next loadNext follow the server's paging. A pending comment id, when set, makes the next request
 * call onPendingConsumed instead of the network and is then cleared.
 */
package cn.brivovia.moment.comment.list.model;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.gamemanager.model.content.comment.ContentComment;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;
import cn.brivovia.moment.comment.list.model.pojo.MomentComment;

import java.util.ArrayList;
import java.util.List;

import listmodel.BaseListModel;

import item.ListItem;

public class CommentListModel implements BaseListModel<List<ListItem<MomentComment>>, Bundle> {

    /**
     * 最热排序
     */
    public static final int TYPE_HOTTEST = 1;

    /**
     * 最新排序
     */
    public static final int TYPE_LATEST = 2;

    /**
     * Shared by refresh, loadNext and hasNext; only successful non-null responses update it.
     */
    private final PageInfo pageInfo = new PageInfo();

    private String contentId;
    private long ucId;

    private int sortOrder;
    private String pendingCommentId;

    public CommentListModel(String contentId, long ucId, int sortOrder) {
        this.contentId = contentId;
        this.ucId = ucId;
        this.sortOrder = sortOrder;
    }

    @Override
    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    @Override
    public void loadNext(ListDataCallback callback) {
        requestPage(pageInfo.nextPage, pageInfo.size, callback);
    }

    @Override
    public void refresh(boolean init, final ListDataCallback<List<ListItem<MomentComment>>, Bundle> callBack) {
        pageInfo.resetPage();

        requestPage(pageInfo.firstPageIndex(), pageInfo.size, callBack);
    }

    private void requestPage(int pageNo, int pageSize, final ListDataCallback<List<ListItem<MomentComment>>, Bundle> callBack) {
        // A set id, null or empty excluded, diverts exactly one request to onPendingConsumed;
        // clearing it afterwards lets the following call reach the network.
        if (!TextUtils.isEmpty(this.pendingCommentId)) {
            onPendingConsumed(callBack);
            this.pendingCommentId = null;
            return;
        }
        // The request sends only contentId and the paging values.
        NGRequest.createMtop("mtop.brivovia.cscore.comment.content.listCommentByContentV2")
                .setPaging(pageNo, pageSize)
                .put("contentId", contentId)
                .execute(new DataCallback<PageResult<ContentComment>>() {
                    @Override
                    public void onSuccess(PageResult<ContentComment> data) {
                        // A null response is reported as an empty page.
                        if (null == data) {
                            if (null != callBack) {
                                callBack.onSuccess(new ArrayList<ListItem<MomentComment>>(), null);
                            }
                        } else {
                            // 更新分页信息
                            pageInfo.update(data.getPage());
                            // Comments are converted with this model's contentId and ucId and
                            // wrapped as list items of type 0.
                            List<ListItem<MomentComment>> momentComments = ListItem.wrapItemList(MomentComment.transform(data.getList(), contentId, ucId), 0);

                            if (null != callBack) {
                                callBack.onSuccess(momentComments, null);
                            }
                        }

                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // PageInfo is left untouched on failure, so another loadNext asks for the
                        // same page again.
                        if (null != callBack) {
                            callBack.onFailure(errorCode, errorMessage);
                        }
                    }
                });
    }

    public void onPendingConsumed(final ListDataCallback<List<ListItem<MomentComment>>, Bundle> callBack) {

    }

    public void setPendingCommentId(String commentId) {
        pendingCommentId = commentId;
    }
}
