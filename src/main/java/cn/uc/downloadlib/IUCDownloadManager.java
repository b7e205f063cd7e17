package cn.uc.downloadlib;

import android.content.Context;

import java.util.Map;

import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.parameter.GetTaskId;
import cn.uc.downloadlib.parameter.InitParam;
import cn.uc.downloadlib.parameter.TaskParam;

/**
 * Download manager: tasks are created from a TaskParam, then started, stopped and released by id.
 * Methods return 0 on success and a negative code otherwise.
 */
public interface IUCDownloadManager {
    int init(Context context, InitParam param);

    Constant.ManagerStatus getManagerStatus();

    int createTask(TaskParam param, GetTaskId taskId);

    int startTask(long taskId);

    int stopTask(long taskId);

    int getTaskStat(long taskId, Map<String, String> stats);

    int releaseTask(long taskId);

    /** deletes a downloaded file and what a stopped download left beside it */
    boolean deleteDownloadFile(String path);
}
