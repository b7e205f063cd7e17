package cn.brivovia.gamemanager.model.content.video;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 动态的视频
 */
@Keep
public class Video {
    public String cover;
    public String webpCover;
    public String gifCover;
    public List<VideoResource> videoResourceList;

    /**
     * 第一个不空的封面: webp, gif, 静态封面
     */
    public String getCoverUrl() {
        if (webpCover != null && webpCover.length() > 0) return webpCover;
        if (gifCover != null && gifCover.length() > 0) return gifCover;
        return cover;
    }

    public String getStaticCoverUrl() {
        return cover;
    }

    /**
     * 清晰度依次取 high, normal, super, 否则第一个
     */
    public VideoResource getSuitableVideoResource() {
        if (videoResourceList == null || videoResourceList.isEmpty()) {
            return null;
        }
        for (String resolution : new String[]{"high", "normal", "super"}) {
            for (VideoResource resource : videoResourceList) {
                if (resource != null && resolution.equals(resource.resolution)) {
                    return resource;
                }
            }
        }
        return videoResourceList.get(0);
    }

    public String getSuitableVideoUrl() {
        VideoResource resource = getSuitableVideoResource();
        return resource != null ? resource.videoUrl : null;
    }
}
