/*
 * Loads the history of one comment on one game, one page per request, and turns each response into
 * adapter rows built by GameCommentItems.buildCommentList. The game id and comment id are fixed at
 * construction and sent with every request. Paging is driven by the inherited refresh and
 * loadNext, which call loadList and merge the returned PageInfo into the shared page state. No
 * notifications are handled.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.history.model;

import cn.brivovia.gamemanager.modules.game.detail.comment.model.BaseListViewModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentList;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;

import java.util.List;

import game.comment.list.GameCommentItems;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;

public class GameCommentMyHistoryViewModel extends BaseListViewModel {

    private int mGameId;
    private String mCommentId;

    public GameCommentMyHistoryViewModel(int gameId, String commentId) {
        // 102 is the list item type that BaseListViewModel's clearList and hasList use to tell
        // comment rows from header or state rows.
        super(102);
        mGameId = gameId;
        mCommentId = commentId;
    }

    public int getGameId() {
        return mGameId;
    }

    @Override
    public void loadList(int page, int pageSize, final ListDataCallback<List<TypeItem>, PageInfo> callback) {
        NGRequest request = new NGRequest("mtop.ningame.content.comment.gamecomment.listCommentHistory");
        request.put("gameId", mGameId);
        request.put("commentId", mCommentId);
        request.setNetType(1);
        // page and pageSize come from the inherited refresh or loadNext, so this method keeps no
        // paging state of its own.
        request.setPaging(page, pageSize);
        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<GameCommentList>() {

            @Override
            public void onSuccess(GameCommentList data) {
                // A null body is routed through onFailure with code "0", so callers handle it on
                // the same path as a network error.
                if (data == null) {
                    onFailure("0", "数据加载失败");
                    return;
                }
                List<TypeItem> itemList;
                if (page <= 1) {
                    itemList = GameCommentItems.buildCommentList(mGameId, data);
                } else {
                    itemList = GameCommentItems.buildCommentList(mGameId, data);
                }

                // The response's PageInfo may be null; the base class then marks that there is no
                // further page.
                callback.onSuccess(itemList, data.getPage());
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }

        });
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unregisterNotifications() {

    }
}
