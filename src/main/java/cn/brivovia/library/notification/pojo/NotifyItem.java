package cn.brivovia.library.notification.pojo;

import java.util.HashMap;

/**
 * A notification of the app about a game (install, upgrade...): texts, icon, the addresses of its
 * button and body, where it stands among the others, and how long it shows (seconds).
 */
public class NotifyItem {
    public String id;
    public int type;
    public int gameId;
    public int position;
    public String title;
    public String summary;
    public String iconUrl;
    public String actionText;
    public String actionUrl;
    public String bgActionUrl;
    public String startTime;
    public int displayDuration;
    /** Statistics name of the kind of notification. */
    public String stat;

    public HashMap<String, String> buildStatMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("msg_id", id);
        map.put("msg_type", String.valueOf(type));
        map.put("game_id", String.valueOf(gameId));
        map.put("position", String.valueOf(position));
        if (stat != null) {
            map.put("stat", stat);
        }
        return map;
    }
}
