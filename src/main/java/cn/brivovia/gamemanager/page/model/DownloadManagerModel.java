/*
 * Builds the download-manager page as a list of several segments sent through one
 * ListDataCallback. refresh reads download records from the database on a worker thread and
 * corrects their install and upgrade state. Back on the main thread it delivers the local rows
 * with tag 1, stores the comma-joined game ids in the RecommendContext shared by both recommend
 * models, and then requests related games (tag 3) followed by recommended games (tag 2). The same
 * pass starts a voucher lookup that edits the adapter rows in place. After setAdapter and
 * registerNotify, download notifications add or remove adapter rows directly and toggle the
 * empty-list header, so setAdapter must run before any of this code touches mAdapter.
 */
package cn.brivovia.gamemanager.page.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.allowance.AllowanceModel;
import cn.brivovia.gamemanager.allowance.GameVoucherConvertQualificationDTO;
import cn.brivovia.gamemanager.recommend.RecommendModel;
import cn.brivovia.gamemanager.recommend.RelatedGameModel;
import cn.brivovia.gamemanager.recommend.pojo.AbsPanelData;
import cn.brivovia.gamemanager.recommend.pojo.AllowanceItemPanelData;
import cn.brivovia.gamemanager.recommend.pojo.ExDownloadItemPanelData;
import cn.brivovia.gamemanager.recommend.pojo.RecommendContext;
import cn.brivovia.gamemanager.recommend.pojo.RecommendPage;
import cn.brivovia.gamemanager.recommend.pojo.related.AlgorithmGameDTO;
import cn.brivovia.gamemanager.recommend.pojo.related.RelatedGameFolderDTO;
import cn.brivovia.library.network.ListDataCallback;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import app.threads2.TaskExecutors;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listmodel.BaseListModel;

import observable.DataList;

import locator.ServiceLocator;

import download.db.DownloadRecordDao;

/**
 * 1. 本地下载列表
 * 2. 代金券列表
 * 3. 相关游戏及推荐游戏
 */
public class DownloadManagerModel implements BaseListModel, INotify {
    private boolean hasNext = true;

    /**
     * Recommended-games source; the constructor gives it page 1 with 5 entries per page.
     */
    private RecommendModel mModel = new RecommendModel("9app_down_manage");
    private RecommendPage mRecommendPage = new RecommendPage();
    /**
     * One instance is handed to both recommend models, so the game ids set in refresh reach both
     * the related and the recommended requests.
     */
    private RecommendContext mRecommendContext;
    private RelatedGameModel mRelatedGameModel;
    private RecommendPage mRelatedPage;
    private AllowanceModel allowanceModel;//游戏抵用券,可兑换列表

    //下载管理中本地下载列表的header，下载列表为空时显示
    private ItemViewHolder mHeader;
    /**
     * Set only through setAdapter; the voucher, removal and add paths read and change its data
     * list directly.
     */
    private RecyclerViewAdapter mAdapter;

    /**
     * Wires both models to the shared context with an empty currentPage; related games use pages
     * of 8 and recommended games pages of 5.
     */
    public DownloadManagerModel() {
        mRecommendPage.columnPage = 1;
        mRecommendPage.columnSize = 5;
        mRecommendContext = new RecommendContext();
        mRecommendContext.currentPage = "";
        mModel.setContext(mRecommendContext);
        mModel.setPage(mRecommendPage);

        mRelatedGameModel = new RelatedGameModel("9app_down_manage");
        mRelatedGameModel.setContext(mRecommendContext);
        mRelatedPage = new RecommendPage();
        mRelatedPage.columnPage = 1;
        mRelatedPage.columnSize = 8;
        mRelatedGameModel.setPage(mRelatedPage);
        allowanceModel = new AllowanceModel();
    }

    @Override
    public boolean hasNext() {
        return false;
    }//hasNext;

    @Override
    public void loadNext(final ListDataCallback callback) {
        // Requests only the recommended segment again and delivers it with tag 0; the failure
        // handler is empty, so the callback gets no response on an error.
        mModel.refresh(true, new ListDataCallback<ArrayList<AlgorithmGameDTO>, Void>() {
            @Override
            public void onSuccess(ArrayList<AlgorithmGameDTO> data, Void bundle) {
                List<AbsPanelData> parse = AbsPanelData.parse(data, "9app_down_manage", mRecommendContext.currentPage);
                hasNext = !parse.isEmpty();
                callback.onSuccess(parse, 0);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }//loadNext;

    @Override
    public void refresh(boolean fromCache, final ListDataCallback callback) {
        // The database read happens on a worker thread, and row building and adapter-facing
        // callbacks are posted back to the main thread.
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // Must stay off the main thread because loadDataFromDB queries the DAO.
                final List<DownLoadItemDataWrapper> wrappers = loadDataFromDB();
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // One row per wrapper, in the iteration order of the DAO's HashMap values,
                        // which HashMap does not define.
                        List<ExDownloadItemPanelData> result = new ArrayList<>();
                        List<String> gameIds = new ArrayList<>();
                        for (DownLoadItemDataWrapper w : wrappers) {
                            ExDownloadItemPanelData data = new ExDownloadItemPanelData();
                            data.setDataWrapper(w);
                            result.add(data);
                            gameIds.add(String.valueOf(w.getGameId()));
                        }
                        // Tag 1 marks the local download segment; related and recommended segments
                        // follow with their own tags.
                        callback.onSuccess(result, 1);
                        // For wrappers with game ids 12 and 34 this yields "12,34"; with no
                        // downloads it is an empty string.
                        mRecommendContext.game = TextUtils.join(",", gameIds);
                        // 相关游戏
                        mRelatedGameModel.refresh(true, new ListDataCallback<ArrayList<RelatedGameFolderDTO>, Void>() {
                            @Override
                            public void onSuccess(ArrayList<RelatedGameFolderDTO> data, Void bundle) {
                                // Related folders arrive with tag 3, and the recommended request
                                // is started only inside this success branch, so a related-games
                                // failure also skips the recommended segment.
                                List<AbsPanelData> parse = AbsPanelData.parseRelatedGameFolder(data, "9app_down_manage", mRecommendContext.currentPage, null);
                                hasNext = !parse.isEmpty();
                                callback.onSuccess(parse, 3);
                                // 推荐游戏
                                mModel.refresh(true, new ListDataCallback<ArrayList<AlgorithmGameDTO>, Void>() {
                                    @Override
                                    public void onSuccess(ArrayList<AlgorithmGameDTO> data, Void bundle) {
                                        // Tag 2 marks the recommended segment, the last one in the
                                        // chain.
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
                        //获取兑券列表
                        loadAllowanceList();
                    }//run;
                });
            }//run;
        });
    }//refresh;

    /**
     * 获取下载列表中游戏的抵用券列表
     */
    private void loadAllowanceList() {
        // Runs the id lookup and voucher request on a worker, then posts the result to the main
        // thread because applying it mutates the adapter.
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // Ids come from the adapter's current download rows, not from the wrappers built
                // in refresh.
                List<String> gameIds = getGameIdList();
                allowanceModel.getDiscoverAllowance("game_download", gameIds, new AllowanceModel.ListCallback() {
                    @Override
                    public void onSuccess(final List<GameVoucherConvertQualificationDTO> dtos) {
                        TaskExecutors.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                // A null or empty voucher list leaves the adapter untouched.
                                if (dtos == null) {
                                    return;
                                }
                                if (dtos.size() == 0) {
                                    return;
                                }
                                //首个代金券状态为4或5时，单独展示代金券条目
                                GameVoucherConvertQualificationDTO convertQualificationDTO = dtos.get(0);
                                // Only the first entry's status is checked; when it matches, that
                                // one voucher becomes its own row at position 0 and the remaining
                                // entries are not applied.
                                if (convertQualificationDTO !=null && (convertQualificationDTO.getConvertStatus() == 4 || convertQualificationDTO.getConvertStatus() == 5)) {
                                    mAdapter.add(new AllowanceItemPanelData(convertQualificationDTO), 0);
                                } else {
                                    Map<Integer, GameVoucherConvertQualificationDTO> maps = new HashMap<>();
                                    //按游戏id建立映射
                                    for (GameVoucherConvertQualificationDTO dto : dtos) {
                                        // If two vouchers share a game id, the later one in the
                                        // list replaces the earlier one in the map.
                                        maps.put(dto.getGameId(), dto);
                                    }
                                    List<AbsPanelData> dataList = mAdapter.getDataList();
                                    for (int i = 0; i < dataList.size(); i++) {
                                        if (dataList.get(i) instanceof ExDownloadItemPanelData) {
                                            int gameId = ((ExDownloadItemPanelData) dataList.get(i)).getDataWrapper().getGameId();
                                            if (maps.containsKey(gameId)) {
                                                ((ExDownloadItemPanelData) dataList.get(i)).setAllowance(maps.get(gameId));
                                                // Only the changed row is refreshed, not the whole
                                                // list.
                                                mAdapter.notifyItemChanged(i);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                    }
                });
            }
        });
    }


    /**
     * 此方法要从DB中取数据，需要运行在子线程
     */
    @WorkerThread
    public List<DownLoadItemDataWrapper> loadDataFromDB() {
        // Only apk records become rows; packet records serve only to merge progress and state into
        // apk rows with the same key.
        List<DownLoadItemDataWrapper> datas = new ArrayList<>();
        DownloadRecordDao dao = ServiceLocator.get(DownloadRecordDao.class);
        HashMap<String, DownloadRecord> apkRecords = dao.getAllApkRecords();
        HashMap<String, DownloadRecord> pktRecords = dao.getAllPacketRecords();
        for (DownloadRecord record : apkRecords.values()) {
            datas.add(DownLoadItemDataWrapper.wrapper(record));
        }
        //对每个数据进行修正
        for (DownLoadItemDataWrapper w : datas) {
            correctWrapperState(w, apkRecords, pktRecords);
        }
        return datas;
    }

    /**
     * 对ExDownloadItemPanelData对象的数据进行校验和修正
     */
    @WorkerThread
    private void correctWrapperState(DownLoadItemDataWrapper wrapper, Map<String, DownloadRecord> datas, Map<String, DownloadRecord> pkt4Records) {
        // A null wrapper is skipped and left uncorrected.
        if (wrapper == null) {
            return;
        }

        int gameId = wrapper.getGameId();
        String pkgName = wrapper.getPkgName();
        int versionCode = wrapper.getVersionCode();
        // This combined id-and-name key is used to look up both the apk map and the packet map.
        String idAndName = DownloadInnerUtil.joinIdAndName(gameId, pkgName);

        //APK下载记录
        DownloadRecord apkRcd = datas.get(idAndName);
        // When there is no apk record, -1 is passed for both its version code and its download
        // state.
        String status = DownloadInnerUtil.getInstallStatusCode(
                pkgName,
                gameId,
                versionCode,
                apkRcd != null ? apkRcd.versionCode : -1,
                apkRcd != null ? apkRcd.downloadState : -1
        );

        //安装状态修正
        if ("300".equals(status)) {
            // 300为已安装状态
            wrapper.setInstalled(true);
            wrapper.setNeedUpgrade(false);
        } else if ("301".equals(status)) {
            // 301为升级状态
            wrapper.setInstalled(false);
            wrapper.setNeedUpgrade(true);
        } else if (apkRcd != null) {
            // An apk record and a packet record with the same key are treated as one download.
            if (pkt4Records.containsKey(idAndName)) {
                DownloadRecord rcdPacket = pkt4Records.get(idAndName);
                //进度，大小合并
                apkRcd.downloadedBytes += rcdPacket.downloadedBytes;
                apkRcd.fileLength += rcdPacket.fileLength;
                //状态覆盖
                if (apkRcd.downloadState == 3) {
                    if (rcdPacket.downloadState != -1 && rcdPacket.downloadState != 3) {
                        apkRcd.downloadState = rcdPacket.downloadState;
                        wrapper.setInstalled(false);
                        wrapper.setNeedUpgrade(false);
                    }
                }
            }//pk4;
            //数据对象的下载数据更新
            wrapper.setDownloadRecord(apkRcd);
        }
    }


    /**
     * Registers for new-task, record-deleted and package-installed actions; unregisterNotify
     * removes the same three and should be paired with it.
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
        //安装和删除记录都需要移除一个游戏
        if ("base_biz_package_installed".equals(notification.action) || "base_biz_delete_download_record_complete".equals(notification.action)) {
            // A notification without a download_record extra is ignored.
            DownloadRecord downloadRecord = (DownloadRecord) notification.extras.getParcelable("download_record");
            if (downloadRecord == null) {
                return;
            }
            removeDownloadRecordItem(downloadRecord.gameId, downloadRecord.pkgName);
        } else {
            DownloadRecord downloadRecord = (DownloadRecord) notification.extras.getParcelable("download_record");
            if (downloadRecord == null) {
                return;
            }
            addDownloadRecordItem(downloadRecord);
        }
    }

    /**
     * The header is shown when the download segment is empty and hidden when a download is added.
     */
    public void setAdapter(ItemViewHolder mHeader, RecyclerViewAdapter adapter) {
        this.mHeader = mHeader;
        this.mAdapter = adapter;
    }

    /**
     * Walks the list from the end so that removing index i does not shift entries still to be
     * visited; every matching row is removed.
     */
    private void removeDownloadRecordItem(int gameId, @NonNull String pkgName) {
        List<AbsPanelData> datas = mAdapter.getDataList();
        for (int i = datas.size() - 1; i >= 0; i--) {
            AbsPanelData curData = datas.get(i);
            //删除下载列表
            if (curData.getType() == 5) {
                DownLoadItemDataWrapper dataWrapper = ((ExDownloadItemPanelData) curData).getDataWrapper();
                if (dataWrapper != null && dataWrapper.getGameId() == gameId && pkgName.equals(dataWrapper.getPkgName())) {
                    mAdapter.remove(i);
                }
            }
            //删除代金券列表
            else if (curData.getType() == 6) {
                // Voucher rows match on game id alone, whereas download rows also require the
                // package name.
                GameVoucherConvertQualificationDTO dataWrapper = ((AllowanceItemPanelData) curData).getDataWrapper();
                if (dataWrapper != null && dataWrapper.getGameId() == gameId) {
                    mAdapter.remove(i);
                }
            }
        }
        // Re-adds the empty-list header once no download rows remain, then redraws the full list.
        if (getDownloadList().size() == 0) {
            mAdapter.addHeader(mHeader);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void addDownloadRecordItem(DownloadRecord download) {
        //下载列表为空时先移除header
        if (getDownloadList().size() == 0) {
            mAdapter.removeHeader(mHeader);
        }
        // 添加资源
        DownLoadItemDataWrapper dataWrapper = DownLoadItemDataWrapper.wrapper(download);
        ExDownloadItemPanelData data = new ExDownloadItemPanelData();
        data.setDataWrapper(dataWrapper);
        // New downloads are inserted at the top without checking for an existing row for the same
        // game.
        mAdapter.add(data, 0);
    }

    /**
     * Collects the wrappers of adapter rows whose type is 5, casting each to
     * ExDownloadItemPanelData.
     */
    private List<DownLoadItemDataWrapper> getDownloadList() {
        List<DownLoadItemDataWrapper> datas = new ArrayList<>();
        DataList<AbsPanelData> dataList = mAdapter.getDataList();
        for (AbsPanelData data : dataList) {
            if (data.getType() == 5) {
                datas.add(((ExDownloadItemPanelData) data).getDataWrapper());
            }
        }
        return datas;
    }

    /**
     * @return 获取游戏id
     */
    public List<String> getGameIdList() {
        List<String> gameIds = new ArrayList<>();
        // Returns an empty list before setAdapter has been called.
        if (mAdapter == null) {
            return gameIds;
        }
        List<AbsPanelData> dataList = mAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            AbsPanelData data = dataList.get(i);
            if (data.getType() == 5) {
                gameIds.add(String.valueOf(((ExDownloadItemPanelData) data).getDataWrapper().getGameId()));
            }
        }
        return gameIds;
    }
}//class;
