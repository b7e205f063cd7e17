package browsing;

import cn.brivovia.gamemanager.business.common.app.browsingmodel.BrowsingModelHelper;

/**
 * The app's one browsing-mode helper (entering and leaving browsing mode, and its privacy step).
 */
public final class BrowsingModelManager {

    public static final BrowsingModelHelper browsingModelHelper = new BrowsingModelHelper();

    private BrowsingModelManager() {
    }

    public static BrowsingModelHelper getHelper() {
        return browsingModelHelper;
    }
}
