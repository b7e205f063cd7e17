package account.login3;

/**
 * 登录页面打开/失败/关闭事件
 */
public interface PageEventListener {
    // 页面打开
    void onPageOpened(LoginPageBuilder pageBuilder);
    // 页面加载失败
    void onPageFailed(LoginPageBuilder pageBuilder, int errcode, String errmsg);
    // 页面关闭
    void onPageClosed(LoginPageBuilder pageBuilder);
}
