package cn.brivovia.gamemanager.model.user.relationship;

import androidx.annotation.Keep;

/**
 * 关注数和粉丝数
 */
@Keep
public class UserRelationInfo {
    public int followCount;
    public int fansCount;
}
