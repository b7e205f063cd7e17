/*
 * Reports pull-up login progress through int codes for start, success and failure.
 */
package account.login3;

/**
 * 拉起登录状态监听
 */
public interface PullUpStateListener {
    int STATE_PULL_UP_LOGIN_START = 100;
    int STATE_PULL_UP_LOGIN_SUCCESS = 101;
    int STATE_PULL_UP_LOGIN_FAIL = 102;

    void onPullUpState(int state);
}
