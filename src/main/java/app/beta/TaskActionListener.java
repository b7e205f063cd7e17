package app.beta;

import game.betatask.BetaTaskInfo;
import game.betatask.BetaTaskItem;

/**
 * Receives user actions on beta task items and action selections.
 */
public interface TaskActionListener {

    /**
     * 内测动作监听
     * @param taskItem 内测项
     * @param actionInfo 动作信息
     */
    void onItemAction(BetaTaskItem taskItem, BetaTaskInfo actionInfo);

    /**
     * @param actionInfo 动作信息
     */
    void onSelected(BetaTaskInfo actionInfo);
}
