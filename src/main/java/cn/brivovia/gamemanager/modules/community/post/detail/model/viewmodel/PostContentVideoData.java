/*
 * Panel data wrapping a PostVideo, exposing its cover, address, format and request headers.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import android.text.TextUtils;

import cn.brivovia.gamemanager.model.content.video.PostVideo;
import cn.brivovia.gamemanager.model.content.video.VideoHeader;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

import java.util.HashMap;
import java.util.Map;

/**
 * 帖子详情：视频数据
 */
public class PostContentVideoData extends AbsPostDetailPanelData {

    public PostVideo video;

    public String getCoverUrl() {
        return video.cover;
    }

    public String getVideoUrl() {
        return video.videoUrl;
    }

    /**
     * False when video is null or its address is empty; it checks video before reading the
     * address.
     */
    public boolean hasVideo() {
        return video != null && !TextUtils.isEmpty(getVideoUrl());
    }

    public String getVideoFormat(){
        return video != null ? video.format : null;
    }

    /**
     * Always returns a new map, empty when there is no video or no headers. If two headers share a
     * key, the later one wins.
     */
    public Map<String, String> getVideoHttpHeader(){
        Map<String, String> headers = new HashMap<>();
        if (video != null && video.headers != null && !video.headers.isEmpty()) {
            for (int i = 0; i < video.headers.size(); i++) {
                VideoHeader header = video.headers.get(i);
                headers.put(header.key, header.value);
            }
        }

        return headers;
    }
}
