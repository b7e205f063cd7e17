package cn.brivovia.moment.videodetail.model.pojo;

import cn.brivovia.gamemanager.model.content.ContentDetail;

import java.util.HashMap;

/**
 * The author block of a video: the content, the interaction bar's state under it, and whether a
 * guide was already shown on it.
 */
public class VideoAuthInfoVO {

    public ContentDetail mContentDetail;

    public VideoInteractiveVO mVideoInteractiveVO;

    public boolean mHasAlreadyShowGuide;

    public VideoAuthInfoVO(ContentDetail contentDetail) {
        mContentDetail = contentDetail;
        mVideoInteractiveVO = new VideoInteractiveVO(contentDetail);
    }

    public HashMap<Object, Object> buildStatMap() {
        return VideoInteractiveVO.buildStatMap(mContentDetail);
    }
}
