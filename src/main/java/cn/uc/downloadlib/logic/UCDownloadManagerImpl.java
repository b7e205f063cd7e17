// Stand-in for the UC download library (cn.uc.downloadlib): the download engine and its API types;
// the library pieces in src/main/java call it.
package cn.uc.downloadlib.logic;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import cn.uc.downloadlib.IUCDownloadManager;
import cn.uc.downloadlib.download.DownloadTask;
import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.parameter.GetTaskId;
import cn.uc.downloadlib.parameter.InitParam;
import cn.uc.downloadlib.parameter.TaskParam;

/** The download manager: keeps the created tasks by id until they are released. */
public class UCDownloadManagerImpl implements IUCDownloadManager {
    private static final UCDownloadManagerImpl INSTANCE = new UCDownloadManagerImpl();

    private final Map<Long, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private volatile Context context;
    private volatile InitParam initParam;

    public static UCDownloadManagerImpl getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public synchronized int init(Context context, InitParam param) {
        this.context = context == null ? null : context.getApplicationContext();
        this.initParam = param == null ? new InitParam() : param;
        return Constant.RESULT_OK;
    }

    @Override
    public Constant.ManagerStatus getManagerStatus() {
        return initParam == null ? Constant.ManagerStatus.MANAGER_UNINIT : Constant.ManagerStatus.MANAGER_RUNNING;
    }

    @Override
    public int createTask(TaskParam param, GetTaskId taskId) {
        if (initParam == null) return Constant.RESULT_NOT_INIT;
        if (param == null || param.mUrl == null || param.mFilePath == null || param.mFileName == null) {
            return Constant.RESULT_BAD_PARAM;
        }
        long id = nextId.getAndIncrement();
        tasks.put(id, new DownloadTask(id, param, initParam.mUrlConnectionCreator));
        if (taskId != null) taskId.setTaskId(id);
        return Constant.RESULT_OK;
    }

    @Override
    public int startTask(long taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) return Constant.RESULT_NO_TASK;
        task.startTask();
        return Constant.RESULT_OK;
    }

    @Override
    public int stopTask(long taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) return Constant.RESULT_NO_TASK;
        task.stopTask();
        return Constant.RESULT_OK;
    }

    @Override
    public int getTaskStat(long taskId, Map<String, String> stats) {
        DownloadTask task = tasks.get(taskId);
        if (task == null || stats == null) return Constant.RESULT_NO_TASK;
        task.getTaskStat(stats);
        return Constant.RESULT_OK;
    }

    @Override
    public int releaseTask(long taskId) {
        DownloadTask task = tasks.remove(taskId);
        if (task == null) return Constant.RESULT_NO_TASK;
        task.stopTask();
        return Constant.RESULT_OK;
    }

    @Override
    public boolean deleteDownloadFile(String path) {
        if (path == null) return false;
        new File(path + ".tmp").delete();
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public List<DownloadTask> getAllDownloadTask() {
        return new ArrayList<>(tasks.values());
    }
}
