package cn.brivovia.gamemanager.model.content.video;

import androidx.annotation.Keep;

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
}
