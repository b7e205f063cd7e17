/*
 * Builds untyped key-to-value maps for log records: one from algorithm experiment parameters, and
 * one describing a live-room card with fixed card, content and item type labels. Most card values
 * go through String.valueOf, so numbers and null fields become text.
 */
package app.livelog;

import cn.brivovia.gamemanager.model.common.AlgorithmParams;

import com.brivovia.cs.interact.open.platform.live.dto.LiveDTO;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * 算法参数日志构造器
 */
public class AlgorithmLogArgs {
    /**
     * 构造算法参数日志
     * @param params 算法参数实体类
     * @return 参数Map
     */
    public static Map buildAlgorithmArgs(AlgorithmParams params){
        Map map = new HashMap(2);
        // Values are stored exactly as the getters return them, with no conversion to strings.
        map.put("experiment_id",params.getExperimentId());
        map.put("abtest_id",params.getAbtestId());
        map.put("show_id",params.getShowId());
        map.put("sceneId",params.getSceneId());
        return map;
    }

    /**
     * 构造直播卡片日志参数
     * @param item 直播卡片实体
     * @return 参数map
     */
    public static Map buildLiveRoomArgs(LiveRoomDTO item) {
        Map map = new HashMap(12);
        map.put("card_name", "live_card");
        map.put("game_id", String.valueOf(item.gameId));
        map.put("c_id", item.contentId);
        map.put("c_type", "live");
        map.put("item_type", "live");
        map.put("position", String.valueOf(item.position));
        map.put("status", String.valueOf(item.getStatLiveStatus()));
        map.put("live_room_id", String.valueOf(item.id));
        LiveDTO info = item.info;
        // The cast gives the ternary the type Object, so String.valueOf(Object) handles both
        // branches: a missing info gives "" and otherwise the id's text.
        map.put("live_id", String.valueOf(info == null ? "" : (Object) info.id));
        map.put("k1", item.getLiveStatusString());
        // An official room logs "1" and any other room logs "2".
        map.put("k10", String.valueOf(item.isOfficialLiveRoom() ? 1 : 2));
        map.put("is_fixed", String.valueOf(item.positionType));
        return map;
    }

}
