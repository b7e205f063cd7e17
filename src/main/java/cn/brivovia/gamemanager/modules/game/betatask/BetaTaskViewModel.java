/*
 * Loads pages of beta tests with their task progress for one game and reports them to list
 * callbacks as adapter items. refresh resets paging and loads the first page through loadList,
 * which converts each server page with BetaTaskListBuilder and appends it to the shared
 * mAdapterList. completeTask and updateTaskByTaskId are single requests that report a task's
 * completion and fetch one test's latest progress.
 */
package cn.brivovia.gamemanager.modules.game.betatask;

import android.text.TextUtils;

import app.beta.BetaLog;
import app.beta.TaskStateListener;

import beta.task.BetaTaskListBuilder;

import cn.brivovia.gamemanager.modules.game.detail.comment.model.BaseListViewModel;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;

import com.alibaba.fastjson.JSON;

import game.betatask.BetaTaskItem;
import game.betatask.BetaTaskPage;
import game.betatask.UserTaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;

public class BetaTaskViewModel extends BaseListViewModel {
    /**
     * The game whose beta tests are listed, sent as gameId on every list request.
     */
    private long mGameId;

    public BetaTaskViewModel(long gamdId) {
        super(1);
        mGameId = gamdId;
    }

    /**
     * 完成任务
     */
    public void completeTask(long taskId, String packageId, String taskType,
                             DataCallback<UserTaskResult> callback) {
        NGRequest request = NGRequest.createMtop("mtop.brivovia.cscore.bibi.beta.completeTask")
                .put("taskId", taskId);
        // Optional fields go into a map that is sent as one JSON string under "params". Example:
        // packageId "12" and an empty taskType send {"packageId":"12"}; if both are empty no
        // params field is sent.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(packageId)) {
            params.put("packageId", packageId);
        }
        if (!TextUtils.isEmpty(taskType)) {
            params.put("taskType", taskType);
        }
        if (!params.isEmpty()) {
            request.put("params", JSON.toJSONString(params));
        }

        request.execute(callback);
    }

    @Override
    public void loadList(int page, int size, ListDataCallback<List<TypeItem>, PageInfo> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.bibi.beta.listWithTaskProgressByGameId")
                .put("gameId", mGameId)
                .put("page", page)
                .put("size", size)
                .execute(new DataCallback<BetaTaskPage>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(BetaTaskPage taskPage) {
                        // The converted items are appended to mAdapterList before the caller sees
                        // them, so that list builds up across pages.
                        List<TypeItem> itemList = BetaTaskListBuilder.buildTaskList(taskPage);
                        mAdapterList.addAll(itemList);
                        callback.onSuccess(itemList, taskPage.page);
                    }
                });
    }

    @Override
    public void refresh(boolean isFirstLoad, ListDataCallback<List<TypeItem>, PageInfo> callback) {
        mPageInfo.resetPage();
        loadList(mPageInfo.firstPageIndex(), mPageInfo.size, new ListDataCallback<List<TypeItem>, PageInfo>() {
            @Override
            public void onSuccess(List<TypeItem> list, PageInfo extra) {
                // A null page info from the server sets nextPage to -1, marking that there is
                // nothing more to load.
                mPageInfo.update(extra);
                if (extra == null) {
                    // 没有下一页
                    mPageInfo.nextPage = -1;
                }

                // The caller is never given a null list; an empty one is used instead.
                if (list == null) {
                    list = new ArrayList<>();
                }

                callback.onSuccess(list, mPageInfo);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    public void updateTaskByTaskId(long taskId, DataCallback<BetaTaskItem> callback,
                                   final TaskStateListener finishCallback) {
        NGRequest.createMtop("mtop.brivovia.cscore.bibi.beta.getWithTaskProgressByTaskId")
                .put("taskId", taskId)
                .execute(new DataCallback<BetaTaskItem>() {
                    @Override
                    public void onSuccess(BetaTaskItem taskItem) {
                        // A null result is dropped with no callback; for a completed test the
                        // finish listener, if any, is told and a "test_finish" event is logged
                        // after the data callback.
                        if (taskItem != null) {
                            callback.onSuccess(taskItem);
                            if (taskItem.isDone()) {
                                if (finishCallback != null) {
                                    finishCallback.onTaskChanged(taskItem);
                                }
                                BetaLog.logEventState("test_finish", taskItem);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                    }
                });
    }
}
