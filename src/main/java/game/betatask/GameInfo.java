/*
 * Holds a game's id, name, icon and developer words plus advice, bug and comment URLs, as mapped
 * by fastjson. Its id is an int, while BetaInfo keeps gameId as a long.
 */
package game.betatask;

import com.alibaba.fastjson.annotation.JSONField;

public class GameInfo {

    @JSONField(name = "id")
    public int id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "iconUrl")
    public String iconUrl;
    // 开发商寄语
    @JSONField(name = "developerWords")
    public String developerWords;

    // 建议url
    @JSONField(name = "adviceUrl")
    public String adviceUrl;

    // bug url
    @JSONField(name = "bugUrl")
    public String bugUrl;

    // 评论url
    @JSONField(name = "commentUrl")
    public String commentUrl;

    @Override
    public String toString() {
        // Leaves the three URL fields out of the printed form.
        return "GameInfoBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", developerWords='" + developerWords + '\'' +
                '}';
    }
}
