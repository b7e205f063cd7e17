package cn.brivovia.gamemanager.model.content.live;

import androidx.annotation.Keep;

/**
 * 直播回放
 */
@Keep
public class LivePlayBack {
    public String contentId;
    public String title;
    public String videoUrl;
}
