package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model;

import androidx.annotation.Keep;

/**
 * 会员信息; status 1 is a member with a rank, 0 one still to activate.
 */
@Keep
public class MemberShipDetail {
    public String levelIcon;
    public String jumpUrl;
    public Integer status;
}
