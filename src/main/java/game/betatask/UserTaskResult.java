/*
 * Holds two flags, result and last, and the user's BetaTaskDetail, as mapped by fastjson.
 */
package game.betatask;

import com.alibaba.fastjson.annotation.JSONField;

public class UserTaskResult {

    @JSONField(name = "last")
    public boolean last;

    @JSONField(name = "result")
    public boolean result;

    @JSONField(name = "userData")
    public BetaTaskDetail userData;
}
