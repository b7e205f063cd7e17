package cn.brivovia.gamemanager.model.community;

import androidx.annotation.Keep;

/**
 * 版块的活动横幅
 */
@Keep
public class ActiviyBanner {
    public String activityId;
    public String title;
    public String imgUrl;
    public String jumpUrl;
}
