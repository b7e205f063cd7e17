/*
 * Holds a video address taken from HTML content; hasVideo is true only when videoUrl is neither
 * null nor empty.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import android.text.TextUtils;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * HTML视频内容
 */
public class PostContentHtmlVideoData extends AbsPostDetailPanelData {

    public String videoUrl;

    public String getVideoUrl(){
        return videoUrl;
    }

    public boolean hasVideo() {
        return !TextUtils.isEmpty(getVideoUrl());
    }
}
