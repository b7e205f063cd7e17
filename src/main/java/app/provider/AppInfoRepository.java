/*
 * Process-wide singleton that forwards app-info saves to the CardsDatabaseHelper service. The
 * holder class is loaded, and the instance created, on the first getInstance call.
 */
package app.provider;

import locator.ServiceLocator;

import cn.brivovia.gamemanager.business.common.provider.CardsDatabaseHelper;
import cn.brivovia.gamemanager.business.common.provider.pojo.NGAppInfo;

public class AppInfoRepository {

    public static class SingletonHolder {
        private static final AppInfoRepository INSTANCE = new AppInfoRepository();

        private SingletonHolder() {
        }

        public static AppInfoRepository getInstance() {
            return INSTANCE;
        }
    }

    public static AppInfoRepository getInstance() {
        return SingletonHolder.getInstance();
    }

    public void saveAppInfo(final NGAppInfo info) {
        // The helper is looked up from ServiceLocator on every call, not cached, so it must be
        // registered before this runs.
        ServiceLocator.getService(CardsDatabaseHelper.class).saveAppInfo(info);
    }

}
