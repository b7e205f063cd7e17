package cn.brivovia.gamemanager.model.content.post;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.Image;
import cn.brivovia.gamemanager.model.content.video.PostVideo;
import java.util.List;

/**
 * 帖子正文
 */
@Keep
public class PostDetail {
    /** 1: 短帖 */
    public int postType;
    public String summary;
    public String coverImgUrl;
    public List<PostUnit> message;
    public boolean messageReplaced;
    public List<Image> imageList;
    public PostVideo video;
    public Vote vote;

    public boolean isShort() {
        return postType == 1;
    }

    public String getPostFirstText() {
        if (message != null) {
            for (PostUnit unit : message) {
                if ("text".equals(unit.type) && unit.getText() != null && unit.getText().length() > 0) {
                    return unit.getText();
                }
            }
        }
        return summary;
    }

    public String getPostFirstImageUrl() {
        if (imageList != null && !imageList.isEmpty() && imageList.get(0) != null) {
            return imageList.get(0).url;
        }
        if (message != null) {
            for (PostUnit unit : message) {
                if ("pic".equals(unit.type) && unit.getImgUrl() != null) {
                    return unit.getImgUrl();
                }
            }
        }
        return null;
    }

    public String getImageUrl() {
        return coverImgUrl != null && coverImgUrl.length() > 0 ? coverImgUrl : getPostFirstImageUrl();
    }
}
