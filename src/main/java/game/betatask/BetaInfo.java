/*
 * Holds one beta event as mapped by fastjson from the JSON keys named in each annotation, with
 * planned and actual start and end times, a state and a template type.
 */
package game.betatask;

import com.alibaba.fastjson.annotation.JSONField;

public class BetaInfo {
    //公测主键id
    @JSONField(name = "id")
    public long id;
    //公测模板类型, 2: 云游戏
    @JSONField(name = "templateType")
    public int templateType;
    //模板类型对应的标题栏描述
    @JSONField(name = "betaTypeText")
    public String betaTypeText;
    //公测活动名称
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "userLimitText")
    public int userLimitText;
    //	公测计划时间
    @JSONField(name = "startTime")
    public long startTime;
    // 公测结束计划时间
    @JSONField(name = "endTime")
    public long endTime;
    //	公测实际时间
    @JSONField(name = "realStartTime")
    public long realStartTime;
    //	公测结束实际时间
    @JSONField(name = "realEndTime")
    public long realEndTime;
    //	公测状态id
    @JSONField(name = "state")
    public int state;
    //公测简介
    @JSONField(name = "description")
    public String description;
    // 公测适配信息
    @JSONField(name = "adapter")
    public String adapter;

    @JSONField(name = "gameId")
    public long gameId;

    /**
     * True only for templateType 2, the cloud game type noted on that field; any other value,
     * including 0 when the key is absent, gives false.
     */
    public boolean isCloudGame() {
        return templateType == 2;
    }
}
