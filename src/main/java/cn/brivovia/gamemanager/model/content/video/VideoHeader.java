package cn.brivovia.gamemanager.model.content.video;

import androidx.annotation.Keep;

/**
 * 视频请求头
 */
@Keep
public class VideoHeader {
    public String key;
    public String value;
}
