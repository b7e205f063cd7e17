/*
 * Turns the tab feature list from FeatureListManager's valid config into what the home screen
 * shows. buildTabItems yields HomeBottomTab.TabItem objects for the bottom bar, and
 * buildAppBarItems yields HomeAppBar entries from the same list in the same order. createTabFilter
 * returns a TabFilter for HomeBottomTab.updateTabsMatching, which copies per-tab display info from
 * a BottomTabInfo onto matching items so that only those tabs are redrawn.
 */
package cn.brivovia.gamemanager.modules.main.home.view;

import cn.brivovia.gamemanager.modules.main.home.model.pojo.BottomTabInfo;
import cn.brivovia.library.featurelist.pojo.FeatureConfig;
import cn.brivovia.library.featurelist.pojo.FeatureRegisterInfo;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.JsonUtil;

import app.feature.FeatureListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom Tab Factory to generate tab items.
 */
public class BottomTabFactory {

    /**
     * Generate bottom tab tab list.
     *
     * @return tab information list
     */
    public static List<HomeBottomTab.TabItem> buildTabItems() {
        // Features come in config order, which becomes the order of tabs in the bar and the index
        // HomeBottomTab uses for them.
        List<FeatureConfig> features = FeatureListManager.getValidConfig().getTabFeatureList();
        List<HomeBottomTab.TabItem> tabItems = new ArrayList<>(features.size());
        for (FeatureConfig fc : features) {
            FeatureRegisterInfo ri = fc.getRegisterInfo();
            // Without register info a feature has no tab id or name, so it is reported to the tech
            // log and left out; the result can then be shorter than the feature list.
            if (ri == null) {
                BizLogBuilder2.makeTech("exception_report").setArgs("k1", "genTabInfoList registerInfo null, featureId:" + fc.featureId).commit();
                continue;
            }
            // imageResId is 0 and imageUrl is empty, so createTabView hides the image icon unless
            // a non-empty selectIconUrl makes the TabItem build its own itemInfo.
            HomeBottomTab.TabItem tabItem = new HomeBottomTab.TabItem(
                    ri.getTabId(),
                    ri.getTabName(),
                    ri.getTabBackgroundResId(),
                    ri.getTabAnimResName(),
                    0,
                    "",
                    ri.getCustomTabIconUrl(),
                    ri.getCustomUnTabIconUrl());
            // The whole extra object is kept as a Bundle, and its "url" entry is also copied to
            // the item's url.
            if (ri.getExtra() != null) {
                tabItem.extra = JsonUtil.toBundle(ri.getExtra());
                tabItem.setUrl(ri.getExtra().getString("url"));
            }
            tabItem.guidLottieJson = ri.getGuidLottieJson();
            tabItems.add(tabItem);
        }
        return tabItems;
    }

    /**
     * Generate AppBar tab list.
     *
     * @return appbar list
     */
    public static List<HomeAppBar.HomeAppBarItemInfo> buildAppBarItems() {
        List<FeatureConfig> features = FeatureListManager.getValidConfig().getTabFeatureList();
        List<HomeAppBar.HomeAppBarItemInfo> tabInfos = new ArrayList<>();
        // Unlike buildTabItems this reads id and name straight from the FeatureConfig and skips no
        // entry, so the result has one item per feature.
        for (FeatureConfig fc : features) {
            tabInfos.add(new HomeAppBar.HomeAppBarItemInfo(fc.featureId, fc.getTabId(), fc.getTabName()));
        }
        return tabInfos;
    }

    /**
     * A null tabInfo gives a null filter, which updateTabsMatching treats as nothing to update.
     */
    public static HomeBottomTab.TabFilter createTabFilter(final BottomTabInfo tabInfo){
        if(tabInfo == null){
            return null;
        }
        return new HomeBottomTab.TabFilter() {
            @Override
            public boolean matches(HomeBottomTab.TabItem tabItem) {
                // Each known tabId reads one BottomTabInfo field, with forum reading
                // squareBottomTabItem; a non-null field is set on the item as a side effect and
                // true is returned, while a null field or unknown id returns false and leaves the
                // item as it was.
                switch (tabItem.tabId) {
                    case "home": {
                        if (tabInfo.homeBottomTabItem != null) {
                            tabItem.setItemInfo(tabInfo.homeBottomTabItem);
                            return true;
                        }
                    }
                    break;
                    case "forum": {
                        if (tabInfo.squareBottomTabItem != null) {
                            tabItem.setItemInfo(tabInfo.squareBottomTabItem);
                            return true;
                        }
                    }
                    break;
                    case "findGame": {
                        if (tabInfo.findGameBottomTabItem != null) {
                            tabItem.setItemInfo(tabInfo.findGameBottomTabItem);
                            return true;
                        }
                    }
                    break;
                    case "mine": {
                        if (tabInfo.mineBottomTabItem != null) {
                            tabItem.setItemInfo(tabInfo.mineBottomTabItem);
                            return true;
                        }
                    }
                    break;
                    case "live": {
                        if(tabInfo.liveHomeBottomTabItem != null){
                            tabItem.setItemInfo(tabInfo.liveHomeBottomTabItem);
                            return true;
                        }
                    }
                    break;
                }
                return false;
            }
        };
    }
}
