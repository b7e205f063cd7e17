// Stand-in for the TSchedule prefetch-scheduling SDK: one configured task.
package com.taobao.android.tschedule.task;

import com.taobao.android.tschedule.taskcontext.TaskContext;

public class ScheduleTask {
    public TaskContext taskContext;
}
