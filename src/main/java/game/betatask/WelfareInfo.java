/*
 * Holds one welfare entry as mapped by fastjson; its ids and its start and end times are kept as
 * strings, not as parsed numbers or dates.
 */
package game.betatask;

import com.alibaba.fastjson.annotation.JSONField;

public class WelfareInfo {

    @JSONField(name = "welfareId")
    public String welfareId;

    @JSONField(name = "gameId")
    public String gameId;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "startTime")
    public String startTime;

    @JSONField(name = "endTime")
    public String endTime;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "code")
    public String code;
    
    @Override
    public String toString() {
        // Prints all seven fields, code included, with null ones shown as "null".
        return "WelfareInfo{" + "welfareId='" + welfareId + '\'' + ", gameId='" + gameId + '\'' +
                ", name='" + name + '\'' + ", startTime='" + startTime + '\'' + ", endTime='" +
                endTime + '\'' + ", type=" + type + ", code='" + code + '\'' + '}';
    }
}
