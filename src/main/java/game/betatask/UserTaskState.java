package game.betatask;

/**
 * Numbered from 0, unlike BetaState's 1 to 4. The two ranges overlap, so their values must not be
 * mixed.
 */
public interface UserTaskState {

    // 初始状态，未执行
    int NO_START = 0;

    // 执行中...
    int EXECUTE = 1;
    // 执行完成
    int DONE = 2;

    // 审核中
    int REVIEW = 3;

    // 失资
    int DISQUALIFICATION = 4;
    // 任务过期
    int OVERDUE = 5;

    int SUB_TASK_FINISH = 6;
    // 人数已满
    int FULL = 7;
}
