package cn.brivovia.gamemanager.business.common.livestreaming.model.activity;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 直播间的活动列表
 */
@Keep
public class GroupActivityInfo {
    public List<GroupActivityItem> list;

    public List<GroupActivityItem> getList() {
        return list;
    }
}
