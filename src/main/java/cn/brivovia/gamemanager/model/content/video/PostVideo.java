package cn.brivovia.gamemanager.model.content.video;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子里的视频
 */
@Keep
public class PostVideo {
    public String videoUrl;
    public String format;
    public String cover;
    public String title;
    public int width;
    public int height;
    public List<VideoHeader> headers;

    public Map<String, String> getPostVideoHeaders() {
        Map<String, String> map = new HashMap<>();
        if (headers != null) {
            for (VideoHeader header : headers) {
                map.put(header.key, header.value);
            }
        }
        return map;
    }
}
