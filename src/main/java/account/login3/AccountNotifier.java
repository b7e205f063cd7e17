package account.login3;

/**
 * 账户事件通知
 */
public interface AccountNotifier {
    // 登录成功
    void notifyLogin(String account, boolean first, boolean remember);
    // 账号绑定
    void notifyBind(String account, boolean firstbind);
    // 登出
    void notifyLogout(String account, boolean completely);
    // 收到错误通知
    void notifyError(String msg);
    // 用户主动取消登录
    void notifyCancel(String activeStage);
}
