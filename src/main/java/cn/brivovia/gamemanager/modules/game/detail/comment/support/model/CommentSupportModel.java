/*
 * Loads a comment's likers page by page through GameCommentRemoteModel and keeps a PageInfo
 * cursor. refresh requests firstPageIndex and loadNext requests nextPageIndex, both with
 * pageInfo.size. On success the cursor is updated from the response's page before the caller's
 * callback runs, so hasNext inside that callback reflects the new page. Failures are passed
 * through without touching the cursor.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.support.model;

import cn.brivovia.gamemanager.modules.game.detail.comment.model.GameCommentRemoteModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.support.model.pojo.SupportUserList;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import listmodel.BaseListModel;

public class CommentSupportModel implements BaseListModel<SupportUserList, PageInfo> {
    private String commentId;
    private GameCommentRemoteModel remoteModel;
    /**
     * Shared by refresh and loadNext; its state after the latest successful response decides the
     * next page index and hasNext.
     */
    private PageInfo pageInfo = new PageInfo();

    public CommentSupportModel(String commentId) {
        this.commentId = commentId;
        this.remoteModel = new GameCommentRemoteModel(0);
    }

    @Override
    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    @Override
    public void loadNext(final ListDataCallback<SupportUserList, PageInfo> callBack) {
        remoteModel.listCommentUps(commentId, pageInfo.nextPageIndex(), pageInfo.size, new DataCallback<SupportUserList>() {

            @Override
            public void onSuccess(SupportUserList data) {
                // The cursor advances before the callback, so a caller that checks hasNext in
                // onSuccess gets the updated answer.
                getPageInfo(CommentSupportModel.this).update(data.page);
                callBack.onSuccess(data, data.page);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callBack.onFailure(errorCode, errorMessage);
            }


        });
    }

    @Override
    public void refresh(boolean forceRefresh, final ListDataCallback<SupportUserList, PageInfo> callBack) {
        // Each refresh restarts from the first page index, and the cursor is then reset by update
        // with that page's data.
        remoteModel.listCommentUps(commentId, pageInfo.firstPageIndex(), pageInfo.size, new DataCallback<SupportUserList>() {

            @Override
            public void onSuccess(SupportUserList data) {
                getPageInfo(CommentSupportModel.this).update(data.page);
                callBack.onSuccess(data, data.page);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callBack.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Returns the model's own PageInfo field, so calling update on the result changes this model's
     * paging state.
     */
    public static PageInfo getPageInfo(CommentSupportModel model) {
        return model.pageInfo;
    }
}
