/*
 * A tab entry on the game detail page, filled from JSON, with predicates that classify the tab.
 * Some predicates match the display name or the stat code, and some match the numeric tabId.
 */
package cn.brivovia.gamemanager.modules.game.detail.model.pojo;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description : 游戏详情tab模型 <br>
 */
public class GameDetailTabInfo {
    /**
     * Stat codes, compared against the stat field.
     */
    public static final String TAB_STATE_DETAIL = "jj"; //简介
    public static final String TAB_STATE_CONTENT = "gl_hj"; //攻略
    public static final String TAB_STATE_COMMENT = "dp"; //点评
    public static final String TAB_STATE_OFFICIAL = "gfdt"; //官方动态
    public static final String TAB_STATE_DYNAMIC = "qz"; //动态属于游币圈
    public static final String TAB_STATE_STRATEGY = "gl"; //攻略
    public static final String TAB_STATE_LIVE = "live"; //直播

    /**
     * 简介、点评、直播 需要用名称判断
     */
    public String name;

    public int type; //2:webView
    public String cornerMarker; // 角标

    /**
     * 当type==2的时候，该字段有效
     */
    public String url;

    @JSONField(name = "tabSelected")
    public boolean tabSelected;
    public String stat;
    public String tabTag;
    public int tabId; // Tab业务id



    /**
     * True if either the name or the stat matches.
     */
    public boolean isLiveTab() {
        return TextUtils.equals("\u76f4\u64ad", name) || TextUtils.equals(TAB_STATE_LIVE, stat);
    }

    public boolean isGameCommentTab() {
        // Any one of three checks is enough: a fixed name, stat "pl", or tabId 7.
        return TextUtils.equals("\u70b9\u8bc4", name) || TextUtils.equals("pl", stat) || tabId == 7;
    }

    public boolean isGameDetailTab() {
        // True for tabId 1, the detail stat code, or either of two fixed names.
        return TextUtils.equals("\u9996\u9875", name) || TextUtils.equals("\u7b80\u4ecb", name) || TextUtils.equals(TAB_STATE_DETAIL, stat) || tabId == 1;
    }

    /**
     * This and the next two predicates check only tabId (5, 8, 9) and ignore name and stat.
     */
    public boolean isBoardTab() {
        return tabId == 5;
    }

    public boolean isOfficalChannelTab() {
        return tabId == 8;
    }

    public boolean isQuestionTab() {
        return tabId == 9;
    }



    public boolean isWebPageType() {
        return type == 2;
    }

    @Override
    public String toString() {
        // tabId is left out of this text.
        return "GameDetailTabInfo{" + "name='" + name + '\'' + ", type=" + type + ", cornerMarker='" + cornerMarker + '\'' + ", url='" + url + '\'' + ", tabSelected=" + tabSelected + ", stat='" + stat + '\'' + ", tabTag='" + tabTag + '\'' + '}';
    }
}
