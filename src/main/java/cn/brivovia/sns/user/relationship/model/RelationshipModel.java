/*
 * Keeps the signed-in account's relationship state and wraps the paged fans, follow and friend
 * requests. Followed ids live in a set mirrored to a per-account file, new-fan ids live in a list
 * mirrored to a second file, and a further set of fan ids is held only in memory. Changes update
 * memory first, under followLock or fansLock, and then append to or rewrite the matching file on
 * RelationshipWorker, taking the same lock there. init must run first: it reads the stored sync
 * time, loads the follow file on the worker and, when the cache is older than twelve hours,
 * refetches the list from the server.
 */
package cn.brivovia.sns.user.relationship.model;

import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.user.relationship.UserRelationInfo;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.modules.im.biz.pojo.BaseUserInfo;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import worker.RelationshipWorker;
import log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class RelationshipModel {

    /**
     * The fetch failure handlers check whether the error code text contains this digit anywhere,
     * so codes such as "1" or "41" both select the network-failure toast.
     */
    public static final int ERROR_TYPE_CONNECTION = 1;

    /**
     * 12 * 3600 * 1000 = 43,200,000 ms, which init compares against the time since the last full
     * save of the follow list.
     */
    private static final long cacheExpireMillis = 12 * 3600 * 1000;  // 缓存过期时间，针对初始化时自动更新缓存 (12小时 = 12 * 3600 * 1000 毫秒）
    /**
     * Used only by syncFollowList, when no follow file exists yet for the current account.
     */
    private static final long firstSyncDelayMillis = 5 * 1000;  // 第一次同步延迟
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference before
     * construction is visible.
     */
    private static volatile RelationshipModel instance;
    /**
     * Written by saveFollowList after each full rewrite and read back by init.
     */
    private static final String lastSyncTimeKey = "follow_list_lastSyncTime";
    /**
     * requestFollowList asks for page 1 with this size only, so one refresh brings in at most 3000
     * server ids plus the defaults.
     */
    public static final int MAX_PAGE_SIZE = 3000;
    /**
     * 关注列表
     */
    private HashSet<Long> followUcids = new HashSet<>();

    /**
     * Guards followUcids and every write to the follow file, so an append and a full rewrite never
     * interleave.
     */
    private final Object followLock = new Object();

    /**
     * Guards newFans and every write or delete of the new-fans file.
     */
    private final Object fansLock = new Object();

    /**
     * Account whose new fans are loaded; 0 means nothing loaded yet, and any other account id
     * makes loadNewFans reload.
     */
    private long cachedUcid = 0L;

    /**
     * New-fan ids in the order they were added; this is what the new-fans count reports.
     */
    private List<Long> newFans = new ArrayList<>();

    /**
     * Never written to a file; loadNewFans empties it when the account changes.
     */
    private HashSet<Long> cachedFans = new HashSet<>();

    /**
     * Stays -1 until init reads the stored value; with -1 the elapsed time always exceeds the
     * expiry, so the list is synced.
     */
    private long lastSyncTime = -1;

    private RelationshipModel() {
    }

    public static RelationshipModel getInstance() {
        if (null == instance) {
            synchronized (RelationshipModel.class) {
                if (null == instance) {
                    instance = new RelationshipModel();
                }
            }
        }
        return instance;
    }

    /**
     * 全量持久化关注列表（覆盖写入文件），并记录同步时间
     */
    private void saveFollowList() {
        // 锁内执行，避免关注列表覆盖
        Logger2.debug("Start persist follow list to file, count=%d", followUcids.size());
        // Rewrites the whole file (append = false) from the current set while holding the lock, so
        // a concurrent addFollow append cannot land in the middle.
        synchronized (followLock) {
            List<String> followUcStrings = new ArrayList<>();
            for (Long followUcid : followUcids) {
                followUcStrings.add(String.valueOf(followUcid));
            }
            StorageFileUtil.writeLines(followFilePath(), followUcStrings, false);
        }

        // The time is recorded only after the file is written and is also persisted, so the next
        // init can judge expiry.
        lastSyncTime = System.currentTimeMillis();
        SdkEnvironment.getInstance().getKeyValueStorage().put(lastSyncTimeKey, lastSyncTime);
    }

    /**
     * Replaces the set with the defaults plus every id in the file; when readLines returns null
     * the set holds only the defaults. A line that is not a number throws NumberFormatException
     * out of this method.
     */
    private void loadFollowCache() {
        Logger2.debug("Start reload cache follow list from file");
        synchronized (followLock) {
            followUcids.clear();
            addDefaultFollowUcids();
            List<String> ret = StorageFileUtil.readLines(followFilePath());
            if (ret != null) {
                for (String item : ret) {
                    long ucid = Long.parseLong(item);
                    followUcids.add(ucid);
                }
            }
        }
    }

    /**
     * 发起关注列表请求
     */
    private void requestFollowList() {

        // Fetches page 1 of the current account's follow list, which goes through fetchFollowList
        // and its toast handling.
        fetchSelfFollowList(false, 1, MAX_PAGE_SIZE, new DataCallback<PageResult<BaseUserInfo>>() {
            @Override
            public void onSuccess(PageResult<BaseUserInfo> data) {
                // The set is cleared and rebuilt so ids dropped on the server are dropped here;
                // defaults are added back because the server list may lack them.
                synchronized (followLock) {
                    followUcids.clear();
                    addDefaultFollowUcids();
                    for (BaseUserInfo userInfo : data.getList()) {
                        if (userInfo != null) {
                            followUcids.add(userInfo.getUcid());
                        }
                    }
                    Logger2.debug("Request follow list success, count=%d", followUcids.size());
                }

                // Sent after the lock is released, so listeners calling isFollowing do not wait on
                // this block.
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("sns_relationship_follow_list_inited"));

                // The full rewrite runs on the worker and also refreshes the stored sync time.
                RelationshipWorker.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        saveFollowList();
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // 自动更新失败不提示
            }
        });
    }

    /**
     * Only fills paging when the server sent none. Example: size 20 with 20 items gives nextPage =
     * currPage + 1; with 7 items it gives -1. A full last page therefore still reports a next
     * page.
     */
    private void fillPageInfo(PageResult<BaseUserInfo> data, PageInfo page) {
        if (null == data.getPage()) {
            page.pageCount = data.getList().size();
            page.total = data.getTotal();
            if (page.pageCount < page.size) {
                page.nextPage = -1;
            } else {
                page.nextPage = page.currPage + 1;
            }
            data.setPage(page);
        }
    }

    /**
     * Built from the current account each call, so after an account switch reads and writes go to
     * that account's file in the app's files directory.
     */
    private String followFilePath() {
        long curUcid = AccountHelper.getAccountManager().getUcid();
        return SdkEnvironment.getInstance().getApplication().getFilesDir().getPath() + File.separator + "follow_" + curUcid + ".dat";
    }

    private String newFansFilePath() {
        long curUcid = AccountHelper.getAccountManager().getUcid();
        return SdkEnvironment.getInstance().getApplication().getFilesDir().getPath() + File.separator + "new_fans_" + curUcid + ".dat";
    }


    /**
     * Lazy per-account load: nothing happens unless the current account differs from cachedUcid.
     * Both lists are emptied, and only newFans is refilled, since cachedFans has no file.
     */
    private void loadNewFans() {

        long curUcid = AccountHelper.getAccountManager().getUcid();
        if (curUcid != cachedUcid) {
            cachedUcid = curUcid;
            newFans.clear();
            cachedFans.clear();

            // 初始化
            synchronized (fansLock) {
                // A line that fails to parse is caught and logged, and the ids read before it stay
                // in the list.
                List<String> ret = StorageFileUtil.readLines(newFansFilePath());
                try {
                    if (ret != null) {
                        for (String fanId : ret) {
                            long fanUcid = Long.parseLong(fanId);
                            newFans.add(fanUcid);
                        }
                    }
                } catch (Exception e) {
                    Logger2.warn(e);
                }
            }

        }

    }

    /**
     * 添加默认关注列表
     */
    private void addDefaultFollowUcids() {

        // The resource holds ints that are widened to long; callers add these several times, which
        // is harmless because the set ignores duplicates.
        int[] defaultFollowUcids = SdkEnvironment.getInstance().getApplication().getResources().getIntArray(R.array.default_follow_ucids);
        for (int i = 0; i < defaultFollowUcids.length; i++) {
            long ucid = defaultFollowUcids[i];
            followUcids.add(ucid);
        }

    }


    /**
     * 获取某用户的粉丝列表
     */
    public void fetchFans(long targetUcid, boolean forceRefresh, int curPage, int pageSize, final DataCallback<PageResult<BaseUserInfo>> callBack) {
        // pageInfo is captured by the callback so fillPageInfo can complete it from the response.
        final PageInfo pageInfo = new PageInfo();
        pageInfo.currPage = curPage;
        pageInfo.size = pageSize;
        NGRequest.createMtop("mtop.brivovia.cscore.user.relation.follow.fansList")
                .setPaging(pageInfo.currPage, pageInfo.size)
                .put("targetUcid", targetUcid)
                .execute(new DataCallback<PageResult<BaseUserInfo>>() {
                    @Override
                    public void onSuccess(PageResult<BaseUserInfo> res) {
                        // A null list becomes empty so fillPageInfo and the caller can take its
                        // size and iterate it.
                        if (res.getList() == null) {
                            res.setList(new ArrayList<BaseUserInfo>(0));
                        }
                        fillPageInfo(res, pageInfo);
                        if (callBack != null) {
                            callBack.onSuccess(res);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A connection error shows the network-failure string; any other shows the
                        // server message, or the server-busy string when that message is empty.
                        if (errorCode != null && errorCode.contains(String.valueOf(ERROR_TYPE_CONNECTION))) {
                            ToastUtils.showAppShortMessage(SdkEnvironment.getInstance().getApplication().getString(R.string.network_fail));
                        } else {
                            ToastUtils.showAppShortMessage((!TextUtils.isEmpty(errorMessage)) ? errorMessage
                                    : SdkEnvironment.getInstance().getApplication().getString(R.string.text_server_busy));
                        }

                        // The caller's callback runs after the toast, and may be null.
                        if (callBack != null) {
                            callBack.onFailure(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * 获取某用户的关注列表
     */
    public void fetchFollowList(long targetUcid, boolean forceRefresh, int curPage, int pageSize, final DataCallback<PageResult<BaseUserInfo>> callBack) {
        final PageInfo pageInfo = new PageInfo();
        pageInfo.currPage = curPage;
        pageInfo.size = pageSize;
        // Same flow as fetchFans, using the follow-list endpoint.
        NGRequest.createMtop("mtop.brivovia.cscore.user.relation.follow.followList")
                .setPaging(pageInfo.currPage, pageInfo.size)
                .put("targetUcid", targetUcid)
                .execute(new DataCallback<PageResult<BaseUserInfo>>() {
                    @Override
                    public void onSuccess(PageResult<BaseUserInfo> res) {
                        if (res.getList() == null) {
                            res.setList(new ArrayList<BaseUserInfo>(0));
                        }
                        fillPageInfo(res, pageInfo);
                        if (callBack != null) {
                            callBack.onSuccess(res);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (errorCode != null && errorCode.contains(String.valueOf(ERROR_TYPE_CONNECTION))) {
                            ToastUtils.showAppShortMessage(SdkEnvironment.getInstance().getApplication().getString(R.string.network_fail));
                        } else {
                            ToastUtils.showAppShortMessage((!TextUtils.isEmpty(errorMessage)) ? errorMessage
                                    : SdkEnvironment.getInstance().getApplication().getString(R.string.text_server_busy));
                        }

                        if (callBack != null) {
                            callBack.onFailure(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * 获取自己的关注列表
     */
    public void fetchSelfFollowList(boolean forceRefresh, int curPage, int pageSize, DataCallback<PageResult<BaseUserInfo>> callback) {
        // Targets whichever account is signed in at the time of the call.
        fetchFollowList(AccountHelper.getAccountManager().getUcid(), forceRefresh, curPage, pageSize, callback);
    }


    /**
     * 获取某用户的朋友列表
     */
    public void fetchFriendList(long targetUcid, boolean forceRefresh, int curPage, int pageSize, final DataCallback<PageResult<BaseUserInfo>> callBack) {
        final PageInfo pageInfo = new PageInfo();
        pageInfo.currPage = curPage;
        pageInfo.size = pageSize;
        // Same flow as fetchFans, using the friend-list endpoint.
        NGRequest.createMtop("mtop.brivovia.cscore.user.relation.friendList")
                .setPaging(pageInfo.currPage, pageInfo.size)
                .put("targetUcid", targetUcid)
                .execute(new DataCallback<PageResult<BaseUserInfo>>() {
                    @Override
                    public void onSuccess(PageResult<BaseUserInfo> res) {
                        if (res.getList() == null) {
                            res.setList(new ArrayList<BaseUserInfo>(0));
                        }
                        fillPageInfo(res, pageInfo);
                        if (callBack != null) {
                            callBack.onSuccess(res);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (errorCode != null && errorCode.contains(String.valueOf(ERROR_TYPE_CONNECTION))) {
                            ToastUtils.showAppShortMessage(SdkEnvironment.getInstance().getApplication().getString(R.string.network_fail));
                        } else {
                            ToastUtils.showAppShortMessage((!TextUtils.isEmpty(errorMessage)) ? errorMessage
                                    : SdkEnvironment.getInstance().getApplication().getString(R.string.text_server_busy));
                        }

                        if (callBack != null) {
                            callBack.onFailure(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * 移除缓存粉丝
     */
    public void removeCachedFan(long targetUcid) {
        Logger2.info("remove ucid in cache fans list: %d", targetUcid);
        // Memory only, with no file write and no notification.
        cachedFans.remove(targetUcid);
    }

    /**
     * 移除本地缓存关注
     */
    public void removeFollow(long targetUcid) {
        synchronized (followLock) {
            // A missing id returns early, so no rewrite is scheduled.
            if (!followUcids.contains(targetUcid)) {
                Logger2.warn("Try to remove non-exist follow user (ucid=%d)!", targetUcid);
                return;
            }
            followUcids.remove(targetUcid);
        }
        // Adds are append-only, so a removal needs a full rewrite through saveFollowList, which
        // also updates the sync time.
        RelationshipWorker.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveFollowList();
            }
        });

    }

    /**
     * 移除新粉丝
     */
    public void removeNewFan(long targetUcid) {

        // An absent id returns without a notification or file write.
        if (!newFans.contains(targetUcid)) {
            return;
        }

        Logger2.info("remove new fans: %d", targetUcid);

        synchronized (fansLock) {
            // With a long argument Java picks remove(Object) after boxing, so this removes the
            // first matching id, not the item at that index.
            newFans.remove(targetUcid);
        }

        // When the last fan goes, clearNewFans deletes the file and sends the count notification
        // itself.
        if (newFans.isEmpty()) {
            clearNewFans();
        } else {

            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("sns_relationship_new_fans_count_changed"));

            // The path is taken on the calling thread, so the write targets the account signed in
            // at call time.
            final String filePath = newFansFilePath();

            RelationshipWorker.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The whole remaining list is rewritten under the lock, replacing the file's
                    // contents.
                    synchronized (fansLock) {
                        ArrayList<String> ret = new ArrayList<>(newFans.size());
                        for (Long fanId : newFans) {
                            ret.add(String.valueOf(fanId));
                        }
                        StorageFileUtil.writeLines(filePath, ret,
                                false);
                    }
                }
            });

        }

    }

    /**
     * 模型初始化
     */
    public void init() {

        // 读取关注相关信息
        // 读取上次同步关注列表的时间
        lastSyncTime = SdkEnvironment.getInstance().getKeyValueStorage().get(lastSyncTimeKey, -1L);
        // 初始化默认关注列表
        addDefaultFollowUcids();

        // 检查缓存是否过期，若过期则自动更新
        if ((System.currentTimeMillis() - lastSyncTime) > cacheExpireMillis) {
            // Example: a save 13 hours ago gives 46,800,000 > 43,200,000, so the sync runs; a save
            // 2 hours ago takes the else branch.
            Logger2.info("Cache follow list expired, force sync right now");

            RelationshipWorker.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The file is loaded before the network request, so isFollowing answers from
                    // the cache straight away and listeners are told it is ready.
                    loadFollowCache();
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("sns_relationship_follow_list_inited"));

                    // Runs on the worker thread, and may post the request to the main thread after
                    // a delay.
                    syncFollowList();
                }
            });

        } else {
            Logger2.info("No need to auto sync follow list right now");

            RelationshipWorker.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    loadFollowCache();
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("sns_relationship_follow_list_inited"));
                }
            });
        }
    }

    /**
     * 添加缓存粉丝，仅保存在内存中
     */
    public void addCachedFan(long targetUcid) {
        Logger2.info("add ucid to cache fans list: %d", targetUcid);
        // Held in memory only; it is lost on restart and on account switch.
        cachedFans.add(targetUcid);
    }

    /**
     * 添加关注，该方法维护内存中的hashSet和持久化file
     */
    public void addFollow(final long targetUcid) {

        synchronized (followLock) {
            // A duplicate returns early, so the file never gets the same id twice from this path.
            if (followUcids.contains(targetUcid)) {
                Logger2.warn("Duplicate add follow user (ucid=%d)!", targetUcid);
                return;
            }

            // 维护内存数据
            followUcids.add(targetUcid);
        }

        RelationshipWorker.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 锁内执行，避免关注列表覆盖
                synchronized (followLock) {
                    // Appends a single line; the lock keeps it from interleaving with a full
                    // rewrite from saveFollowList.
                    StorageFileUtil.writeLines(followFilePath(), Collections.singletonList(String.valueOf(targetUcid)), true);
                }
            }
        });

    }


    /**
     * 添加关注，维护内存中的hashSet和持久化file
     */
    public void addFollows(final long ... targetUcids) {
        // Nothing to add for a null or empty argument.
        if (targetUcids == null || targetUcids.length == 0) {
            return;
        }

        final List<String> newUcids = new ArrayList<>();


        // Repeats within the arguments are filtered too: for (5, 7, 5) the second 5 is already in
        // the set, so newUcids becomes ["5", "7"].
        synchronized (followLock) {
            for (int i = 0; i < targetUcids.length; i++) {
                if (followUcids.contains(targetUcids[i])) {
                    Logger2.warn("Duplicate add follow user (ucid=%d)!", targetUcids[i]);
                } else {
                    followUcids.add(targetUcids[i]);
                    newUcids.add(String.valueOf(targetUcids[i]));
                }
            }
        }

        RelationshipWorker.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 锁内执行，避免关注列表覆盖
                synchronized (followLock) {
                    // Only ids that were new are appended, in argument order.
                    StorageFileUtil.writeLines(followFilePath(), newUcids, true);
                }
            }
        });
    }

    /**
     * 添加新粉丝，该方法维护内存中的list和持久化file
     */
    public void addNewFan(final long targetUcid) {

        Logger2.info("add new fans: %d", targetUcid);

        // Ids of 0 or below are ignored; the log line above still records them.
        if (targetUcid <= 0) {
            return;
        }

        synchronized (fansLock) {
            // No duplicate check is made, so adding the same id twice counts it twice in
            // getNewFansCount.
            newFans.add(targetUcid);
        }

        // A new fan is also marked as a cached fan, so isCachedFan returns true for it.
        cachedFans.add(targetUcid);

        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("sns_relationship_new_fans_count_changed"));

        // Path and text are fixed now so the worker writes for the account current at call time.
        final String filePath = newFansFilePath();
        final String ucidStr = String.valueOf(targetUcid);
        RelationshipWorker.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (fansLock) {
                    StorageFileUtil.writeLines(filePath, Collections.singletonList(ucidStr), true);
                }
            }
        });

    }

    /**
     * 清除所有新粉丝
     */
    public void clearNewFans() {

        Logger2.info("clear all new fans");

        // Only the list is emptied; cachedFans and cachedUcid stay as they are.
        synchronized (fansLock) {
            newFans.clear();
        }

        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("sns_relationship_new_fans_count_changed"));

        final String filePath = newFansFilePath();
        RelationshipWorker.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (fansLock) {
                    // Deleting instead of writing an empty file means the next loadNewFans gets
                    // nothing back from readLines.
                    StorageFileUtil.deleteFile(filePath);
                }
            }
        });
    }

    /**
     * 请求关注列表；本地还没有关注列表文件时，延迟一段时间再发起请求
     */
    public void syncFollowList() {

        // Ensures the defaults are present even if init's load has not run yet.
        addDefaultFollowUcids();

        // No file means this account has never been saved, so the request waits 5 seconds on the
        // main thread; otherwise it runs right away on the calling thread.
        if (!StorageFileUtil.exists(followFilePath())) {
            Logger2.info("First time to sync follow list, delay request by 5 seconds");
            TaskExecutors.postToMainDelayed(firstSyncDelayMillis, new Runnable() {
                @Override
                public void run() {
                    requestFollowList();
                }
            });
        } else {
            requestFollowList();
        }

    }

    /**
     * 获取当前用户的关系信息
     */
    public void fetchRelationInfo(final DataCallback<UserRelationInfo> listener) {
        // Unlike the paged fetches, failures show no toast and are only forwarded to the listener.
        NGRequest.createMtop("mtop.brivovia.cscore.user.relation.basic.relationInfo").execute(new DataCallback<UserRelationInfo>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (null != listener) {
                    listener.onFailure(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(UserRelationInfo userRelationInfo) {
                if (null != listener) {
                    listener.onSuccess(userRelationInfo);
                }
            }
        });
    }

    public int getNewFansCount() {
        // Loading first makes the count reflect the current account's file after a switch.
        loadNewFans();
        return newFans.size();
    }

    public List<Long> getNewFans() {
        loadNewFans();
        // Returns the list object itself, so later adds and removes show through it.
        return newFans;
    }


    /**
     * Memory only: after a restart or account switch this is false until the id is added again.
     */
    public boolean isCachedFan(long targetUcid) {
        return cachedFans.contains(targetUcid);
    }

    /**
     * The defaults count as followed, since every load path adds them to the set.
     */
    public boolean isFollowing(long targetUcid) {
        // 锁内执行，避免关注列表覆盖
        synchronized (followLock) {
            return this.followUcids.contains(targetUcid);
        }
    }

}
