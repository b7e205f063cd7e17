package cn.brivovia.gamemanager.modules.notification.recall;

import android.text.TextUtils;

import cn.brivovia.gamemanager.modules.notification.recall.pojo.RecallDayInfo;

import com.alibaba.fastjson.JSON;

import log.Logger2;

import java.util.List;

/**
 * 沉默用户召回配置 (remote config "recall_silent_user"): one strategy per number of days the user
 * has not started the app.
 */
public class RecallSilentUserConfig {

    public List<RecallDayInfo> list;

    /**
     * Null for an empty or broken config.
     */
    public static RecallSilentUserConfig parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, RecallSilentUserConfig.class);
        } catch (Exception e) {
            Logger2.error(e);
            return null;
        }
    }

    /**
     * The strategy of the largest day that has been reached, null when none has.
     */
    public RecallDayInfo getBestRecallDayInfoStrategy(int days) {
        RecallDayInfo best = null;
        if (list != null) {
            for (RecallDayInfo info : list) {
                if (info != null && info.day <= days && (best == null || info.day > best.day)) {
                    best = info;
                }
            }
        }
        return best;
    }
}
