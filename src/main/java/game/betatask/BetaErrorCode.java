/*
 * Groups server error codes as string constants; FAIL_BIZ_TASK_OUT_OF_QUOTA and TASK_OUT_OF_QUOTA
 * share one value, so matching either matches both.
 */
package game.betatask;

public interface BetaErrorCode {
    //公测试玩不合法异常
    String BETA_INVALID = "4012100";

    String TASK_NO_QUALIFICATION = "4012114"; // 校验任务资格失败
    String FAIL_BIZ_TASK_OUT_OF_QUOTA = "4012111"; // 任务名额不足
    String FAIL_BIZ_WELFARE_CODE_SOLD_OUT = "4012203"; // 激活码不足
    String BETA_TASK_PRE_NOT_COMPLETED = "4012106"; // 任务前置未完成

    String TASK_OUT_OF_QUOTA = "4012111"; // 任务名额不足
}
