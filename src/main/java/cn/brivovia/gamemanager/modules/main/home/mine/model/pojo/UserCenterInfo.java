package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

import cn.brivovia.gamemanager.model.user.UserHonor;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 个人中心信息. Two infos are equal when they hold the same data.
 */
public class UserCenterInfo {
    public UserInfo userInfo;
    public UserLevelInfo userLevelInfo;
    public UserMemberInfo userMemberInfo;
    public UserPrivilegeInfo userPrivilegeInfo;
    public List<UserHonor> honorInfos;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserCenterInfo)) {
            return false;
        }
        return JSON.toJSONString(this).equals(JSON.toJSONString(o));
    }

    @Override
    public int hashCode() {
        return JSON.toJSONString(this).hashCode();
    }
}
