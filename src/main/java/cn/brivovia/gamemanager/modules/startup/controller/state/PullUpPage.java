/*
 * Turns the "url" and "params" entries of a startup bundle into a navigation action and performs
 * it as a launch handler. needShow only reports whether parsing yields an action, and jumpTo
 * performs it. A message-center target whose class the application class loader cannot find yet is
 * retried after a delay instead. After a direct jump, the outcome is recorded on the UgAdGuide
 * singleton. jumpTo returns true only when the jump succeeded and no ad guide is needed, so the
 * launch flow otherwise moves on to the next handler.
 */
package cn.brivovia.gamemanager.modules.startup.controller.state;

import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.component.navigation.NavigationActionCallback;

import bundle.BundleUtils;
import app.prefs2.SdkEnvironment;
import log.Logger2;
import startup.LaunchHandler;
import app.threads2.TaskExecutors;

/**
 * 拉起页面
 */
public abstract class PullUpPage implements LaunchHandler {

    private Navigation.Action parseAction(Bundle bundle) {
        final String url = BundleUtils.getString(bundle, "url");
        final Bundle params = BundleUtils.getBundle(bundle, "params");
        return Navigation.Action.parse(url, params);
    }

    @Override
    public boolean jumpTo(Bundle startUpParams) {
        final Navigation.Action action = parseAction(startUpParams);
        // 消息中心页面的类尚未能加载时，延迟跳转
        if (PageRouterMapping.MESSAGE_CENTER.targetClassName.equals(action.targetClassName)) {
            try {
                // Passing false for initialize only checks that the class can be found, without
                // running its static initializers.
                Class.forName(PageRouterMapping.MESSAGE_CENTER.targetClassName, false, SdkEnvironment.getInstance().getApplication().getBaseContext().getClassLoader());
            } catch (ClassNotFoundException e) {
                Logger2.logError(e);
                // 延迟跳转
                TaskExecutors.postToMainDelayed(600L, new Runnable() {
                    @Override
                    public void run() {
                        action.jumpTo();
                    }
                });
                // The deferred path returns false without calling setHasPullUp, so UgAdGuide still
                // sees no pull-up.
                return false;
            }
        }

        boolean result = Navigation.jumpTo(action, new NavigationActionCallback() {
            @Override
            public void onSuccess(Navigation.Action action) {

            }

            @Override
            public void onFailure(String eventId, String error) {
                onJumpFailed(action, eventId, error);
            }
        });
        // 记录是否已拉起页面
        UgAdGuide.getInstance().setHasPullUp(result);
        // A successful jump still returns false when the guide page applies, letting UgAdGuide run
        // next.
        if (result && !UgAdGuide.getInstance().needUgAdGuide(startUpParams)) {
            // 不进行下一步
            return true;
        }
        return false;
    }

    /**
     * Called from the navigation failure callback with the original action.
     */
    public abstract void onJumpFailed(Navigation.Action action, String eventId, String error);

    /**
     * 是否存在可解析的拉起动作
     */
    @Override
    public boolean needShow(Bundle startUpParams) {
        return parseAction(startUpParams) != null;
    }
}
