package account.login3;

// 登出事件
public interface LogoutListener {
    // 登出成功
    void onLogoutSuccess();
    // 登出失败
    void onLogoutFailed(String errorMessage,int errorCode);
}
