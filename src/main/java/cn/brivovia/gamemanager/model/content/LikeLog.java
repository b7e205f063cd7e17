package cn.brivovia.gamemanager.model.content;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.user.User;
import java.util.List;

/**
 * 点赞记录
 */
@Keep
public class LikeLog {
    public int totalCount;
    public List<User> likedUserList;
}
