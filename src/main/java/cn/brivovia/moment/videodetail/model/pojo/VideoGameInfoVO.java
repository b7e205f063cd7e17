/*
 * Panel data for a video's game info, copied from a content detail at construction and tagged with
 * panel type 1103. Getters expose the copied fields, and buildStatMap turns the held detail into
 * statistics parameters.
 */
package cn.brivovia.moment.videodetail.model.pojo;

import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

import app.CollectionUtils;

import java.util.HashMap;

public class VideoGameInfoVO extends AbsPostDetailPanelData {

    private ContentDetail mContentDetail;

    private Game mGame;

    private int mGameId;

    private String mContentId;

    private int mBoardId;

    private String mRecId;

    /**
     * The argument must be non-null because its fields are read directly. Only the first entry of
     * gameInfoList is kept; if that list is empty, mGame stays null and mGameId stays 0.
     */
    public VideoGameInfoVO(ContentDetail contentDetail) {
        if (!CollectionUtils.isEmpty(contentDetail.gameInfoList)) {
            mGame = contentDetail.gameInfoList.get(0);
            mGameId = mGame.getGameId();
        }
        mContentId = contentDetail.contentId;
        mBoardId = contentDetail.getBoardId();
        mRecId = contentDetail.recId;
        mContentDetail = contentDetail;

        panelType = 1103;
    }

    public ContentDetail getContentDetail() {
        return mContentDetail;
    }

    public Game getGame() {
        return mGame;
    }

    public int getGameId() {
        return mGameId;
    }

    public int getBoardId() {
        return mBoardId;
    }

    public String getContentId() {
        return mContentId;
    }

    public long getAuthorUcid() {
        return mContentDetail != null ? mContentDetail.getAuthorUcid() : 0L;
    }

    public String getRecId() {
        return mRecId;
    }

    /**
     * Builds a new map on each call. content_id is present whenever a detail is held, while
     * topic_id (first topic only), forum_id and game_id are added only when set, and game_id is
     * skipped when it is 0. Ids are stored as strings through concatenation.
     */
    public HashMap<Object, Object> buildStatMap() {
        // 统计参数
        HashMap<Object, Object> mBizExt = new HashMap<>();
        if (mContentDetail != null) {
            mBizExt.put("content_id", mContentDetail.contentId);
            if (mContentDetail.topicList != null && !mContentDetail.topicList.isEmpty()) {
                mBizExt.put("topic_id", "" + mContentDetail.topicList.get(0).topicId);
            }
            if (mContentDetail.board != null) {
                mBizExt.put("forum_id", "" + mContentDetail.board.boardId);
            }
            if (mContentDetail.getGameId() != 0) {
                mBizExt.put("game_id", "" + mContentDetail.getGameId());
            }
        }
        return mBizExt;
    }
}
