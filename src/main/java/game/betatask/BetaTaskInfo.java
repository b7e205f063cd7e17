/*
 * Describes one task inside a beta event, as mapped by fastjson: its id, state and state text,
 * titles, type, a cloud-game queuing flag, and two BetaTaskDetail objects, one for the task's data
 * and one for the user's progress.
 */
package game.betatask;

import com.alibaba.fastjson.annotation.JSONField;

public class BetaTaskInfo {
    //任务id
    @JSONField(name = "id")
    public long id;

    //任务状态
    @JSONField(name = "state")
    public int state;

    @JSONField(name = "stateText")
    public String stateText;
    //任务标题
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "subTitle")
    public String subTitle;
    //任务类型
    @JSONField(name = "taskType")
    public int taskType;

    @JSONField(name = "isCGQueuing")
    public boolean isCGQueuing;
    //任务的数据
    @JSONField(name = "taskData")
    public BetaTaskDetail taskData;
    //用户任务进度信息
    @JSONField(name = "userData")
    public BetaTaskDetail userData;
}
