package account.login3;

// 登录相关事件
public interface LoginListener {
    // 登录成功
    void onLoginSucceeded(LoginSession session);
    // 登录被取消了
    void onLoginCancelled(String account);
    // 登录失败了
    void onLoginFailed(String account, String type, int errCode);
}
