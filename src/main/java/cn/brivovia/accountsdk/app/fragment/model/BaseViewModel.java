/*
 * Forwards Android lifecycle events, which arrive through GenericLifecycleObserver, to overridable
 * hooks that do nothing by default. It also posts login results to business callbacks on the UI
 * task mode through TaskDispatcher. Subclasses override only the hooks they need. onStateChanged
 * is final, so the mapping from event to hook cannot change.
 */
package cn.brivovia.accountsdk.app.fragment.model;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import cn.brivovia.accountsdk.base.taskpool.TaskMode;
import cn.brivovia.accountsdk.core.model.LoginInfo;
import cn.brivovia.unifiedaccount.core.model.LoginType;

import app.executor.TaskDispatcher;

import app.login4.LoginCallback2;

/**
 * ViewModel基类，把生命周期事件分发到各个回调
 *
 */
public class BaseViewModel extends ViewModel implements GenericLifecycleObserver {

    /**
     * 通知登录失败
     *
     * @param callback  业务回调
     * @param loginType 登录类型
     * @param errCode   错误码
     * @param errorMsg  错误信息
     */
    public final void notifyLoginFail(final LoginCallback2 callback, final LoginType loginType, final int errCode, final String errorMsg) {
        // The callback runs later on the UI mode, so the caller's thread returns at once. The
        // login type is passed as its typeName string, and the message comes before the error
        // code.
        TaskDispatcher.execute(TaskMode.UI, new Runnable() {
            @Override
            public void run() {
                callback.onLoginFailed(loginType.typeName(), errorMsg, errCode);
            }
        });
    }

    /**
     * 通知登录成功
     *
     * @param callback  业务回调
     * @param loginInfo 登录信息
     */
    public final void notifyLoginSuccess(final LoginCallback2 callback, final LoginInfo loginInfo) {
        // As on the failure path, the success callback is queued on the UI mode instead of running
        // on the caller's thread.
        TaskDispatcher.execute(TaskMode.UI, new Runnable() {
            @Override
            public void run() {
                callback.onLoginSuccess(loginInfo);
            }
        });
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // ON_START and ON_ANY have no case and are ignored, so a subclass cannot react to them
        // through these hooks.
        switch (event) {
            case ON_CREATE:
                onLifecycleCreate();
                break;
            case ON_DESTROY:
                onLifecycleDestroy();
                break;
            case ON_PAUSE:
                onLifecyclePause();
                break;
            case ON_RESUME:
                onLifecycleResume();
                break;
            case ON_STOP:
                onLifecycleStop();
                break;
        }
    }

    /**
     * ON_CREATE 时的回调
     */
    public void onLifecycleCreate() {
    }

    /**
     * ON_DESTROY 时的回调
     */
    public void onLifecycleDestroy() {
    }

    /**
     * ON_PAUSE 时的回调
     */
    public void onLifecyclePause() {
    }

    /**
     * ON_RESUME 时的回调
     */
    public void onLifecycleResume() {
    }

    /**
     * ON_STOP 时的回调
     */
    public void onLifecycleStop() {
    }
}
