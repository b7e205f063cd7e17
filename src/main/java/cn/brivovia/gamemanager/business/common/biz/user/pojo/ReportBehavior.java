package cn.brivovia.gamemanager.business.common.biz.user.pojo;

import androidx.annotation.Keep;

/**
 * 上报用户行为的结果
 */
@Keep
public class ReportBehavior {
    public boolean result;
}
