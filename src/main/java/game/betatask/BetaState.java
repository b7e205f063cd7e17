package game.betatask;

/**
 * Values compared against BetaInfo.state by BetaTaskItem's isDone/isNoStart/isDoing/isOverdue.
 */
public interface BetaState {

    //未开始
    int NO_START = 1;
    //进行中
    int DOING = 2;
    //超时
    int OVERDUE = 3;
    //完成
    int DONE = 4;
}
