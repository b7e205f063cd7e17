package cn.brivovia.gamemanager.model.content.video;

import androidx.annotation.Keep;

import java.util.Objects;

/**
 * 视频的一种清晰度
 */
@Keep
public class VideoResource {
    public String videoUrl;
    /** super, high, normal */
    public String resolution;
    public String format;
    public int width;
    public int height;
    public long fileSize;

    public boolean isHorizontalVideo() {
        return width >= height;
    }

    /** 同一个视频资源: 地址相同 */
    @Override
    public boolean equals(Object o) {
        return o instanceof VideoResource && Objects.equals(videoUrl, ((VideoResource) o).videoUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(videoUrl);
    }
}
