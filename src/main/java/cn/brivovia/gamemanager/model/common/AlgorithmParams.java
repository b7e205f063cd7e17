package cn.brivovia.gamemanager.model.common;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 推荐算法的打点参数
 */
@Keep
public class AlgorithmParams {
    public String sceneId;
    public String slotId;
    public String experimentId;
    public String abtestId;
    public String showId;
    public String positionType;
    public String solutionId;

    public String getSceneId() {
        return sceneId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getExperimentId() {
        return experimentId;
    }

    public String getAbtestId() {
        return abtestId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    /**
     * 新的一次曝光
     */
    public void refreshShowId() {
        showId = UUID.randomUUID().toString();
    }

    public void updateShowId() {
        refreshShowId();
    }

    public Map<String, String> getStatParams() {
        Map<String, String> map = new HashMap<>();
        map.put("sceneId", sceneId);
        map.put("k5", slotId);
        map.put("experiment_id", experimentId);
        map.put("abtest_id", abtestId);
        map.put("show_id", showId);
        map.put("is_fixed", positionType);
        return map;
    }

    /**
     * A copy; an empty one for null, as the callers go on to use it.
     */
    public static AlgorithmParams safeClone(AlgorithmParams params) {
        AlgorithmParams copy = new AlgorithmParams();
        if (params == null) {
            return copy;
        }
        copy.sceneId = params.sceneId;
        copy.slotId = params.slotId;
        copy.experimentId = params.experimentId;
        copy.abtestId = params.abtestId;
        copy.showId = params.showId;
        copy.positionType = params.positionType;
        copy.solutionId = params.solutionId;
        return copy;
    }
}
