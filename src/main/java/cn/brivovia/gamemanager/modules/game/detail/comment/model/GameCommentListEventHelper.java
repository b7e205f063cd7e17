/*
 * Adapts comment event handling to the game comment list, where the user's own comment is shown as
 * a type-13 title item followed by a type-102 comment item, next to a type-26 item placed after a
 * type-25 item. Adding a comment inserts the title and the comment. Deleting one runs the parent's
 * deletion, puts the type-26 item back and removes the title. Editing updates the matching
 * comments in place, removes the type-26 item and the old title/comment pair, then adds the
 * comment again through onCommentAdded. Most of these paths cast mListViewModel to
 * GameCommentListViewModel.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.model;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.modules.game.detail.comment.list.GameCommentListViewModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GameIntroItem;

import com.alibaba.fastjson.JSON;

import game.comment.list.GameCommentItems;

import java.util.List;

import item.ListItem;
import com.r2.diablo.arch.component.hradapter.model.TypeItem;

public class GameCommentListEventHelper extends GameCommentCommonEventHelper {

    public GameCommentListEventHelper(BaseListViewModel listViewModel) {
        super(listViewModel);
    }

    /**
     * 删除评论后重新添加评分item。
     */
    private void addCommentScore() {
        List<TypeItem> list = mAdapterList;
        for (TypeItem listItem : list) {
            // Acts on the first type-25 item, and only when the view model is a
            // GameCommentListViewModel. An item whose game info is null is skipped, and the scan
            // continues.
            if (mListViewModel instanceof GameCommentListViewModel && listItem.getItemType() == 25) {
                GameCommentListViewModel listViewModel = (GameCommentListViewModel) mListViewModel;
                if (listViewModel.getGameInfo() == null) continue;
                int gameId = listViewModel.getGameId();
                Bundle bundle = GameCommentItems.createCommentArgs(gameId, listViewModel.getGameInfo());
                // The rebuilt type-26 item is inserted right after the type-25 item; the break
                // then stops iteration of the changed list.
                int index = mAdapterList.indexOf(listItem) + 1;
                mAdapterList.add(index, new GameIntroItem(gameId, 26, bundle));
                break;
            }
        }
    }

    private void removeCommentStar() {
        List<TypeItem> list = mAdapterList;
        for (TypeItem listItem : list) {
            if (listItem == null) continue;
            if (listItem.getItemType() == 26) {
                ((GameCommentListViewModel) mListViewModel).clearMyCommentInfo();
                mAdapterList.remove(listItem);
                break;
            }
        }
    }

    private void removeMyCommentTitle() {
        List<TypeItem> list = mAdapterList;
        for (TypeItem listItem : list) {
            if (listItem == null) continue;
            if (listItem.getItemType() == 13) {
                ((GameCommentListViewModel) mListViewModel).clearMyCommentInfo();
                mAdapterList.remove(listItem);
                break;
            }
        }
    }

    private void removeMyGameComment() {
        int indexMyComment = -1;
        // Scans from the end and removes the last type-13 item. The item that moves into that
        // index is removed too if it is type 102. Example: title at 4 and comment at 5; after
        // removing 4, the comment is at 4 and is removed.
        for (int i = mAdapterList.size() - 1; i >= 0; --i) {
            if (mAdapterList.get(i).getItemType() == 13) {
                mAdapterList.remove(i);
                indexMyComment = i;
                break;
            }
        }

        // The bounds check covers the case where the title was the last item.
        if (indexMyComment >= 0 && indexMyComment <= mAdapterList.size() - 1) {
            if (mAdapterList.get(indexMyComment).getItemType() == 102) {
                mAdapterList.remove(indexMyComment);
            }
        }
    }

    private void updateMyCommentInCommentsList(String json) {
        for (int i = 0; i < mAdapterList.size(); i++) {
            if (mAdapterList.get(i).getItemType() == 102) {
                GameComment comment = (GameComment) mAdapterList.get(i).getEntry();
                // Assumes comment.user is set. The JSON is parsed again for each match, and only
                // content, scoreDesc, score and gamePlayTime are copied before the item is
                // replaced in place.
                if (comment != null && comment.user.ucid == AccountHelper.getAccountManager().getUcid()) {
                    GameComment tempComment = JSON.parseObject(json, GameComment.class);
                    comment.content = tempComment.content;
                    comment.scoreDesc = tempComment.scoreDesc;
                    comment.score = tempComment.score;
                    comment.gamePlayTime = tempComment.gamePlayTime;
                    mAdapterList.set(i, ListItem.create(comment, 102));
                }
            }
        }
    }

    @Override
    public void onCommentAdded(String json) {
        int newItemIndex = mListViewModel.getNewItemIndex();
        if (newItemIndex < 0) {
            return;
        }
        GameComment comment = null;
        if (!TextUtils.isEmpty(json)) {
            comment = JSON.parseObject(json, GameComment.class);
        }
        if (comment != null) {
            mAdapterList.remove(mListViewModel.getStateItem());
            GameCommentListViewModel listViewModel = (GameCommentListViewModel) mListViewModel;
            // The title goes at the new-item index and the comment, marked as the user's own, goes
            // one position after it.
            mAdapterList.add(newItemIndex, GameCommentItems.createMyCommentTitleItem(listViewModel.getGameId()));
            comment.isUser = true;
            mAdapterList.add(newItemIndex + 1, ListItem.create(comment, 102));
        }
    }

    @Override
    public void onCommentDeleted(String commentId) {
        // The parent's deletion runs first; the type-26 item is added back and the title removed
        // afterwards.
        super.onCommentDeleted(commentId);
        addCommentScore();
        removeMyCommentTitle();
    }

    @Override
    public void onCommentEdited(String json) {
        // In-list copies are updated before the old title/comment pair is removed and then
        // re-added at the view model's new-item index.
        updateMyCommentInCommentsList(json);
        removeCommentStar();
        removeMyGameComment();
        onCommentAdded(json);
    }
}
