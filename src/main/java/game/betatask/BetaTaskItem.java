/*
 * Represents one beta event entry in a list, as mapped by fastjson, combining game and beta info,
 * the event's tasks, and server and expiry times.
 */
package game.betatask;

import adapter.BetaTaskGameItem;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BetaTaskItem implements BetaTaskGameItem {
    @JSONField(name = "countDownFinishRefresh")
    public boolean countDownFinishRefresh;

    @JSONField(name = "expirationTime")
    public long expirationTime;

    @JSONField(name = "exposed")
    public boolean exposed;

    @JSONField(name = "serverTime")
    public long serverTime;

    @JSONField(name = "gameInfo")
    public GameInfo gameInfo;

    @JSONField(name = "betaInfo")
    public BetaInfo betaInfo;

    @JSONField(name = "taskInfos")
    public List<BetaTaskInfo> tasks;

    /**
     * Has no JSONField name, unlike exposed, and starts false.
     */
    public boolean mExposed = false;

    @Override
    public Object getEntry() {
        return this;
    }

    @Override
    public int getItemType() {
        // Every item reports the same view type, 1, and serves itself as its entry.
        return 1;
    }

    public boolean isDone() {
        // These four checks compare betaInfo.state with BetaState, so betaInfo must be non-null.
        return betaInfo.state == BetaState.DONE;
    }

    public boolean isNoStart() {
        return betaInfo.state == BetaState.NO_START;
    }

    public boolean isDoing() {
        return betaInfo.state == BetaState.DOING;
    }

    public boolean isOverdue() {
        return betaInfo.state == BetaState.OVERDUE;
    }

    /**
     * 判断BetaTaskItem是否是同一个任务
     *
     * @param taskItem 另一个任务
     * @return 是否同一个任务
     */
    public boolean isSameTask(BetaTaskItem taskItem) {
        if (taskItem == null) {
            return false;
        }
        // Matches by beta id alone, so items for the same event with different tasks count as the
        // same; both items need a non-null betaInfo.
        return betaInfo.id == taskItem.betaInfo.id;
    }
}
