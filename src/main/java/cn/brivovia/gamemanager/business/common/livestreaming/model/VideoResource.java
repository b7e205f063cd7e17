package cn.brivovia.gamemanager.business.common.livestreaming.model;

import androidx.annotation.Keep;

/**
 * 直播回放的一种清晰度
 */
@Keep
public class VideoResource {
    public String resolution;
    public String videoUrl;
    public String format;
}
