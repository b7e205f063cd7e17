package account.login.view;

import android.os.Bundle;
import android.view.View;

import cn.brivovia.accountsdk.app.fragment.model.BaseViewModel;
import cn.brivovia.accountsdk.core.model.LoginInfo;

/**
 * <p>Description: 登录视图接口</p>
 * @param <T> 视图对象的ViewModel类
 */
public interface LoginView<T extends BaseViewModel> {

    /**
     * 表明视图对象的激活状态
     */
    class Flag {
        /** 激活状态 */
        public boolean active;
    }

    /**
     * 设置视图激活标记
     */
    void setPageLauncher(Flag flag);

    /**
     * 绑定视图对应的数据层（ViewModel）对象
     * @param viewModel M层对象
     */
    void bindViewModel(T viewModel);

    /**
     * 设置登录流程接口，使得V层能够发出Login请求
     * @param loginFlow 登录流程接口
     */
    void setLoginFlow(LoginFlow loginFlow);

    /**
     * 应用启动视图所有的参数
     * @param arguments 参数包
     */
    void applyArguments(Bundle arguments);

    /**
     * 获取当前视图标题
     * @return 视图标题
     */
    String getLoginTitle();

    /**
     * 获取当前视图的View对象
     * @return 视图对象
     */
    View getLoginView();

    /**
     * 当视图解绑时，进行一些清理工作
     */
    void onViewDetached();

    /**
     * 当视图进入持续显示的状态，如返回前台
     */
    void onViewResume();

    /**
     * 当视图进入停止显示的状态，如进入后台
     */
    void onViewStop();

    /**
     * 登录结果回调，登录成功
     * @param info 登录成功信息
     */
    void onLoginSuccess(LoginInfo info);

    /**
     * 登录结果回调，登录失败
     * @param bizCode 失败业务码
     * @param message 失败信息
     */
    void onLoginFail(int bizCode, String message);
}
