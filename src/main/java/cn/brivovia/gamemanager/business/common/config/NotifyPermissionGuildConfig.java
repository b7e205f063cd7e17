/*
 * Holds two day intervals read from a remote JSON config, one for a dialog and one for tips, with
 * defaults of 15 and 3 days. parse fills an instance from the JSON. The static getters fetch the
 * instance RemoteConfig returns for KEY_CHANGE_PASSWORD_URL as this class and replace any
 * non-positive interval with its default.
 */
package cn.brivovia.gamemanager.business.common.config;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.config.IConfigParser;

import app.configs.RemoteConfig;

public class NotifyPermissionGuildConfig implements IConfigParser<NotifyPermissionGuildConfig> {
    public static final String KEY_DAY_DIALOG_TIMES = "day_dialog_times";
    public static final String KEY_DAY_TIPS_TIMES = "day_tips_times";
    public static final String KEY_CHANGE_PASSWORD_URL = "notify_permission_guild_config";
    public static final int DEFAULT_DAY_DIALOG_TIME = 15;//15天提示一次
    public static final int DEFAULT_DAY_TIPS_TIME = 3;//3天提示一次

    private int mDialogDays = DEFAULT_DAY_DIALOG_TIME;
    private int mTipsDays = DEFAULT_DAY_TIPS_TIME;

    @Override
    public NotifyPermissionGuildConfig parse(com.alibaba.fastjson.JSONObject jsonObject) {
        // A null object leaves both fields as they are, which on a new instance means the
        // defaults. An absent key resets its field to the default. With fastjson, a key that is
        // present but holds null reads as 0.
        if (jsonObject != null) {
            if (jsonObject.containsKey(KEY_DAY_DIALOG_TIMES)) {
                mDialogDays = jsonObject.getIntValue(KEY_DAY_DIALOG_TIMES);
            }else {
                mDialogDays = DEFAULT_DAY_DIALOG_TIME;
            }

            if (jsonObject.containsKey(KEY_DAY_TIPS_TIMES)) {
                mTipsDays = jsonObject.getIntValue(KEY_DAY_TIPS_TIMES);
            }else {
                mTipsDays = DEFAULT_DAY_TIPS_TIME;
            }
        }
        return this;
    }

    public static int getDialogTimes(){
        int dialogTime = RemoteConfig.getInstance().getValue(NotifyPermissionGuildConfig.KEY_CHANGE_PASSWORD_URL,
                NotifyPermissionGuildConfig.class).mDialogDays;
        // Zero or negative values fall back to the default, so a remote 0 or -2 gives 15 while 7
        // is returned unchanged; getTipsTimes applies the same rule with 3.
        return dialogTime <= 0 ? DEFAULT_DAY_DIALOG_TIME : dialogTime;
    }

    public static int getTipsTimes() {
        int tipsTime =
            RemoteConfig.getInstance().getValue(NotifyPermissionGuildConfig.KEY_CHANGE_PASSWORD_URL, NotifyPermissionGuildConfig.class).mTipsDays;
        return tipsTime <= 0 ? DEFAULT_DAY_TIPS_TIME : tipsTime;
    }
}
