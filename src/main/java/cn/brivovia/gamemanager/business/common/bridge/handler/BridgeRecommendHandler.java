/*
 * Answers the web page's synchronous getRecommendSwitch query with the personal recommendation
 * switch from RecommendPersonalConfig, and passes every other action to the base handler.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import androidx.annotation.NonNull;

import bridge.BridgeHost;

import cn.brivovia.library.network.anet.config.RecommendPersonalConfig;

import com.alibaba.fastjson.JSONObject;

/**
 * 推荐管理相关
 */
@BridgeHandler.BridgeMethod({
        BridgeRecommendHandler.METHOD_GET_RECOMMEND_SWITCH
})
public class BridgeRecommendHandler extends BaseBridgeHandler2 {
    public static final String METHOD_GET_RECOMMEND_SWITCH = "getRecommendSwitch";

    @Override
    public Object handleSync(@NonNull BridgeHost host, String action, JSONObject params) {
        if (METHOD_GET_RECOMMEND_SWITCH.equals(action)) {
            // The value is read from the config object on each call.
            return RecommendPersonalConfig.getConfig().getRecommendPersonalSwitch();
        }

        return super.handleSync(host, action, params);
    }

}
