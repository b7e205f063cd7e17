package cn.brivovia.gamemanager.business.common.stat;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.component.navigation.NavigationActionCallback;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.stat.BizLogBuilder2;

/**
 * 打开浏览器页时打一个点, 带上 url; 跳转照常进行
 */
public class WebViewIntercept implements Navigation.Interceptor {

    @Override
    public boolean intercept(Navigation.Interceptor.Chain chain, @Nullable NavigationActionCallback callback) {
        Navigation.Action action = chain.action();
        if (action != null && PageRouterMapping.BROWSER.targetClassName.equals(action.targetClassName)) {
            Bundle params = action.params;
            String url = params != null ? params.getString("url") : null;
            BizLogBuilder2.makeTech("webview_open").setArgs("url", url).commit();
        }
        return chain.proceed(action, callback);
    }
}
