/*
 * Builds the upgrade-manager page. refresh loads installed games, and a worker keeps those whose
 * package name is a key in the stored upgradable-apps JSON, flagging any that already have an apk
 * download record. It then posts the upgrade rows with tag 1 and chains related games (tag 3) and
 * recommended games (tag 2) through a RecommendContext shared by both models. getUpgradeCount
 * applies the same selection but returns only the count. After setAdapter and registerNotify,
 * notifications remove a row when its package is installed or toggle its underInstall flag when a
 * download is added or deleted.
 */
package cn.brivovia.gamemanager.page.model;

import android.text.TextUtils;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.GameManager;
import cn.brivovia.gamemanager.InstalledGameItem;
import cn.brivovia.gamemanager.InstalledGamesCallback;
import cn.brivovia.gamemanager.recommend.RecommendModel;
import cn.brivovia.gamemanager.recommend.RelatedGameModel;
import cn.brivovia.gamemanager.recommend.pojo.AbsPanelData;
import cn.brivovia.gamemanager.recommend.pojo.RecommendContext;
import cn.brivovia.gamemanager.recommend.pojo.RecommendPage;
import cn.brivovia.gamemanager.recommend.pojo.UpgradePanelData;
import cn.brivovia.gamemanager.recommend.pojo.related.AlgorithmGameDTO;
import cn.brivovia.gamemanager.recommend.pojo.related.RelatedGameFolderDTO;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.prefs2.SdkEnvironment;

import app.threads2.TaskExecutors;

import listmodel.BaseListModel;

import observable.DataList;

import locator.ServiceLocator;

import download.db.DownloadRecordDao;

/**
 * 1. 可升级游戏列表
 * 2. 相关游戏及推荐游戏
 */
public class UpgradeManagerModel implements BaseListModel, INotify {

    private boolean hasNext = true;

    /**
     * Recommended-games source; the constructor gives it page 1 with 5 entries per page.
     */
    private RecommendModel mModel = new RecommendModel("9app_update_manage");
    private RecommendPage mRecommendPage = new RecommendPage();
    /**
     * Shared by both recommend models, so the ids set in refresh reach both requests.
     */
    private RecommendContext mRecommendContext;
    private RelatedGameModel mRelatedGameModel;
    private RecommendPage mRelatedPage;

    //升级列表的header，升级列表为空时显示
    private ItemViewHolder mHeader;
    /**
     * Set through setAdapter; removeItem, updateInstallStatus and getUpgradeList read its data
     * list directly.
     */
    private RecyclerViewAdapter mAdapter;

    /**
     * Same wiring as the download page: related pages of 8, recommended pages of 5, empty
     * currentPage, and no voucher model.
     */
    public UpgradeManagerModel() {
        mRecommendPage.columnPage = 1;
        mRecommendPage.columnSize = 5;
        mRecommendContext = new RecommendContext();
        mRecommendContext.currentPage = "";
        mModel.setContext(mRecommendContext);
        mModel.setPage(mRecommendPage);

        mRelatedGameModel = new RelatedGameModel("9app_update_manage");
        mRelatedGameModel.setContext(mRecommendContext);
        mRelatedPage = new RecommendPage();
        mRelatedPage.columnPage = 1;
        mRelatedPage.columnSize = 8;
        mRelatedGameModel.setPage(mRelatedPage);
    }

    @Override
    public boolean hasNext() {
        return false;
    }//hasNext;

    /**
     * Paging is not supported; refresh delivers every segment.
     */
    @Override
    public void loadNext(ListDataCallback callback) {
    }//loadNext;

    @Override
    public void refresh(boolean fromCache, final ListDataCallback callback) {
        GameManager.getInstance().loadInstallGame(new InstalledGamesCallback() {
            @Override
            public void onGamesLoaded(final List<InstalledGameItem> list) {
                // Sends an empty upgrade segment right away when no installed games are reported.
                if (list == null || list.isEmpty()) {
                    callback.onSuccess(new ArrayList<UpgradePanelData>(), 1);
                }
                TaskExecutors.execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<UpgradePanelData> panelData = new ArrayList<>();
                        // The stored value is a JSON object keyed by package name; if nothing is
                        // stored, no rows are built, but the empty segment and the related-games
                        // chain still run.
                        String upgradableString = SdkEnvironment.getInstance().getKeyValueStorage().get("pref_upgradable_apps", null);
                        final List<String> gameIds = new ArrayList<>();
                        if (upgradableString != null) {
                            JSONObject json = JSON.parseObject(upgradableString);
                            // Reads the DAO here because this runs on the worker thread.
                            HashMap<String, DownloadRecord> records = ServiceLocator.get(DownloadRecordDao.class).getAllApkRecords();
                            for (InstalledGameItem item : list) {
                                if (json.containsKey(item.packageName)) {
                                    UpgradePanelData upgradePanelData = new UpgradePanelData(item);
                                    // The lookup key is the game id followed directly by the
                                    // package name, so game 12 with "com.a" gives "12com.a".
                                    DownloadRecord record = records.get(item.gameId + item.packageName);
                                    if (record != null) {
                                        // Any apk record marks the game as under install, whatever
                                        // that record's download state.
                                        upgradePanelData.underInstall = true;
                                    }
                                    // The JSON entry for this package supplies the upgrade data
                                    // for the row.
                                    upgradePanelData.setGameFromJson(json.getJSONObject(item.packageName));
                                    panelData.add(upgradePanelData);
                                    gameIds.add(String.valueOf(item.gameId));
                                }
                            }
                        }
                        TaskExecutors.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                // Tag 1 delivers the upgrade rows, followed by the comma-joined
                                // ids of exactly those games.
                                callback.onSuccess(panelData, 1);
                                mRecommendContext.game = TextUtils.join(",", gameIds);
                                // 相关游戏
                                mRelatedGameModel.refresh(true, new ListDataCallback<ArrayList<RelatedGameFolderDTO>, Void>() {
                                    @Override
                                    public void onSuccess(ArrayList<RelatedGameFolderDTO> data, Void bundle) {
                                        // Related folders arrive with tag 3, and recommended games
                                        // are requested only after this succeeds.
                                        List<AbsPanelData> parse = AbsPanelData.parseRelatedGameFolder(data, "9app_down_manage", mRecommendContext.currentPage, null);
                                        hasNext = !parse.isEmpty();
                                        callback.onSuccess(parse, 3);
                                        // 推荐游戏
                                        mModel.refresh(true, new ListDataCallback<ArrayList<AlgorithmGameDTO>, Void>() {
                                            @Override
                                            public void onSuccess(ArrayList<AlgorithmGameDTO> data, Void bundle) {
                                                // Tag 2 marks the recommended segment, the last step
                                                // of the chain.
                                                List<AbsPanelData> parse = AbsPanelData.parse(data, "9app_down_manage", mRecommendContext.currentPage);
                                                hasNext = !parse.isEmpty();
                                                callback.onSuccess(parse, 2);
                                            }

                                            @Override
                                            public void onFailure(String errorCode, String errorMessage) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String errorMessage) {

                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }//refresh;

    /**
     * Does the storage and DAO reads directly inside the installed-games callback, without the
     * worker hop that refresh uses.
     */
    public void getUpgradeCount(final DataCallback<Integer> callback) {
        GameManager.getInstance().loadInstallGame(new InstalledGamesCallback() {
            @Override
            public void onGamesLoaded(final List<InstalledGameItem> list) {
                if (list == null || list.isEmpty()) {
                    callback.onSuccess(0);
                } else {
                    String upgradableString = SdkEnvironment.getInstance().getKeyValueStorage().get("pref_upgradable_apps", null);
                    final List<String> gameIds = new ArrayList<>();
                    if (upgradableString != null) {
                        JSONObject json = JSON.parseObject(upgradableString);
                        HashMap<String, DownloadRecord> records = ServiceLocator.get(DownloadRecordDao.class).getAllApkRecords();
                        for (InstalledGameItem item : list) {
                            if (json.containsKey(item.packageName)) {
                                UpgradePanelData upgradePanelData = new UpgradePanelData(item);
                                DownloadRecord record = records.get(item.gameId + item.packageName);
                                if (record != null) {
                                    upgradePanelData.underInstall = true;
                                }
                                upgradePanelData.setGameFromJson(json.getJSONObject(item.packageName));
                                gameIds.add(String.valueOf(item.gameId));
                            }
                        }
                    }
                    // The count is the number of installed games whose package appears in the
                    // JSON; for example, 3 installed with 2 listed gives 2.
                    callback.onSuccess(gameIds.size());
                }
            }
        });
    }

    /**
     * Registers the same three actions as the download page; pair it with unregisterNotify.
     */
    public void registerNotify() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_download_event_new_download_task", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_delete_download_record_complete", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_package_installed", this);
    }

    public void unregisterNotify() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_download_event_new_download_task", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_delete_download_record_complete", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_package_installed", this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        // An install removes the game's row, a deleted record clears underInstall, and a new
        // download task sets it.
        if ("base_biz_package_installed".equals(notification.action)) {
            DownloadRecord downloadRecord = (DownloadRecord) notification.extras.getParcelable("download_record");
            if (downloadRecord == null) {
                return;
            }
            removeItem(downloadRecord.gameId);
        } else if ("base_biz_delete_download_record_complete".equals(notification.action)) {
            DownloadRecord downloadRecord = (DownloadRecord) notification.extras.getParcelable("download_record");
            if (downloadRecord == null) {
                return;
            }
            updateInstallStatus(downloadRecord.gameId, false);
        } else {
            DownloadRecord downloadRecord = (DownloadRecord) notification.extras.getParcelable("download_record");
            if (downloadRecord == null) {
                return;
            }
            updateInstallStatus(downloadRecord.gameId, true);
        }
    }

    public void setAdapter(ItemViewHolder mHeader, RecyclerViewAdapter adapter) {
        this.mHeader = mHeader;
        this.mAdapter = adapter;
    }

    /**
     * Finds the first upgrade row with this game id and passes its index within the filtered
     * upgrade list to adapter.remove.
     */
    private void removeItem(int gameId) {
        List<UpgradePanelData> datas = getUpgradeList();
        int position = -1;
        for (UpgradePanelData data : datas) {
            if (data.gameId == gameId) {
                position = datas.indexOf(data);
                datas.remove(data);
                break;
            }
        }
        if (position >= 0) {
            mAdapter.remove(position);
            // Restores the empty-list header when the last upgrade row is gone.
            if (getUpgradeList().size() == 0) {
                mAdapter.addHeader(mHeader);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Updates every row with the game id and redraws only when at least one row matched.
     */
    private void updateInstallStatus(int gameId, boolean underInstall) {
        boolean find = false;
        for (UpgradePanelData data : getUpgradeList()) {
            if (data.gameId == gameId) {
                data.underInstall = underInstall;
                find = true;
            }
        }
        if (find) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects adapter rows of type 5, casting each to UpgradePanelData.
     */
    private List<UpgradePanelData> getUpgradeList() {
        List<UpgradePanelData> datas = new ArrayList<>();
        DataList<AbsPanelData> dataList = mAdapter.getDataList();
        for (AbsPanelData data : dataList) {
            if (data.getType() == 5) {
                datas.add((UpgradePanelData) data);
            }
        }
        return datas;
    }
}//class;
