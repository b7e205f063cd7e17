/*
 * Mutable holder for one download task: its listener, numeric id and status, the download
 * parameters, and a list of sub-items. toString prints only param, taskId and status.
 */
package task;

import com.taobao.downloader.request.task.TaskListener;

import java.util.List;

import downloadtask.DownloadItem;
import downloadtask.DownloadParam;

public class TaskParam2 {

    public TaskListener listener;

    public int taskId;

    public int status;
    public DownloadParam param;
    public List<DownloadItem> subParams;

    @Override
    public String toString() {
        return "TaskParam{" +
                "param=" + param +
                ", taskId=" + taskId +
                ", status=" + status +
                '}';
    }
}
