package cn.brivovia.gamemanager.model.user;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 活跃用户
 */
@Keep
public class ActiveUser {
    public long ucid;
    public String nickName;
    public String avatarUrl;
    public int likedCount;
    public int postedCount;
    public boolean followed;
    public List<UserHonor> honorList;
}
