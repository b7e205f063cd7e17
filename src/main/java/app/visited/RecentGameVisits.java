/*
 * Records recent visits in two persisted forms. A BoundedList of game id strings, built with a
 * bound of 5, is loaded by the singleton's constructor from the comma-joined "my_visited_game_ids"
 * value and rewritten on each addGameId, newest last in memory and newest first in storage.
 * Separately, MyVisitedInfo records are kept as a JSON list under "my_visited_infos":
 * addVisitedInfo reads, dedupes, prepends and truncates that list on a background task, and
 * getVisitedInfos parses and sorts it.
 */
package app.visited;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.CollectionUtils;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;

import cn.brivovia.gamemanager.business.common.content.MyVisitedInfo;
import cn.brivovia.library.util.BoundedList;
import cn.brivovia.library.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 记录我最近访问过的游戏
 */
public class RecentGameVisits {

    private static RecentGameVisits instance;

    public static RecentGameVisits getInstance() {
        if (instance == null) {
            synchronized (RecentGameVisits.class) {
                if (instance == null) {
                    instance = new RecentGameVisits();
                }
            }
        }
        return instance;
    }

    private RecentGameVisits() {
        loadIds();
    }

    private BoundedList<String> visitedIds = new BoundedList<>(5);

    /** 从本地加载数据 */
    private void loadIds() {
        String idStr = SdkEnvironment.getInstance().getKeyValueStorage().get("my_visited_game_ids", null);
        if (TextUtils.isEmpty(idStr)) {
            return;
        }
        String[] ids = idStr.split(",");
        if (ids == null || ids.length <= 0) {
            return;
        }
        // Reads backwards because toString writes the newest id first, so the newest id ends up
        // last in the list.
        for (int i = ids.length - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(ids[i])) {
                visitedIds.add(ids[i]);
            }
        }
    }

    /**
     * 最新游戏id入数组，并更新sp
     */
    public void addGameId(String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        // Dropping an existing copy before adding moves a revisited game to the newest position
        // instead of storing it twice.
        if (visitedIds.contains(gameId)) {
            visitedIds.remove(gameId);
        }
        visitedIds.add(gameId);
        saveIds();
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("recently_viewed_forum"));
    }

    /** 从本地获取我最近访问的游戏 */
    @WorkerThread
    public List<MyVisitedInfo> getVisitedInfos() {
        // A missing key gives JsonUtil.parseList an empty string; CollectionUtils.isNotEmpty keeps
        // the sort away from a null or empty result. Sorting uses MyVisitedInfo's own ordering, so
        // the returned order need not match the front-insertion order that addVisitedInfo saved.
        String infoString = SdkEnvironment.getInstance().getKeyValueStorage().get("my_visited_infos", "");
        List<MyVisitedInfo> infoList = JsonUtil.parseList(infoString, MyVisitedInfo.class);
        if (CollectionUtils.isNotEmpty(infoList)) {
            Collections.sort(infoList);
        }
        return infoList;
    }

    public void saveIds() {
        String ids = toString();
        if (!TextUtils.isEmpty(ids)) {
            SdkEnvironment.getInstance().getKeyValueStorage().put("my_visited_game_ids", ids);
        }
    }

    /** 添加最近访问的游戏 */
    public void addVisitedInfo(final MyVisitedInfo info) {
        // The whole read-modify-write runs on TaskExecutors because getVisitedInfos is marked
        // @WorkerThread; the caller returns before the list is saved or any notification is sent.
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                List<MyVisitedInfo> arrayList = getVisitedInfos();
                if (arrayList != null) {
                    // 1.遍历删除重复项
                    for (Iterator<MyVisitedInfo> iterator = arrayList.iterator(); iterator.hasNext(); ) {
                        MyVisitedInfo temp = iterator.next();
                        // 相同
                        if (TextUtils.equals(info.id, temp.id)) {
                            iterator.remove();
                        } else {
                            // For a LIVE visit, an entry with a different id but the same
                            // liveRoomId also counts as a duplicate, so one room is listed once.
                            if ("LIVE".equals(info.type) && info.liveRoomId == temp.liveRoomId) {
                                iterator.remove();
                            }
                        }
                    }
                    // 2.插入到最前面
                    arrayList.add(0, info);
                } else {
                    arrayList = new ArrayList<>();
                    arrayList.add(info);
                }
                String json;
                // 3.更新最近访问数据
                if (arrayList.size() > 20) {
                    json = JsonUtil.toJson(arrayList.subList(0, 20));
                } else {
                    json = JsonUtil.toJson(arrayList);
                }

                // 4.保存到sp中
                SdkEnvironment.getInstance().getKeyValueStorage().put("my_visited_infos", json);

                // 5.发送最近访问更新通知
                if (TextUtils.equals(info.type, "FORUM")) {
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("recently_viewed_forum"));
                } else if (TextUtils.equals(info.type, "LIVE")) {
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("recently_viewed_live"));
                }
            }
        });
    }

    @Override
    public String toString() {
        // Joins ids newest first, the order loadIds expects; an empty list gives an empty string,
        // which saveIds does not write.
        StringBuilder builder = new StringBuilder();
        if (visitedIds != null && visitedIds.size() > 0) {
            for (int i = visitedIds.size() - 1; i >= 0; i--) {
                builder.append(visitedIds.get(i)).append(',');
            }
            if (builder.charAt(builder.length() - 1) == ',') {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }
}
