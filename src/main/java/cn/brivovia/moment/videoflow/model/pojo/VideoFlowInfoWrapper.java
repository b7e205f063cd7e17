package cn.brivovia.moment.videoflow.model.pojo;

import cn.brivovia.gamemanager.model.content.ContentDetail;

/**
 * A video of the video flow and how it got there ("firstload", "loadmore"...).
 */
public class VideoFlowInfoWrapper {
    public ContentDetail contentDetail;
    public String source;

    public VideoFlowInfoWrapper(ContentDetail contentDetail, String source) {
        this.contentDetail = contentDetail;
        this.source = source;
    }
}
