/*
 * Keeps one process-wide model that decides which home bottom tab shows a red point. At
 * construction it maps tab positions to tab ids from the valid config's tab list and registers for
 * two notifications: one stores the red points already shown, the other offers new candidates. A
 * candidate must have an id containing the prefix, map to a configured tab, not be already shown
 * and have showFlag 1; among those, the highest weight wins. The winner is stamped with its
 * position and tab id and published through LiveData, and selecting that tab fires the selector
 * and a notification and clears it. Bottom tab info is relayed into a second LiveData.
 */
package cn.brivovia.gamemanager.modules.main.home.model;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.feature.FeatureListManager;
import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.modules.main.home.index.model.pojo.TabRedPointInfo;
import cn.brivovia.gamemanager.modules.main.home.model.pojo.BottomTabInfo;
import cn.brivovia.library.featurelist.pojo.FeatureConfig;
import cn.brivovia.library.featurelist.pojo.FeatureRegisterInfo;
import cn.brivovia.library.stat.BizLogBuilder2;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements INotify so the framework environment can deliver the two registered red-point
 * notifications to onNotify.
 */
public class HomeRedPointModel implements INotify {

  public interface HomeTabListener {

    void onBottomTabInfoChanged(BottomTabInfo bottomTabInfo);

    void onTabRedPointChanged(TabRedPointInfo tabRedPointInfo);
  }

  /**
   * Single callback set through registerHomeRedPointSelector and called with the pending red point
   * when its tab is selected.
   */
  public interface RedPointSelector {

    void onSelect(TabRedPointInfo tabRedPointInfo);
  }

  /**
   * A candidate passes if its uniqueTabId contains this substring anywhere, not only at the start.
   */
  private static final String HOME_RED_POINT_PREFIX = "home_rp";
  /**
   * Receives the winning red point after showPosition and showTabName are filled; setValue must be
   * called on the main thread.
   */
  public final MutableLiveData<TabRedPointInfo> mTabRedPointInfoLiveData = new MutableLiveData<>();
  public final MutableLiveData<BottomTabInfo> mBottomTabInfoLiveData = new MutableLiveData<>();
  /**
   * Maps tab position to tab id; positions whose register info is null get no entry, so keys can
   * have gaps and keyAt(i) need not equal i.
   */
  private SparseArray<String> mHomeTabIndexMap;
  private RedPointSelector mRedPointSelector;
  /**
   * Pending red point from the latest update; cleared once its tab is selected.
   */
  private TabRedPointInfo mTabRedPointInfo;
  /**
   * Red points already shown; compared with contains, so TabRedPointInfo equality decides what
   * counts as shown.
   */
  private List<TabRedPointInfo> mShowTabRedPointInfos;

  public static HomeRedPointModel get() {
    return InstanceHolder.getInstance();
  }

  /**
   * Runs once from InstanceHolder's static initializer, so the map reflects the config that is
   * valid at first access.
   */
  private HomeRedPointModel() {
    mHomeTabIndexMap = new SparseArray<>(4);
    // get and init the tab index map;
    initTabIndexMap();

    // Both notifications are delivered to this instance's onNotify.
    FrameworkManager.getInstance().getEnvironment()
      .registerNotification("sync_home_tab_red_point_history", this);

    FrameworkManager.getInstance().getEnvironment()
      .registerNotification("update_home_tab_red_point_history", this);
  }

  /**
   * pos is a tab index, looked up as a key.
   */
  public String getTabIdByIndex(int pos) {
    // Returns null for a position with no entry, including one skipped for missing register info.
    return mHomeTabIndexMap.get(pos);
  }

  /**
   * The map is not cleared first, so a repeat call overwrites matching positions but keeps entries
   * the new list no longer covers or skips.
   */
  public void initTabIndexMap() {
    for (int i = 0, length = FeatureListManager.getValidConfig().getTabFeatureList().size(); i < length; ++i) {
      FeatureRegisterInfo registerInfo = ((FeatureConfig) FeatureListManager.getValidConfig().getTabFeatureList().get(i)).getRegisterInfo();
      if (registerInfo == null) {
          // Logs the feature id and leaves this position without an entry.
          BizLogBuilder2.makeTech("exception_report").setArgs("k1", "initTabIndexMap registerInfo null, featureId:" + ((FeatureConfig) FeatureListManager.getValidConfig().getTabFeatureList().get(i)).featureId).commit();
          continue;
      }
      mHomeTabIndexMap.put(i, registerInfo.getTabId());
    }
  }

  /**
   * Returns the internal slot (0 to size-1), not the tab position; for map {0:a, 2:c}, id c gives
   * slot 1, and keyAt(1) is 2.
   */
  private int indexOfTabMap(String uniqueTabId) {
    for (int i = 0, size = mHomeTabIndexMap.size(); i < size; i++) {
      if (TextUtils.equals(mHomeTabIndexMap.valueAt(i), uniqueTabId)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void onNotify(Notification2 notification) {
    // A bundle without the list key leaves all state unchanged.
    if ("sync_home_tab_red_point_history".equals(notification.name)) {
      if (notification.bundle.containsKey("key_tab_red_point_list")) {
        List<TabRedPointInfo> tabRedPointInfos = notification.bundle.getParcelableArrayList("key_tab_red_point_list");
        setHomeTabRedPointHistory(tabRedPointInfos);
      }
    } else if ("update_home_tab_red_point_history".equals(notification.name)) {
      if (notification.bundle.containsKey("key_tab_red_point_list")) {
        List<TabRedPointInfo> tabRedPointInfos = notification.bundle.getParcelableArrayList("key_tab_red_point_list");
        updateHomeTabRedPointInfo(tabRedPointInfos);
      }
    }
  }

  /**
   * Stores the given list reference; null means no red point counts as already shown.
   */
  public void setHomeTabRedPointHistory(List<TabRedPointInfo> tabRedPointInfos){
    this.mShowTabRedPointInfos = tabRedPointInfos;
  }

  public void registerHomeRedPointSelector(RedPointSelector redPointSelector) {
    mRedPointSelector = redPointSelector;
  }

  public void updateHomeBottomTabInfo(BottomTabInfo bottomTabInfo) {
    mBottomTabInfoLiveData.setValue(bottomTabInfo);
  }

  /**
   * An unmapped position yields null, which never equals the non-empty pending id.
   */
  public boolean shouldShowRedPoint(int pos) {
    return mTabRedPointInfo != null
      && !TextUtils.isEmpty(mTabRedPointInfo.uniqueTabId)
      && TextUtils.equals(mHomeTabIndexMap.get(pos), mTabRedPointInfo.uniqueTabId);
  }

  /**
   * Callback first, then the notification carrying the red point, then clearing, so selecting the
   * same tab again does nothing until the next update.
   */
  public void selectHomeTabReaPoint(int index) {
    if (shouldShowRedPoint(index)) {
      if (mTabRedPointInfo != null) {
        if (mRedPointSelector != null) {
          mRedPointSelector.onSelect(mTabRedPointInfo);
        }
        FrameworkManager.getInstance().getEnvironment().sendNotification(
          Notification2.create("on_home_red_point_selected",
            new BundleBuilder2().put("key_tab_red_point", mTabRedPointInfo).build()));
        mTabRedPointInfo = null;
      }
    }
  }

  /**
   * False when no history has been synced.
   */
  private boolean isTabRedPointHasShow(TabRedPointInfo tabRedPointInfo){
    return mShowTabRedPointInfos != null && mShowTabRedPointInfos.contains(tabRedPointInfo);
  }

  /**
   * Returns the eligible entry with the greatest weight, or null; strict < keeps the earlier entry
   * on ties, so weights 3, 5, 5 pick the first 5.
   */
  private TabRedPointInfo filterHomeTabRedPointInfo(List<TabRedPointInfo> tabs) {
    TabRedPointInfo hit = null;
    for (int i = 0, size = tabs.size(); i < size; i++) {
      TabRedPointInfo tabRedPointInfo = tabs.get(i);
      if (indexOfTabMap(tabRedPointInfo.uniqueTabId) != -1
        // 已经展示过了气泡不重复展示
        && !isTabRedPointHasShow(tabRedPointInfo)
        && tabRedPointInfo.showFlag == 1) {
        if (hit == null || hit.weight < tabRedPointInfo.weight) {
          hit = tabRedPointInfo;
        }
      }
    }
    return hit;
  }

  /**
   * If the prefix filter leaves nothing or the map is empty, the previous pending red point stays;
   * otherwise it is replaced, even by null.
   */
  public void updateHomeTabRedPointInfo(List<TabRedPointInfo> tabRedPointInfos) {
    List<TabRedPointInfo> visibleTabRedPointInfos = new ArrayList<>(4);
    for (int i = 0, size = tabRedPointInfos.size(); i < size; i++) {
      TabRedPointInfo tabRedPointInfo = tabRedPointInfos.get(i);
      if (!TextUtils.isEmpty(tabRedPointInfo.uniqueTabId)
        && tabRedPointInfo.uniqueTabId.contains(HOME_RED_POINT_PREFIX)) {
        visibleTabRedPointInfos.add(tabRedPointInfo);
      }
    }
    if (!visibleTabRedPointInfos.isEmpty() && mHomeTabIndexMap.size() > 0) {
        mTabRedPointInfo = filterHomeTabRedPointInfo(visibleTabRedPointInfos);
        if (mTabRedPointInfo != null) {
          // The winner already passed indexOfTabMap in the filter; keyAt turns its slot into the
          // tab position.
          int realIndex = indexOfTabMap(mTabRedPointInfo.uniqueTabId);
          if (realIndex > -1) {
            mTabRedPointInfo.showPosition = mHomeTabIndexMap.keyAt(realIndex);
            mTabRedPointInfo.showTabName = mHomeTabIndexMap.valueAt(realIndex);
            // Publishes the same object held as pending, so observers see the stamped fields.
            mTabRedPointInfoLiveData.setValue(mTabRedPointInfo);
          }
        }
    }
  }

  /**
   * The JVM runs the static initializer once, on first use of the class, so get() builds the model
   * lazily and only once across threads.
   */
  public static final class InstanceHolder {

    private static HomeRedPointModel instance;

    static {
      instance = new HomeRedPointModel();
    }

    public static HomeRedPointModel getInstance() {
      return instance;
    }

    private InstanceHolder() {
    }
  }
}
