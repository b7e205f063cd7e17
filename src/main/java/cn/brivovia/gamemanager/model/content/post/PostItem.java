package cn.brivovia.gamemanager.model.content.post;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.content.video.VideoHeader;
import java.util.List;

/**
 * 帖子一段的内容: 文字, 图片, 视频或游戏
 */
@Keep
public class PostItem {
    public String text;
    public String url;
    public int width;
    public int height;
    public long size;
    public String format;
    public String videoUrl;
    public String posterUrl;
    public List<VideoHeader> headers;
    public int gameId;
}
