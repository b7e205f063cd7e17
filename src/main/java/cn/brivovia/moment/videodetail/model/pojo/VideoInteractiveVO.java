package cn.brivovia.moment.videodetail.model.pojo;

import cn.brivovia.gamemanager.model.content.ContentDetail;

import java.util.HashMap;

/**
 * State of the like / comment / share bar under a video: the content it acts on, and the progress
 * of the share button's animation (the WeChat icon is shown once).
 */
public class VideoInteractiveVO {

    public ContentDetail mContentDetail;

    /** Progress of the share animation, 0 to 100. */
    public int mProgress;

    public boolean mAlreadyHasShowWeChatIcon;

    public VideoInteractiveVO(ContentDetail contentDetail) {
        mContentDetail = contentDetail;
    }

    /**
     * Stat parameters of the content, ids as strings: content, first topic, board and game (left
     * out when 0). Empty without content.
     */
    public HashMap<Object, Object> buildStatMap() {
        return buildStatMap(mContentDetail);
    }

    static HashMap<Object, Object> buildStatMap(ContentDetail detail) {
        HashMap<Object, Object> map = new HashMap<>();
        if (detail != null) {
            map.put("content_id", detail.contentId);
            if (detail.topicList != null && !detail.topicList.isEmpty()) {
                map.put("topic_id", "" + detail.topicList.get(0).topicId);
            }
            if (detail.board != null) {
                map.put("forum_id", "" + detail.board.boardId);
            }
            if (detail.getGameId() != 0) {
                map.put("game_id", "" + detail.getGameId());
            }
        }
        return map;
    }
}
