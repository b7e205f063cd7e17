/*
 * Exposes the app's bundle API through the service binding annotation. Foreground state comes from
 * the activity status tracker, and the dynamic bundle feature names are a fixed list.
 */
package cn.brivovia.gamemanager;

import cn.brivovia.api.app.IAppBundleApi;

import app.annotation.ServiceBinding;
import app.lifecycle.ActivityStatusManager2;

@ServiceBinding(serviceInterface = IAppBundleApi.class)
public class AppBundleApiImpl implements IAppBundleApi {
    @Override
    public boolean isAppForeground() {
        return ActivityStatusManager2.getInstance().isAppForeground();
    }

    @Override
    public String[] getDynamicBundleFeatures() {
        // A new array is built on each call, so a caller that changes it does not affect later
        // calls.
        return new String[]{"taobaoplayer", "live", "communityhome", "beta"};
    }
}
