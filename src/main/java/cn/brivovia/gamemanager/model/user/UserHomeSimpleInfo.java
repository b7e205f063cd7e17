package cn.brivovia.gamemanager.model.user;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserLevelInfo;

/**
 * 个人主页的简要信息
 */
@Keep
public class UserHomeSimpleInfo {
    public User user;
    public UserLevelInfo levelInfo;
}
