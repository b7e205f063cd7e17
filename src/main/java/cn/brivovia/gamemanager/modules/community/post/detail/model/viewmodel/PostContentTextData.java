package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import cn.brivovia.gamemanager.model.content.ContentDetail;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 帖子详情：一段正文. textIndex is its place among the text panels (the first one carries the
 * source and marks). messageSpan caches the parsed text.
 */
public class PostContentTextData extends AbsPostDetailPanelData {

    public int textIndex;
    public String text;
    public ContentDetail contentDetail;
    public boolean isShort;
    public boolean isClose;
    public boolean isDigest;
    public boolean isOffice;
    public boolean isActive;
    public String source;
    public String sourceUrl;
    public CharSequence messageSpan;
}
