package cn.brivovia.gamemanager.model.content.post;

import androidx.annotation.Keep;

/**
 * 帖子内容的一段(文字, 图片, 视频, 游戏)
 */
@Keep
public class PostUnit {
    /** text, pic, video, game */
    public String type;
    public PostItem data;

    public String getText() {
        return data != null ? data.text : null;
    }

    public String getImgUrl() {
        return data != null ? data.url : null;
    }

    public int getImgWidth() {
        return data != null ? data.width : 0;
    }

    public int getImgHeight() {
        return data != null ? data.height : 0;
    }
}
