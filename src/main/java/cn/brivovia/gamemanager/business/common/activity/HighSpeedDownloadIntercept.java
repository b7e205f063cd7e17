package cn.brivovia.gamemanager.business.common.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.component.navigation.NavigationActionCallback;

import app.prefs2.SdkEnvironment;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

/**
 * 跳高速下载页时, 改为打开它自己的 Activity(带上跳转参数)
 */
public class HighSpeedDownloadIntercept implements Navigation.Interceptor {

    private static final String HIGH_SPEED_ACTIVITY = "cn.brivovia.gamemanager.modules.highspeed.HighSpeedDownloadActivity";

    @Override
    public boolean intercept(Navigation.Interceptor.Chain chain, @Nullable NavigationActionCallback callback) {
        Navigation.Action action = chain.action();
        if (action != null && PageRouterMapping.HIGH_SPEED_DOWNLOAD.targetClassName.equals(action.targetClassName)) {
            Context context = SdkEnvironment.getInstance().getApplication();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), HIGH_SPEED_ACTIVITY));
            if (action.params != null) {
                intent.putExtras(action.params);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return chain.proceed(action, callback);
    }
}
